/*
 * Looks up messages in a resource bundle that is loaded on first use, and parses text made of
 * parenthesized strings and bracketed arrays into nested Object arrays. parseString calls
 * getObject repeatedly, and getObject hands off to getString or getArray. All three advance the
 * same pos over chars, so each call resumes where the last one stopped.
 */
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

class StringParser {
    static ResourceBundle bundle;
    /** 
     * Call this method to get the message that is used to replace the given key
     * @return The string for the given message key
     */  
    public static String getMessage(String key) {
    	// The bundle loads only on the first call; if it cannot be found the whole process exits.
    	if (bundle == null) {
    		try {
    	        bundle = ResourceBundle.getBundle("ResourceStrings");
    		} catch(MissingResourceException mre) {
    			System.out.println("Could not load the resource bundle.");
    			System.exit(0);
    		}
    	}
    	// A missing key prints a notice and returns an empty string rather than null.
    	String value = "";
    	try {
    		value = (String) bundle.getObject(key);
    	} catch(MissingResourceException mre) {
    		System.out.println("Could not find " + key);
    	}
        return value;
    }
    
    public static Object []parseString(String s) {
	Vector res = new Vector();
	Object next;

	pData p = new pData(s);
	// The loop ends at the end of input or at the first item that fails to parse, keeping the
	// items found before it.
	while((next = getObject(p)) != null)
	    res.add(next);

	return res.toArray();
    }
    
    static Object getObject(pData p) {
	char Ch;

	while (p.pos < p.len) {
	    // Characters other than '(' and '[' between items are skipped, so "x (a) [ (b) ]" yields
	    // "a", then an array holding "b".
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
	int level = 0;
	char Ch;
	StringBuffer str = new StringBuffer();

	while (true) {
	    if (p.pos >= p.len) {
	    	System.err.println(getMessage("printerproperties.error_-_unterminated_string"));
	        return null;
            }
	    switch (Ch = p.chars[p.pos++]) {
	    case '(':
		str.append(Ch);
		level++;
		continue;
	    // level counts the unmatched '(' inside the string, so "(a(b)c)" yields "a(b)c".
	    case ')':
		if (level == 0)
		    return str.toString();
		str.append(Ch);
		level--;
		continue;
	    default:
		str.append(Ch);
	    }
	}
    }

    static Object[] getArray(pData p) {
	Vector v = new Vector();
	char Ch;

	while (true) {
	    if (p.pos >= p.len) {
	    	System.err.println(getMessage("printerproperties.error_-_unterminated_array"));
	        return null;
            }
	    switch (Ch = p.chars[p.pos++]) {
	    case '(':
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
	        // Spaces and control characters separate elements, but any other stray character fails
	        // the whole array.
	        if (Ch > ' ') {
		    System.err.println(getMessage("printerproperties.error_-_unexpected_character_in_array:_'") + Ch + "'");
		    return null;
	        }
	    }
	}
    }
}
