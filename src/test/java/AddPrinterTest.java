/*
 * Drives the Add printer dialog, the first item of the third menu. fill sets the name, comment and
 * type on the event thread, clickLater presses a button, and answer closes a message box and
 * returns its text. The cases add localhost, check three refusals and count Cancel presses from
 * keystrokes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

import org.junit.Test;

/** Printer > Add. */
public class AddPrinterTest extends FdlTestSupport {

	JDialog openAdd() throws Exception {
		JMenuItem add = fdl.getFMenuBar().getMenu(2).getItem(0);
		clickLater(add);
		return dialog("Add printer");
	}

	void fill(JDialog d, String name, String comment) throws Exception {
		onEdt(() -> {
			AddPrinterListDialog add = (AddPrinterListDialog) d;
			add.prtName.setText(name);
			add.commentField.setText(comment);
			add.prttypeSel.setSelectedItem("Xerox 4915");
		});
	}

	@Test
	public void aResolvableNameBecomesARowAndEnablesThePrinterMenus() throws Exception {
		start();
		// With no printer listed, this item is disabled.
		assertFalse(fdl.getFMenuBar().getMenu(2).getItem(1).isEnabled());
		JDialog d = openAdd();
		fill(d, "localhost", "at the desk");
		clickLater(button(d, "Add"));
		gone(d);
		onEdt(() -> {
			assertEquals(1, fdl.prtList.prtTable.getRowCount());
			assertEquals("localhost", fdl.prtList.prtTable.getValueAt(0, 0));
			assertEquals("Xerox 4915", fdl.prtList.prtTable.getValueAt(0, 1));
			assertEquals("at the desk", fdl.prtList.prtTable.getValueAt(0, 2));
			// Once a row exists, items 1, 3 and 5 of the printer menu and the second item of the
			// download menu are enabled.
			for (int item : new int[] { 1, 3, 5 })
				assertTrue(fdl.getFMenuBar().getMenu(2).getItem(item).isEnabled());
			assertTrue(fdl.getFMenuBar().getMenu(0).getItem(1).isEnabled());
		});
	}

	@Test
	public void emptyDuplicateAndUnknownNamesAreRefused() throws Exception {
		// localhost is stored before start, so the table already holds it for the duplicate check.
		storeSettings("localhost", "", "");
		start();
		JDialog d = openAdd();
		// A name made only of spaces counts as empty.
		fill(d, "   ", "");
		clickLater(button(d, "Add"));
		assertEquals("No printer name specified", answer("Error", "OK"));
		fill(d, "localhost", "");
		clickLater(button(d, "Add"));
		assertTrue(answer("Error", "OK").startsWith("Printer name already exists"));
		// Names under .invalid never resolve, so the lookup fails.
		fill(d, "no-such-printer.invalid", "");
		clickLater(button(d, "Add"));
		assertEquals("The IP address of the printer no-such-printer.invalid could not be found.",
				answer("Error", "OK"));
		// Each refusal leaves the dialog open, so the next fill reuses it, and the table keeps its
		// single row.
		assertTrue(d.isShowing());
		assertEquals(1, (int) get(() -> fdl.prtList.prtTable.getRowCount()));
	}

	@Test
	public void escapeAndAltCCancelOncePerKeystroke() throws Exception {
		start();
		AddPrinterListDialog d = (AddPrinterListDialog) openAdd();
		AtomicInteger cancels = new AtomicInteger();
		onEdt(() -> {
			d.cancelButton.addActionListener(e -> cancels.incrementAndGet());
			// Both press and release are sent for each key, so a count of 2 means each keystroke
			// cancels once, not once on press and again on release.
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
				d.prtName.processKeyEvent(new KeyEvent(d.prtName, id, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
				d.prtName.processKeyEvent(new KeyEvent(d.prtName, id, 0, KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertEquals(2, cancels.get());
	}
}
