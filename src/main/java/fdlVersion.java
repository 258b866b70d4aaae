/*
 * Supplies the build string and a medium-style, locale-formatted date read from the last-modified
 * time of this class's own resource.
 */
import java.text.DateFormat;
import java.util.Date;

/**
 * Build number and compile date shown in the About box. The compile date is the time this class
 * file was written by the compiler.
 */
class fdlVersion {
    static final String BUILD = "1";

    static String build() {
	return BUILD;
    }

    static String date() {
	// If the resource cannot be opened, 0 stays and the epoch is shown.
	long compiled = 0;
	try {
	    compiled = fdlVersion.class.getResource("fdlVersion.class").openConnection().getLastModified();
	} catch (Exception e) {
	}
	return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(compiled));
    }
}
