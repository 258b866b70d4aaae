/*
 * Stores two bundles, the first holding a font file that was never written, then downloads the
 * selected one. The missing file is listed, Cancel sends nothing, and Continue sends the readable
 * font of that bundle only.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;


import org.junit.Test;

/** Download > Font Bundle sends the fonts of the selected bundles. */
public class DownloadBundleTest extends FdlTestSupport {

	@Test
	public void unreadableFontsAreListedAndContinueSendsTheRestWhileCancelSendsNothing() throws Exception {
		File laser = printer("laser");
		File fonts = new File(home, "fonts");
		UserDefaults ud = storeSettings("laser", "", "");
		DownloadProperties here = new DownloadProperties(), gone = new DownloadProperties(), other = new DownloadProperties();
		here.fontpathstr = type1(fonts, "Here").getPath();
		gone.fontpathstr = new File(fonts, "Gone.pfa").getPath();
		other.fontpathstr = type1(fonts, "Other").getPath();
		ud.add("FontsetList", new Object[] { "Mixed", "Other" });
		ud.add("fontset.Mixed", new Object[] { here, gone });
		ud.add("fontset.Other", new Object[] { other });
		// Saved before start, so the application reads the bundles on launch.
		ud.saveToBinaryFile(home + "/.fdlrc", false);
		start();

		clickLater(fdl.getFMenuBar().getMenu(0).getItem(1));
		DownloadFontBundle d = (DownloadFontBundle) dialog("Download font bundles");
		assertEquals("Mixed", get(() -> d.fontsetList.getSelectedValue()));
		click(d.downloadButton);
		BadFontDialog bad = (BadFontDialog) dialog("List of unavailable fonts");
		assertEquals(gone.fontpathstr + "\n", get(() -> bad.ta.getText()));
		click(bad.cancelbutton);
		// The next click waits until the dialog clears already_pressed after the Cancel.
		waitUntil("the download button", () -> !d.already_pressed);
		// No ram folder was made, so list returns null: nothing was sent.
		assertEquals(null, new File(laser, "ram").list());

		click(d.downloadButton);
		click(((BadFontDialog) dialog("List of unavailable fonts")).continueButton);
		waitUntil("the download", () -> new File(laser, "ram/Here").exists());
		assertEquals("Progress: downloading font bundles", d.pmd.getTitle());
		// Other belongs to the bundle that was not selected.
		assertFile(new File(laser, "ram/Other"), false);
	}
}
