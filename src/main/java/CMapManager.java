/*
 * Collects the names of the plain files in a colon-separated list of folders, sorted and each only
 * once. The folder string is fixed at construction, and GetEnvCMapPath reads the environment
 * variable that callers may pass in instead of the default folders.
 */
import java.io.File;
import java.util.TreeSet;

/**
 * Knows the folders (colon separated) that hold the standard CMap files offered for CID downloads.
 */
public class CMapManager {
    /** Names the CMap folders, overriding the default ones. */
    public static final String CMAP_PATH_VARIABLE = "FDL_CMAPPATH";

    String folders;

    public CMapManager(String folders) {
	this.folders = folders;
    }

    /**
     * The CMap path from the environment, or null when it is not set.
     */
    public static String GetEnvCMapPath() {
	return System.getenv(CMAP_PATH_VARIABLE);
    }

    /**
     * The names of the CMap files found in the folders, sorted, each once.
     */
    public String[] getCMapNames() {
	TreeSet names = new TreeSet();
	// folders must not be null; for example "/a:/b" gives the two folders /a and /b.
	String[] dirs = folders.split(":");
	for (int i = 0; i < dirs.length; i++) {
	    File[] files = new File(dirs[i]).listFiles();
	    // listFiles returns null for a folder that is missing or is not a directory, and such a
	    // folder is skipped.
	    if (files == null)
		continue;
	    for (int j = 0; j < files.length; j++) {
		if (files[j].isFile())
		    names.add(files[j].getName());
	    }
	}
	return (String[]) names.toArray(new String[names.size()]);
    }
}
