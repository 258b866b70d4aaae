/*
 * Tests what the main window shows at start, with and without a stored settings file. Stored
 * printers come back as table rows with the first row selected. A first start reports that there
 * are no printers and writes one factory bundle. Stored settings keep their own bundle list and
 * timeout instead of the factory defaults.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The window comes back with the stored printers, or says there are none. */
public class StartTest extends FdlTestSupport {

	@Test
	public void storedPrintersComeBackWithTheFirstSelected() throws Exception {
		// Each printer is stored as name, type and location, and these become the table's first
		// three columns.
		storeSettings("laser1", "Xerox 4920", "second floor", "laser2", "", "");
		start();
		onEdt(() -> {
			assertEquals(2, fdl.prtList.prtTable.getRowCount());
			assertEquals("laser1", fdl.prtList.prtTable.getValueAt(0, 0));
			assertEquals("Xerox 4920", fdl.prtList.prtTable.getValueAt(0, 1));
			assertEquals("second floor", fdl.prtList.prtTable.getValueAt(0, 2));
			// A printer stored without a type shows the generic one.
			assertEquals("Generic (Port 9100)", fdl.prtList.prtTable.getValueAt(1, 1));
			assertEquals(0, fdl.prtList.prtTable.getSelectedRow());
			// The simulated click on the first row enables the printer and download items.
			assertTrue(fdl.getFMenuBar().getMenu(2).getItem(5).isEnabled());
			assertTrue(fdl.getFMenuBar().getMenu(0).getItem(0).isEnabled());
		});
	}

	@Test
	public void aFirstStartHasNoPrintersAndTheFactoryBundles() throws Exception {
		start();
		assertEquals("No printers in user defaults database", status(fdl));
		assertEquals(0, (int) get(() -> fdl.prtList.prtTable.getRowCount()));
		// With no stored settings, the factory defaults hold one bundle, DejaVu, with three
		// entries.
		assertArrayEquals(new Object[] { "DejaVu" }, FontDownloaderMainFrame.userdefs.arrayForKey("FontsetList"));
		assertEquals(3, FontDownloaderMainFrame.userdefs.arrayForKey("fontset.DejaVu").length);
	}

	@Test
	public void storedSettingsKeepTheirOwnBundlesAndTimeout() throws Exception {
		UserDefaults ud = storeSettings("laser1", "", "");
		// The settings returned by storeSettings are saved again after Timeout is added, so the
		// file read at start contains it.
		ud.add("Timeout", Integer.valueOf(7));
		ud.saveToBinaryFile(home + "/.fdlrc", false);
		start();
		// Stored settings without a FontsetList get no factory bundles added.
		assertEquals(null, FontDownloaderMainFrame.userdefs.arrayForKey("FontsetList"));
		assertEquals(7L, (long) FontDownloaderMainFrame.userdefs.longForKey("Timeout"));
	}
}
