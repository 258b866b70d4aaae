import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the program the way main does, with user.home and the printer stand-in pointed at fresh
 * temporary folders, and helps a test find and answer the windows it opens.
 */
public abstract class FdlTestSupport {
	/**
	 * Absolute so paths stored in settings match those built in assertions.
	 */
	static final File DATA = new File("data").getAbsoluteFile();
	/**
	 * Fonts installed on the system; tests that use them need these files present.
	 */
	static final String FONTS = "/usr/share/fonts/truetype/dejavu/";

	File home;
	File printers;
	FontDownloaderMainFrame fdl;

	@Before
	public void setUpFolders() throws Exception {
		home = Files.createTempDirectory("fdl-home").toFile();
		System.setProperty("user.home", home.getPath());
		// The surefire configuration points FDL_PRINTERS at this folder for the driver stand-in.
		printers = new File(System.getenv("FDL_PRINTERS"));
		// Unlike home, this folder is reused between tests, so it is emptied first.
		deleteTree(printers);
		printers.mkdirs();
		FontDownloaderMainFrame.FACTORY_DEFAULTS = new File(DATA, "bundles.def").getPath();
		FontDownloaderMainFrame.ICON_HOME = new File(DATA, "icons").getPath() + "/";
		// Static, so a folder chosen in one test would otherwise carry into the next.
		FontDownloaderMainFrame.lastVisitedDir = null;
	}

	@After
	public void closeWindows() throws Exception {
		// Disposes every window, dialogs included, so the next test cannot find a leftover dialog
		// with the same title.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * Deletes depth first: listFiles returns null for plain files and missing paths, which ends
	 * the recursion.
	 */
	static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	/** A stand-in printer: its folder, with the settings lines given. */
	File printer(String name, String... settings) throws Exception {
		File dir = new File(printers, name);
		dir.mkdirs();
		// Settings become one line each, such as "disk=2048"; with none the file is empty.
		Files.write(new File(dir, "printer.conf").toPath(), String.join("\n", settings).getBytes());
		return dir;
	}

	static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/** ~/.fdlrc with these printers (name, type, comment triples) and the repository's tables. */
	UserDefaults storeSettings(String... printerTriples) {
		UserDefaults ud = new UserDefaults();
		String[] names = new String[printerTriples.length / 3];
		for (int i = 0; i < names.length; i++) {
			names[i] = printerTriples[3 * i];
			ud.add(names[i] + ".prttype", printerTriples[3 * i + 1]);
			ud.add(names[i] + ".comments", printerTriples[3 * i + 2]);
		}
		ud.add("PrinterList", names);
		Vector paths = new Vector();
		paths.add(new File(DATA, "xlat").getPath());
		ud.add("Tablepaths", paths);
		ud.saveToBinaryFile(new File(home, ".fdlrc").getPath(), false);
		return ud;
	}

	/** Runs main and returns its window; properties dialogs wait a short time-out. */
	FontDownloaderMainFrame start() throws Exception {
		// Keeps the last showing main frame found. The timeout is set after main, so whatever main
		// loaded is replaced by 4.
		SwingUtilities.invokeAndWait(() -> FontDownloaderMainFrame.main(new String[0]));
		for (Frame f : Frame.getFrames())
			if (f instanceof FontDownloaderMainFrame && f.isShowing())
				fdl = (FontDownloaderMainFrame) f;
		FontDownloaderMainFrame.CTimeOut = 4;
		return fdl;
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Runs the callable on the event thread and rethrows its checked exception on the calling
	 * thread. One-element arrays carry the result and error out of the lambda.
	 */
	static <T> T get(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
		return (T) result[0];
	}

	/** Clicks later on the event thread, for buttons that open a modal dialog. */
	static void clickLater(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	static void click(AbstractButton b) throws Exception {
		onEdt(b::doClick);
	}

	/**
	 * Polls every 50 ms for up to 30 s on the calling thread. Conditions that read Swing state
	 * wrap the read in get.
	 */
	static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(condition.call()))
				return;
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** The showing dialog with this title. */
	static JDialog dialog(String title) throws Exception {
		JDialog[] found = new JDialog[1];
		waitUntil("dialog " + title, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	static void gone(JDialog d) throws Exception {
		waitUntil("closing " + d.getTitle(), () -> !d.isShowing());
	}

	/**
	 * Searches the whole component tree depth first, so nested panels are included.
	 */
	static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				list.add(type.cast(child));
			if (child instanceof Container)
				list.addAll(all((Container) child, type));
		}
		return list;
	}

	/**
	 * Returns the first button in tree order with exactly this text; throws if there is none.
	 */
	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** The text of an option pane dialog. */
	static String message(JDialog d) {
		return String.valueOf(all(d, JOptionPane.class).get(0).getMessage());
	}

	/** Waits for the option pane with this title, checks its text and presses one of its buttons. */
	static String answer(String title, String button) throws Exception {
		JDialog d = dialog(title);
		String text = message(d);
		clickLater(button(d, button));
		gone(d);
		return text;
	}

	static String status(FontDownloaderMainFrame fdl) throws Exception {
		return get(() -> fdl.statusPanel.statusLabel.getText());
	}

	/** Puts a font file on a stand-in printer, in folder (ram, disk, disk/CIDFont), under its name. */
	static void onPrinter(File printer, String folder, File font) {
		new File(printer, folder).mkdirs();
		// Moves the file and drops only the last extension, so home/Disk-Font.pfa becomes
		// laser/disk/Disk-Font.
		font.renameTo(new File(printer, folder + "/" + font.getName().replaceFirst("\\.[^.]*$", "")));
	}

	/** A small Type 1 font in ASCII form. */
	static File type1(File dir, String name) throws Exception {
		return write(new File(dir, name + ".pfa"), "%!PS-AdobeFont-1.0: " + name + " 001.000\n"
				+ "12 dict begin\n/FontName /" + name + " def\n/FontType 1 def\nend\n");
	}

	/** The same font in binary (PFB) form: one ASCII segment and the end marker. */
	static File pfb(File dir, String name) throws Exception {
		// The array holds the text plus a 6-byte segment header and a 2-byte end marker. Only the
		// low byte of the little-endian length is set, so the text must stay under 256 bytes.
		byte[] text = ("%!FontType1-1.0: " + name + "\n/FontName /" + name + " def\n").getBytes();
		byte[] pfb = new byte[text.length + 8];
		// 0x80 then 1 opens an ASCII segment; its length follows in bytes 2 to 5.
		pfb[0] = (byte) 0x80;
		pfb[1] = 1;
		pfb[2] = (byte) text.length;
		System.arraycopy(text, 0, pfb, 6, text.length);
		// 0x80 then 3 marks the end of the file.
		pfb[6 + text.length] = (byte) 0x80;
		pfb[7 + text.length] = 3;
		File f = new File(dir, name + ".pfb");
		dir.mkdirs();
		Files.write(f.toPath(), pfb);
		return f;
	}

	static File cidFont(File dir, String name) throws Exception {
		return write(new File(dir, name + ".cid"), "%!PS-Adobe-3.0 Resource-CIDFont\n/CIDFontName /" + name
				+ " def\n/CIDFontType 0 def\n");
	}

	/** A TrueType font whose table directory lacks the 'name' table. */
	static File trueTypeWithoutNames(File dir) throws Exception {
		// A 12-byte sfnt header plus one 16-byte table entry. Version 1.0 and a table count of 1
		// are set, and the single entry is tagged "head"; everything else stays zero.
		byte[] sfnt = new byte[12 + 16];
		sfnt[1] = 1;
		sfnt[5] = 1;
		System.arraycopy("head".getBytes(), 0, sfnt, 12, 4);
		File f = new File(dir, "nameless.ttf");
		Files.write(f.toPath(), sfnt);
		return f;
	}

	/** Printer > Properties for the selected printer; the dialog once the properties are read. */
	TabbedPropertiesDialog openProperties(String printer) throws Exception {
		// Item 5 of the third menu; the dialog appears under the printer's name.
		clickLater(fdl.getFMenuBar().getMenu(2).getItem(5));
		return (TabbedPropertiesDialog) dialog(printer);
	}

	/** Selects rows of the properties dialog's font list by font name. */
	static void selectFonts(TabbedPropertiesDialog d, String... names) throws Exception {
		onEdt(() -> {
			// Switches to the font tab and clears the old selection, so only the named fonts end
			// up selected.
			d.tabbedPane.setSelectedIndex(TabbedPropertiesDialog.TAB_INDEX_1);
			d.fontListTable.clearSelection();
			for (int row = 0; row < d.fontListTable.getRowCount(); row++)
				for (String name : names)
					if (name.equals(d.fontListTable.getValueAt(row, 0)))
						d.fontListTable.addRowSelectionInterval(row, row);
		});
	}

	static void selectTab(TabbedPropertiesDialog d, String title) throws Exception {
		onEdt(() -> d.tabbedPane.setSelectedIndex(d.tabbedPane.indexOfTab(title)));
	}

	/** Download > Font for the selected printer. */
	DownloadFontDialog openDownload() throws Exception {
		clickLater(fdl.getFMenuBar().getMenu(0).getItem(0));
		return (DownloadFontDialog) dialog("Download fonts");
	}

	/** Picks a file in the open file chooser with this title. */
	static void choose(String title, File file) throws Exception {
		JDialog d = dialog(title);
		onEdt(() -> {
			JFileChooser chooser = all(d, JFileChooser.class).get(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		gone(d);
	}

	/** Add font in a download dialog, choosing this file. */
	static void addFont(DownloadFontDialog d, File file) throws Exception {
		clickLater(d.addFontButton);
		choose("Add font", file);
	}

	/** Types a name into the open rename dialog and presses its OK. */
	static JDialog rename(String name) throws Exception {
		DownloadFontSetDialog.RenameFontDialog r = (DownloadFontSetDialog.RenameFontDialog) dialog("Rename font bundle");
		onEdt(() -> r.newField.setText(name));
		clickLater(r.okButton);
		return r;
	}

	static void assertFile(File f, boolean exists) {
		// Fails with "missing" when the file should exist and "still there" when it should not.
		assertTrue(f + (exists ? " missing" : " still there"), f.exists() == exists);
	}

}
