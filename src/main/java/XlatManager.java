import java.util.Arrays;
import java.util.Comparator;

public class XlatManager {
	/**
	 * Static, so every instance shares one path, and each constructor or SetPath call replaces it
	 * for all of them.
	 */
	static String curPath;
	
	static native void setpath(String path);
	
	static native String getXStr();

	class TranslationComparator implements Comparator {
		public int compare(Object l,Object r) {
			// We add this to have 1100 at the top of the list
			if (((Translation)l).src==1100) {
				if (((Translation)r).src==1100)
					return 0;
				else return -1;
			}
			else if (((Translation)r).src==1100) {
				return 1;
			}
			return ((Translation)l).srcNameShort.compareTo(((Translation)r).srcNameShort);
		}
	}
	public class Translation {
		public Translation() {}
		public Translation(int s,int d,String sns,String dns,String snl,String dnl) {
			src=s;dst=d;srcNameShort=sns;dstNameShort=dns;srcNameLong=snl;dstNameLong=dnl;
		}
		public int src;
		public int dst;
		public String srcNameShort,dstNameShort,srcNameLong,dstNameLong;
	}
	Translation[] getType42Translations() {
		String xStr = getXStr();
		// The first parsed element must be an array of records, each holding six strings. The
		// first two must be decimal integers, or parseInt throws.
		Object[] s=(Object[])EscapedStringParser.parseString(xStr)[0];
		Translation[] res = new Translation[s.length];
		for (int i=0;i<s.length;i++) {
			int 		s0 = Integer.parseInt((String)(((Object[])s[i])[0]));
			int    d0 = Integer.parseInt((String)(((Object[])s[i])[1]));
			String s1 = (String)(((Object[])s[i])[2]);
			String d1 = (String)(((Object[])s[i])[3]);
			String s2 = (String)(((Object[])s[i])[4]);
			String d2 = (String)(((Object[])s[i])[5]);
			res[i]=new Translation(s0,d0,s1,d1,s2,d2);
		}
			// Sorted so that src 1100 entries come first.
			Arrays.sort(res,new TranslationComparator());
				
		return res;
	}
	
	public XlatManager() {
		// The empty path is also passed to the native side, so it matches curPath.
		curPath="";
		setpath("");
	}
	
	public XlatManager(String path) {
		curPath=path;
		setpath(path);
	}
	
	/**
	 * Gets the path to search for translations.
	 * The path is stored as a static string and is also passed to the native side.
	 * @return the current translation path
	 */
	public static String GetPath() {
		return curPath;
	}
	
	public void SetPath(String path) {
		curPath=path;
		setpath(path);
	}
	
	public static native String GetPlatformDefaultPath();
}
