/*
 * Tests the Edit > Properties dialog. It checks the timeout field's error messages and stored
 * values, and edits, orders, applies and resets the translation table paths. The tests check what
 * reaches userdefs, FontDownloaderMainFrame.CTimeOut and XlatManager.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/** Edit > Properties stores the connection timeout and the translation table paths. */
public class EditPropsTest extends FdlTestSupport {

	EditPropsDialog open() throws Exception {
		// Sent later because the properties dialog is modal.
		clickLater(fdl.getFMenuBar().getMenu(1).getItem(1));
		return (EditPropsDialog) dialog("Font downloader properties");
	}

	void addPath(EditPropsDialog d, String path) throws Exception {
		clickLater(d.addPathButton);
		// OK is only queued, so the caller must wait for its effect. When the path is refused, the
		// Add path dialog stays open and has to be cancelled.
		EditPropsDialog.AddPathDialog a = (EditPropsDialog.AddPathDialog) dialog("Add path");
		onEdt(() -> a.newPath.setText(path));
		clickLater(a.okButton);
	}

	static String paths(EditPropsDialog d) throws Exception {
		// The model's text form lists the paths in order, as "[first, second]".
		return get(() -> d.defListModel.toString());
	}

	@Test
	public void theTimeoutIsCheckedAndStored() throws Exception {
		storeSettings();
		start();
		EditPropsDialog d = open();
		onEdt(() -> d.timeoutField.setText("12a"));
		clickLater(d.applyButton);
		// A value that is not a number is refused with an error box and nothing is stored.
		assertEquals("The timeout value is not a valid integer", answer("Error", "OK"));
		onEdt(() -> d.timeoutField.setText("1234567890"));
		clickLater(d.applyButton);
		// A number too large for the field's range is refused separately.
		assertEquals("The timeout value entered exceeds the maximum possible value", answer("Error", "OK"));
		// Blanks (pasted; typed ones are dropped) are the empty field, which takes the default.
		onEdt(() -> d.timeoutField.setText("  "));
		click(d.applyButton);
		// The field is rewritten to show the value it was stored as.
		assertEquals("0", get(() -> d.timeoutField.getText()));
		assertEquals(0L, (long) FontDownloaderMainFrame.userdefs.longForKey("Timeout"));
		onEdt(() -> d.timeoutField.setText("25"));
		click(d.okButton);
		// OK both stores the timeout and sets the running connection timeout.
		assertEquals(25, FontDownloaderMainFrame.CTimeOut);
		assertEquals(25L, (long) FontDownloaderMainFrame.userdefs.longForKey("Timeout"));
	}

	@Test
	public void tablePathsAreEditedAndReachTheTranslationManager() throws Exception {
		String xlat = new File(DATA, "xlat").getPath();
		File tables = new File(home, "tables");
		// The table's src line carries the long name that the translation manager reports below as
		// srcNameLong.
		write(new File(tables, "roman.xlt"), "src 1200 Roman8 HP Roman 8\ndst 0 Type42 Type 42 glyph names\n0x41 0x0041 A\n");
		storeSettings();
		start();
		EditPropsDialog d = open();
		addPath(d, "");
		assertEquals("New path field is empty", answer("Error", "OK"));
		// After the error the Add path dialog is still showing, so it is cancelled before the next
		// try.
		click(((EditPropsDialog.AddPathDialog) dialog("Add path")).cancelButton);
		addPath(d, home + "/missing");
		assertEquals("Path name does not exist", answer("Error", "OK"));
		click(((EditPropsDialog.AddPathDialog) dialog("Add path")).cancelButton);
		addPath(d, tables.getPath());
		// The path list starts with the one table folder from storeSettings, so a size of 2 means
		// the new path arrived.
		waitUntil("the new path", () -> get(() -> d.defListModel.size()) == 2);
		// Up moves the newly added path from second to first.
		click(d.upButton);
		assertEquals("[" + tables + ", " + xlat + "]", paths(d));
		click(d.downButton);
		assertEquals("[" + xlat + ", " + tables + "]", paths(d));
		// Index 0 is the data/xlat folder, leaving only the new tables folder.
		onEdt(() -> d.pathList.setSelectedIndex(0));
		click(d.removePathButton);
		click(d.applyButton);

		Vector stored = (Vector) FontDownloaderMainFrame.userdefs.objectForKey("Tablepaths");
		assertEquals("[" + tables + "]", stored.toString());
		// Apply hands the first path to XlatManager, which then finds the one Type 42 table in
		// roman.xlt.
		assertEquals(tables.getPath(), XlatManager.GetPath());
		XlatManager.Translation[] t = fdl.xman.getType42Translations();
		assertEquals(1, t.length);
		assertEquals("HP Roman 8", t[0].srcNameLong);

		click(d.resetButton);
		click(d.okButton);
		// Reset brings back the built-in path, and OK stores it as the only entry.
		assertEquals("/usr/dt/lib/fdl/xlat", XlatManager.GetPath());
		assertEquals("[/usr/dt/lib/fdl/xlat]", FontDownloaderMainFrame.userdefs.objectForKey("Tablepaths").toString());
	}
}
