import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** J6: the font list tab removes downloaded fonts, never ROM fonts. */
public class RemoveFontsTest extends FdlTestSupport {

	@Test
	public void yesRemovesTheSelectedFontsAndRomFontsCannotBeSelectedForIt() throws Exception {
		File laser = printer("laser", "disk=2048", "romfonts=Courier");
		onPrinter(laser, "ram", type1(home, "Ram-Font"));
		onPrinter(laser, "disk", type1(home, "Disk-Font"));
		storeSettings("laser", "", "");
		start();
		TabbedPropertiesDialog d = openProperties("laser");
		selectFonts(d, "Courier", "Ram-Font");
		assertFalse(get(() -> d.removeFontButton.isEnabled()));
		selectFonts(d, "Ram-Font", "Disk-Font");
		assertTrue(get(() -> d.removeFontButton.isEnabled()));
		clickLater(d.removeFontButton);
		answer("Remove font confirmation", "Yes");
		waitUntil("the refreshed list", () -> get(() -> d.fontListTable.getRowCount()) == 1);
		assertEquals("Courier", get(() -> d.fontListTable.getValueAt(0, 0)));
		assertFile(new File(laser, "ram/Ram-Font"), false);
		assertFile(new File(laser, "disk/Disk-Font"), false);
		waitUntil("the status", () -> get(() -> d.fontListStatus.getText()).equals("2 Font(s) have been removed"));
	}
}
