/*
 * Tests the Remove button of the font list tab on a printer holding one ROM font, several RAM
 * fonts and a disk font. A selection that includes the ROM font keeps the button disabled.
 * Otherwise the button asks for confirmation, and Yes deletes the fonts' files from the printer
 * folder, refreshes the list and reports the count in the status line. The second test empties the
 * list completely and then reopens the dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** The font list tab removes downloaded fonts, never ROM fonts. */
public class RemoveFontsTest extends FdlTestSupport {

	@Test
	public void yesRemovesTheSelectedFontsAndRomFontsCannotBeSelectedForIt() throws Exception {
		File laser = printer("laser", "disk=2048", "romfonts=Courier");
		onPrinter(laser, "ram", type1(home, "Ram-Font"));
		onPrinter(laser, "disk", type1(home, "Disk-Font"));
		// Together with Ram-Font, Disk-Font and Courier, these six fonts give nine rows.
		for (int i = 0; i < 6; i++)
			onPrinter(laser, "ram", type1(home, "Font-" + i));
		storeSettings("laser", "", "");
		start();
		TabbedPropertiesDialog d = openProperties("laser");
		selectFonts(d, "Courier", "Ram-Font");
		assertFalse(get(() -> d.removeFontButton.isEnabled()));
		selectFonts(d, "Ram-Font", "Disk-Font");
		assertTrue(get(() -> d.removeFontButton.isEnabled()));
		// The click raises a confirmation dialog, which answer then dismisses with Yes.
		clickLater(d.removeFontButton);
		answer("Remove font confirmation", "Yes");
		// Nine rows less the two removed fonts leaves seven.
		waitUntil("the refreshed list", () -> get(() -> d.fontListTable.getRowCount()) == 7);
		assertFile(new File(laser, "ram/Ram-Font"), false);
		assertFile(new File(laser, "disk/Disk-Font"), false);
		waitUntil("the status", () -> get(() -> d.fontListStatus.getText()).equals("2 Font(s) have been removed"));

		// One at a time in a row: a progress dialog left behind would block the next removal.
		for (int i = 0; i < 6; i++) {
			waitUntil("the progress dialog to close", () -> !d.isOpened);
			selectFonts(d, "Font-" + i);
			clickLater(d.removeFontButton);
			answer("Remove font confirmation", "Yes");
			// Before pass i the list holds Courier and Font-i to Font-5, so removing Font-i leaves
			// 6 - i rows: 6 after Font-0 and 1 after Font-5.
			int left = 6 - i;
			waitUntil("the refreshed list", () -> get(() -> d.fontListTable.getRowCount()) == left);
		}
		// Only the ROM font is left, and the ram folder is empty.
		assertEquals("Courier", get(() -> d.fontListTable.getValueAt(0, 0)));
		assertEquals(0, new File(laser, "ram").list().length);
	}

	@Test
	public void removingThePrintersLastFontLeavesAnEmptyList() throws Exception {
		// An empty romfonts value gives a printer with no ROM fonts, so Only is its single font.
		File laser = printer("laser", "romfonts=");
		onPrinter(laser, "ram", type1(home, "Only"));
		storeSettings("laser", "", "");
		start();
		TabbedPropertiesDialog d = openProperties("laser");
		selectFonts(d, "Only");
		clickLater(d.removeFontButton);
		answer("Remove font confirmation", "Yes");
		waitUntil("the status", () -> get(() -> d.fontListStatus.getText()).equals("1 Font(s) have been removed"));
		onEdt(() -> {
			assertEquals(0, d.fontListTable.getRowCount());
			// With no rows there is nothing to select, so the button stays disabled.
			assertFalse(d.removeFontButton.isEnabled());
		});
		// A printer without fonts still shows its properties.
		click(d.cancelButton);
		TabbedPropertiesDialog again = openProperties("laser");
		assertEquals(0, (int) get(() -> again.fontListTable.getRowCount()));
	}
}
