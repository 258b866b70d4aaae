/*
 * The first case queues five files on a printer without a disk; the text file and the CID font are
 * refused. It removes one of the three accepted fonts, downloads the two left, and checks the
 * progress log, the printer's ram folder and the RAM fonts reported by a new property read. The
 * second case clears the selection of a three-row list and checks where Shift+End, Shift+Home and
 * a Shift-click start the selection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.Test;

/** Download > Font queues font files and downloads them with progress messages. */
public class DownloadFontTest extends FdlTestSupport {

	@Test
	public void queuedFontsReachThePrinterAndNonFontsAreRefused() throws Exception {
		File laser = printer("laser");
		File fonts = new File(home, "fonts");
		storeSettings("laser", "", "");
		start();
		// Download > Font reads the unknown disk count first, so the dialog knows there is none.
		DownloadFontDialog d = openDownload();

		addFont(d, write(new File(fonts, "readme.txt"), "no font"));
		assertEquals("This file does not appear to be a font file. File not added",
				answer("Font file type error", "OK"));
		addFont(d, cidFont(fonts, "Cid"));
		// Refused because the printer has no disk.
		assertTrue(answer("No hard disk error", "OK").startsWith("The selected CID font or CMap file"));
		addFont(d, type1(fonts, "Keep"));
		addFont(d, type1(fonts, "Drop"));
		addFont(d, new File(FONTS + "DejaVuSans.ttf"));
		assertEquals(3, (int) get(() -> d.defListModel.size()));

		// Index 1 is Drop, so Keep and the TrueType font stay, in that order.
		onEdt(() -> d.fontList.setSelectedIndex(1));
		clickLater(d.removeFontButton);
		answer("Remove confirmation", "Yes");
		assertEquals("[" + fonts + "/Keep.pfa, " + FONTS + "DejaVuSans.ttf]",
				get(() -> d.defListModel.toString()));

		clickLater(d.downloadButton);
		// The Cancel button is relabelled OK once the download is over.
		waitUntil("the OK button", () -> get(() -> d.cancelButton.getText()).equals("OK"));
		assertEquals("Progress: downloading fonts", d.pmd.getTitle());
		String log = get(() -> d.pmd.messageText.getText());
		assertTrue(log, log.contains("Downloading: Keep.pfa (file 1 of 2)"));
		assertTrue(log, log.contains("Converting to PostScript and downloading: DejaVuSans.ttf (file 2 of 2)"));
		assertFile(new File(laser, "ram/Keep"), true);
		assertFile(new File(laser, "ram/DejaVuSans"), true);
		// The printer lists them in RAM when its properties are read again.
		assertEquals(0, fdl.prtProps.getAllProperties());
		StringBuilder ram = new StringBuilder();
		// Entries whose where code is 9 are collected in allFonts order.
		for (FontInfo f : fdl.prtProps.allFonts)
			if (f.where == 9)
				ram.append(f.name).append(' ');
		assertEquals("DejaVuSans Keep ", ram.toString());
		click(d.cancelButton);
	}

	@Test
	public void shiftKeysAndShiftClickWorkWithNothingSelected() throws Exception {
		printer("laser");
		File fonts = new File(home, "fonts");
		storeSettings("laser", "", "");
		start();
		DownloadFontDialog d = openDownload();
		for (String name : new String[] { "A", "B", "C" })
			addFont(d, type1(fonts, name));
		FontDownloaderList list = d.fontList;
		Point row1 = get(() -> list.indexToLocation(1));
		// A click on row 1, then a Ctrl-click on it, leaves nothing selected.
		Runnable deselect = () -> {
			list.setSelectedIndex(1);
			// The listener is called directly, so the events do not pass through the event queue.
			for (int modifiers : new int[] { 0, KeyEvent.CTRL_DOWN_MASK })
				list.downloadMouseListener.mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0,
						modifiers, row1.x + 1, row1.y + 1, 1, false));
			assertEquals(0, list.getSelectedIndices().length);
		};
		onEdt(() -> {
			deselect.run();
			list.processKeyEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_DOWN_MASK,
					KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
			// getSelectedIndex gives the smallest selected index, so 2 means the selection starts
			// at the last row.
			assertEquals(2, list.getSelectedIndex());
			deselect.run();
			list.processKeyEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_DOWN_MASK,
					KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED));
			assertEquals(0, list.getSelectedIndex());
			deselect.run();
			list.downloadMouseListener.mousePressed(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0,
					KeyEvent.SHIFT_DOWN_MASK, row1.x + 1, row1.y + 1, 1, false));
			// The Shift-click selects row 1 without reaching back to row 0.
			assertEquals(1, list.getSelectedIndex());
		});
	}
}
