import java.util.Comparator;

/**
 * Orders fonts by name.
 */
public class FontInfoComparator implements Comparator {
    public int compare(Object l, Object r) {
	// Plain String order, so uppercase names sort before lowercase ones; a null name throws.
	return ((FontInfo) l).name.compareTo(((FontInfo) r).name);
    }
}
