/*
 * Leaves the program in each of three ways, each time in a child JVM started from ExitChild with a
 * freshly written ~/.fdlrc. After each run it reads the file back to check the changed printer
 * list and the untouched settings. A final start in this JVM shows the saved list is what the next
 * start loads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/** Exit, Alt+X and closing the window each save the settings to ~/.fdlrc and end the program. */
public class ExitTest extends FdlTestSupport {

	@Test
	public void everyWayOutSavesTheSettingsForTheNextStart() throws Exception {
		for (String way : new String[] { "menu", "altx", "close" }) {
			// Two printers are stored; the child removes laser2 before leaving.
			UserDefaults stored = storeSettings("laser1", "Xerox 4900", "upstairs", "laser2", "Xerox 4925", "gone");
			stored.add("Timeout", Integer.valueOf(9));
			stored.add("FontsetList", new Object[] { "Office" });
			stored.add("fontset.Office", new Object[] { new DownloadProperties() });
			stored.saveToBinaryFile(home + "/.fdlrc", false);
			String java = System.getProperty("java.home") + "/bin/java";
			Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
					"-Djava.library.path=" + System.getProperty("java.library.path"), "ExitChild", home.getPath(), way)
					.redirectErrorStream(true).redirectOutput(new File(home, way + ".log")).start();
			// 0 means the program ended itself; 3 comes from ExitChild's 20-second fallback.
			assertEquals(way, 0, child.waitFor());

			UserDefaults ud = UserDefaults.readFromBinaryFile(new File(home, ".fdlrc").getPath());
			assertArrayEquals(way, new Object[] { "laser1" }, ud.arrayForKey("PrinterList"));
			assertEquals("Xerox 4900", ud.stringForKey("laser1.prttype"));
			assertEquals("upstairs", ud.stringForKey("laser1.comments"));
			// The removed printer's keys are dropped, not just its list entry.
			assertNull(ud.stringForKey("laser2.prttype"));
			assertEquals(9L, (long) ud.longForKey("Timeout"));
			assertArrayEquals(new Object[] { "Office" }, ud.arrayForKey("FontsetList"));
			assertEquals(1, ud.arrayForKey("fontset.Office").length);
			assertEquals("[" + new File(DATA, "xlat") + "]", ((Vector) ud.objectForKey("Tablepaths")).toString());
		}
		// Loads the ~/.fdlrc left by the last run, the close run.
		start();
		assertEquals("laser1", get(() -> fdl.prtList.prtTable.getValueAt(0, 0)));
		assertEquals(1, (int) get(() -> fdl.prtList.prtTable.getRowCount()));
	}
}
