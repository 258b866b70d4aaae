/*
 * Tests that user defaults written with saveToTextFile and read back with readFromTextFile keep
 * their values. The set covers a key with a space and strings with tabs, quotes, backslashes,
 * newlines and non-ASCII characters. It also covers integers, doubles of several magnitudes, a
 * boolean, arrays, nested dictionaries and download properties. Some types come back in another
 * form, which the assertions spell out.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/** Settings written as text read back equal. */
public class UserDefaultsTextTest extends FdlTestSupport {

	@Test
	public void stringsNumbersArraysDictionariesAndDownloadPropertiesReadBack() throws Exception {
		UserDefaults ud = new UserDefaults();
		ud.add("Name", "laser1");
		ud.add("with space", "tab\there \"quoted\" \\ and\nnew line");
		ud.add("Timeout", Integer.valueOf(40));
		ud.add("Ratio", Double.valueOf(2.5));
		// A large and a tiny double check that the written text reads back to exactly the same
		// value, since the delta of 0 below allows no rounding.
		ud.add("Large", Double.valueOf(12345678.5));
		ud.add("Small", Double.valueOf(0.00001));
		ud.add("Comment", "Drucker \u2013 2. Stock \u20ac");
		ud.add("Flag", Boolean.TRUE);
		ud.add("PrinterList", new Object[] { "laser1", "laser2", Integer.valueOf(3) });
		UserDefaults nested = new UserDefaults();
		nested.add("inner", new Object[] { new Object[] { "a" }, "b" });
		ud.add("Nested", nested);
		DownloadProperties dp = new DownloadProperties();
		dp.fontpathstr = "/fonts/A.pfa";
		dp.destination = DownloadProperties.DEST_DISK;
		dp.cmapname = "Identity-H";
		DownloadProperties quoted = new DownloadProperties();
		quoted.fontpathstr = "/fonts/\"Book\" \\ Italic.pfa";
		ud.add("fontset.Office", new Object[] { dp, quoted });
		File file = new File(home, "fdlrc.txt");
		ud.saveToTextFile(file.getPath(), false);

		UserDefaults back = UserDefaults.readFromTextFile(file.getPath());
		assertEquals("laser1", back.stringForKey("Name"));
		assertEquals("tab\there \"quoted\" \\ and\nnew line", back.stringForKey("with space"));
		// An Integer comes back as a long, as does the 3 inside PrinterList.
		assertEquals(40L, (long) back.longForKey("Timeout"));
		assertEquals(2.5, back.doubleForKey("Ratio"), 0);
		assertEquals(12345678.5, back.doubleForKey("Large"), 0);
		assertEquals(0.00001, back.doubleForKey("Small"), 0);
		assertEquals("Drucker \u2013 2. Stock \u20ac", back.stringForKey("Comment"));
		// A Boolean reads back as its text.
		assertEquals("true", back.stringForKey("Flag"));
		assertArrayEquals(new Object[] { "laser1", "laser2", 3L }, back.arrayForKey("PrinterList"));
		Object[] inner = ((UserDefaults) back.dictForKey("Nested")).arrayForKey("inner");
		// An array inside an array inside a nested dictionary keeps its structure.
		assertArrayEquals(new Object[] { "a" }, (Object[]) inner[0]);
		assertEquals("b", inner[1]);
		// Download properties come back as their text, which the bundle editor decodes.
		String stored = (String) back.arrayForKey("fontset.Office")[0];
		// Comparing toString checks every field of dp, including the disk destination and the CMap
		// name.
		assertEquals(dp.toString(), DownloadProperties.decode(stored).toString());
		stored = (String) back.arrayForKey("fontset.Office")[1];
		// The quotes and the backslash in this path survive the text form and decoding.
		assertEquals(quoted.fontpathstr, DownloadProperties.decode(stored).fontpathstr);
		// A key that was never added gives null.
		assertNull(back.objectForKey("Missing"));
	}
}
