/*
 * Tests Printer > Reset, the fourth item of the third menu, on a printer folder holding one RAM
 * font and one disk font. Answering No leaves the RAM font in place. Answering Yes reports the
 * reset in the status line, deletes the RAM font and keeps the disk font.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** Printer > Reset empties the printer's RAM. */
public class ResetTest extends FdlTestSupport {

	@Test
	public void yesResetsThePrinterAndItsRamFontsAreGone() throws Exception {
		File laser = printer("laser", "disk=2048");
		onPrinter(laser, "ram", type1(home, "Ram-Font"));
		onPrinter(laser, "disk", type1(home, "Disk-Font"));
		storeSettings("laser", "", "");
		start();
		clickLater(fdl.getFMenuBar().getMenu(2).getItem(3));
		answer("Reset printer confirm dialog", "No");
		assertFile(new File(laser, "ram/Ram-Font"), true);
		clickLater(fdl.getFMenuBar().getMenu(2).getItem(3));
		answer("Reset printer confirm dialog", "Yes");
		waitUntil("the reset status", () -> status(fdl).equals("Printer laser has been reset."));
		assertFile(new File(laser, "ram/Ram-Font"), false);
		assertFile(new File(laser, "disk/Disk-Font"), true);
		// Type 0 is Cursor.DEFAULT_CURSOR, so the cursor is back to normal after the reset, and
		// the progress dialog still carries its reset title.
		assertEquals(0, (int) get(() -> fdl.getCursor().getType()));
		assertEquals("Progress: resetting printer", fdl.pmd.getTitle());
	}
}
