/*
 * Exercises the font bundle editor through its dialogs. openBundles writes a ~/.fdlrc holding one
 * bundle, "Office", with two Type 1 fonts, then starts the program and opens the editor from the
 * Edit menu. Each test drives buttons on the event thread and reads the table back as a
 * "name=count;" string. It then checks what FontDownloaderMainFrame.userdefs holds after OK or
 * Cancel.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/** Edit > Font Bundle changes the bundle list; OK keeps the changes and Cancel undoes them. */
public class EditBundlesTest extends FdlTestSupport {
	/**
	 * Folder the bundle's fonts are written to, kept so the kept path can be checked after OK.
	 */
	File fonts;

	/**
	 * The printer needs a disk so the font properties dialog offers a disk destination. The
	 * settings must be written before start(), because main reads ~/.fdlrc when it starts.
	 */
	DownloadFontSetDialog openBundles() throws Exception {
		fonts = new File(home, "fonts");
		printer("laser", "disk=2048");
		UserDefaults ud = storeSettings("laser", "", "");
		DownloadProperties a = new DownloadProperties(), b = new DownloadProperties();
		a.fontpathstr = type1(fonts, "A").getPath();
		b.fontpathstr = type1(fonts, "B").getPath();
		ud.add("FontsetList", new Object[] { "Office" });
		ud.add("fontset.Office", new Object[] { a, b });
		// Saved again because storeSettings already wrote the file, and that copy lacks the bundle
		// keys added here.
		ud.saveToBinaryFile(home + "/.fdlrc", false);
		start();
		// Sent later because the editor is modal, and a waiting click would block until it closed.
		clickLater(fdl.getFMenuBar().getMenu(1).getItem(0));
		return (DownloadFontSetDialog) dialog("Edit font bundle list");
	}

	static void select(DownloadFontSetDialog d, int row) throws Exception {
		onEdt(() -> d.fontbundleList.setRowSelectionInterval(row, row));
	}

	/**
	 * Builds one "name=count;" entry per row from the first two model columns, read on the event
	 * thread. Two bundles with 2 and 0 fonts give "Office=2;Fresh=0;".
	 */
	static String rows(DownloadFontSetDialog d) throws Exception {
		return get(() -> {
			StringBuilder b = new StringBuilder();
			for (int r = 0; r < d.sortableModel.getRowCount(); r++)
				b.append(d.sortableModel.getValueAt(r, 0)).append('=').append(d.sortableModel.getValueAt(r, 1)).append(';');
			return b.toString();
		});
	}

	/** Edit on the selected bundle: the download dialog in its OK form. */
	static EditBundleDialog edit(DownloadFontSetDialog d, String name) throws Exception {
		// Leaves the edit dialog open after removing its first font, so OK or Cancel decides
		// whether the bundle loses that font.
		clickLater(d.editFontButton);
		EditBundleDialog e = (EditBundleDialog) dialog("Edit " + name);
		// The edit form has no download button.
		assertEquals(null, e.downloadButton);
		onEdt(() -> e.fontList.setSelectedIndex(0));
		clickLater(e.removeFontButton);
		answer("Remove confirmation", "Yes");
		return e;
	}

	@Test
	public void addCloneRenameRemoveAndEditAreKeptByOk() throws Exception {
		DownloadFontSetDialog d = openBundles();
		// Add appends an empty "New Bundle". Cloning the selected Office then places "Copy of
		// Office" with both fonts right after it.
		click(d.addFontButton);
		select(d, 0);
		click(d.cloneFontButton);
		assertEquals("Office=2;Copy of Office=2;New Bundle=0;", rows(d));

		select(d, 2);
		clickLater(d.renameFontButton);
		// An empty name is refused and the rename dialog stays open for the next try.
		rename("");
		assertEquals("New name field is empty", answer("Error", "OK"));
		// Names are compared without case, so "office" clashes with "Office".
		rename("office");
		assertEquals("'office' already exists", answer("Error", "OK"));
		// A valid name closes the rename dialog; row 2, "New Bundle", becomes "Fresh".
		gone(rename("Fresh"));

		// Row 1 is "Copy of Office", the one removed here.
		select(d, 1);
		clickLater(d.removeFontButton);
		answer("Remove confirmation", "Yes");
		assertEquals("Office=2;Fresh=0;", rows(d));

		select(d, 0);
		EditBundleDialog e = edit(d, "Office");
		// Font Properties reads the selected printer's properties, which offer its disk.
		onEdt(() -> e.fontList.setSelectedIndex(0));
		clickLater(e.propsFontButton);
		DownloadFontPropsDialog p = (DownloadFontPropsDialog) dialog("Font properties");
		// Index 1 of the destination choice is stored as DEST_DISK, as the assertions after OK
		// show.
		onEdt(() -> p.destinationChoice.setSelectedIndex(1));
		click(p.okButton);
		gone(p);
		click(e.okButton);
		gone(e);
		// Office drops from 2 to 1 because edit removed its first font, A.
		assertEquals("Office=1;Fresh=0;", rows(d));

		click(d.okButton);
		UserDefaults ud = FontDownloaderMainFrame.userdefs;
		assertArrayEquals(new Object[] { "Office", "Fresh" }, ud.arrayForKey("FontsetList"));
		DownloadProperties left = (DownloadProperties) ud.arrayForKey("fontset.Office")[0];
		// Only B is left, since A was the first font and was removed.
		assertEquals(new File(fonts, "B.pfa").getPath(), left.fontpathstr);
		assertEquals(DownloadProperties.DEST_DISK, left.destination);
		assertEquals(0, ud.arrayForKey("fontset.Fresh").length);
		// A removed bundle's key is gone from the settings, not just from the list.
		assertNull(ud.arrayForKey("fontset.Copy of Office"));
	}

	@Test
	public void defaultRestoresTheFactorySetAndCancelUndoesEverything() throws Exception {
		DownloadFontSetDialog d = openBundles();
		// Default replaces every bundle with the factory set from bundles.def, after a
		// confirmation.
		clickLater(d.defaultButton);
		answer("Remove confirmation", "Yes");
		assertEquals("DejaVu=3;", rows(d));

		select(d, 0);
		EditBundleDialog e = edit(d, "DejaVu");
		// Cancel in the edit dialog discards the font removal, so DejaVu still counts 3.
		click(e.cancelButton);
		gone(e);
		assertEquals("DejaVu=3;", rows(d));
		// The editor already writes into userdefs while it is open, so the factory bundle is in
		// the settings before OK.
		assertEquals(3, FontDownloaderMainFrame.userdefs.arrayForKey("fontset.DejaVu").length);

		click(d.cancelButton);
		UserDefaults ud = FontDownloaderMainFrame.userdefs;
		// Cancel on the list dialog puts back the list and bundles that existed when it opened,
		// and drops the factory bundle.
		assertArrayEquals(new Object[] { "Office" }, ud.arrayForKey("FontsetList"));
		assertEquals(2, ud.arrayForKey("fontset.Office").length);
		assertNull(ud.arrayForKey("fontset.DejaVu"));
	}
}
