/*
 * Reads a reply into a flat array of items: each top-level "(...)" becomes a String, and each
 * "[...]" becomes an Object[] of strings and nested arrays. All methods advance one shared pData
 * cursor; for example, "(ab) [(c)[(d)]]" gives "ab" and {"c", {"d"}}.
 */
import java.util.Vector;

class EscapedStringParser {

    public static Object []parseString(String s) {
	Vector res = new Vector();
	Object next;

	pData p = new pData(s);
	// Parsing stops at the first failed item, so "(a)[x](b)" yields only "a".
	while((next = getObject(p)) != null)
	    res.add(next);

	return res.toArray();
    }
    static Object getObject(pData p) {
	char Ch;

	// Characters outside items, including a stray ")" or "]", are skipped at the top level.
	while (p.pos < p.len) {
	    switch (Ch = p.chars[p.pos++]) {
	    case '(':
		return getString(p);
	    case '[':
		return getArray(p);
	    }
	}
	return null;
    }

    static String getString(pData p) {
	char Ch;
	StringBuffer str = new StringBuffer();
	// A backslash escapes the next character: \), \( and \\ give ), ( and \, while before any
	// other character the backslash is kept.
	boolean escaped = false;
	

	while (true) {
	    if (p.pos >= p.len)
		return null;
	    switch (Ch = p.chars[p.pos++]) {
	    // Parentheses do not nest here: "(a(b)c)" yields a(b, and the top level then skips the
	    // trailing c).
	    case '(':
		if(escaped)
		    escaped = false;
		str.append(Ch);
		continue;
	    case '\\':
		if(escaped) {
		    escaped = false;
		    str.append(Ch);
		} else
		    escaped = true;
		continue;
	    case ')':
		if (!escaped)
		    return str.toString();
		escaped = false;
		str.append(Ch);
		continue;
	    default:
		if(escaped) {
		    escaped = false;
		    str.append('\\');
		}
		str.append(Ch);
	    }
	}
    }
    static Object[] getArray(pData p) {
	Vector v = new Vector();
	char Ch;

	while (true) {
	    // Errors here return null without printing a message.
	    if (p.pos >= p.len)
		return null;
	    switch (Ch = p.chars[p.pos++]) {
	    case '(':
		// An unterminated string leaves the cursor at the end, so the next pass returns null for
		// the whole array.
		v.add(getString(p));
		continue;
	    case '[':
	        // A nested array that fails fails this one too.
	        Object[] inner = getArray(p);
	        if (inner == null)
		    return null;
	        v.add(inner);
	        continue;
	    case ']':
	        return v.toArray();
	    default:
	        // Whitespace and control characters between items are skipped; anything else, such as
	        // a bare word, fails the array.
	        if (Ch > ' ')
		    return null;
	    }
	}
    }
}
