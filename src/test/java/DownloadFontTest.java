import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;


import org.junit.Test;

/** J11: Download > Font queues font files and downloads them with progress messages. */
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
		assertTrue(answer("No hard disk error", "OK").startsWith("The selected CID font or CMap file"));
		addFont(d, type1(fonts, "Keep"));
		addFont(d, type1(fonts, "Drop"));
		addFont(d, new File(FONTS + "DejaVuSans.ttf"));
		assertEquals(3, (int) get(() -> d.defListModel.size()));

		onEdt(() -> d.fontList.setSelectedIndex(1));
		clickLater(d.removeFontButton);
		answer("Remove confirmation", "Yes");
		assertEquals("[" + fonts + "/Keep.pfa, " + FONTS + "DejaVuSans.ttf]",
				get(() -> d.defListModel.toString()));

		clickLater(d.downloadButton);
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
		for (FontInfo f : fdl.prtProps.allFonts)
			if (f.where == 9)
				ram.append(f.name).append(' ');
		assertEquals("DejaVuSans Keep ", ram.toString());
		click(d.cancelButton);
	}
}
