/*
 * Tests Save Font in the download dialog. The two queued fonts become one bundle in the Font
 * bundle list dialog, which in this mode shows no Add button. The bundle is renamed and a second
 * bundle is added with the Insert key. OK then stores both bundles in the user defaults under
 * FontsetList, with each bundle's fonts under its fontset key, and leaves the download dialog
 * open.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.FocusManager;

import org.junit.Test;

/** Save Font makes a bundle of the queued fonts. */
public class SaveBundleTest extends FdlTestSupport {

	@Test
	public void theQueueBecomesANewBundleKeptAfterOk() throws Exception {
		printer("laser");
		File fonts = new File(home, "fonts");
		storeSettings("laser", "", "");
		start();
		DownloadFontDialog d = openDownload();
		addFont(d, type1(fonts, "One"));
		addFont(d, type1(fonts, "Two"));
		clickLater(d.saveFontButton);
		DownloadFontSetDialog s = (DownloadFontSetDialog) dialog("Font bundle list");
		List<String> buttons = new ArrayList<>();
		// Buttons without text are skipped, so only the labelled buttons are compared, in the
		// order all finds them.
		for (AbstractButton b : all(s, AbstractButton.class))
			if (b.getText().length() > 0)
				buttons.add(b.getText());
		assertEquals("[Remove, Rename, OK, Cancel]", buttons.toString());
		assertEquals("New Bundle", get(() -> s.sortableModel.getValueAt(0, 0)));
		// The second column is the number of fonts in the bundle, here the two queued fonts.
		assertEquals("2", get(() -> s.sortableModel.getValueAt(0, 1)));

		clickLater(s.renameFontButton);
		gone(rename("Office"));
		// Insert still reaches the Add button, which is not on the panel in this mode.
		onEdt(() -> ((FdlFocusManager) FocusManager.getCurrentManager()).processKeyEvent(s.fontbundleList,
				new KeyEvent(s.fontbundleList, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED)));
		click(s.okButton);
		// The renamed bundle comes first, and the bundle added by Insert takes the default name.
		assertArrayEquals(new Object[] { "Office", "New Bundle" }, FontDownloaderMainFrame.userdefs.arrayForKey("FontsetList"));
		Object[] bundle = FontDownloaderMainFrame.userdefs.arrayForKey("fontset.Office");
		// Entry 1 is Two, the second font queued, so the bundle keeps the queue order.
		assertEquals(new File(fonts, "Two.pfa").getPath(), ((DownloadProperties) bundle[1]).fontpathstr);
		assertTrue(d.isShowing());
	}
}
