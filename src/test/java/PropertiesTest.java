/*
 * Tests the printer properties dialog against a printer built as a folder. The options passed to
 * printer set its product, level, memory and ROM fonts, and files placed under its ram and disk
 * subfolders show up as downloaded fonts, CID fonts and CMap files. Each test stores the printer
 * list, starts the window and opens the dialog, then reads the dialog's fields inside onEdt. The
 * second test shows what the dialog offers for a printer without a disk, and what happens when a
 * stored printer has no folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Printer > Properties and a double-click on a row show the printer's properties. */
public class PropertiesTest extends FdlTestSupport {

	@Test
	public void everyTabShowsWhatThePrinterHolds() throws Exception {
		// The expected texts show that ram is given in bytes and disk in kilobytes: 33554432 /
		// 1048576 gives 32 MB, and 40960 / 1024 gives 40 MB.
		File laser = printer("laser", "product=Stand-in 9", "level=2", "type11=false", "ram=33554432",
				"disk=40960", "romfonts=Courier");
		onPrinter(laser, "ram", type1(home, "Ram-Font"));
		onPrinter(laser, "disk", pfb(home, "Disk-Font"));
		onPrinter(laser, "disk/CIDFont", cidFont(home, "Cid"));
		write(new File(laser, "disk/CMap/Identity-H"), "%!PS-Adobe-3.0 Resource-CMap\n");
		storeSettings("laser", "", "");
		start();
		TabbedPropertiesDialog d = openProperties("laser");
		onEdt(() -> {
			assertEquals("Stand-in 9", d.product.textf.getText());
			assertEquals("3011.104", d.psInterpreter.textf.getText());
			assertEquals("2", d.psLevel.textf.getText());
			assertEquals("Supported", d.type42Fonts.textf.getText());
			assertEquals("Not supported", d.type11Fonts.textf.getText());
			assertEquals("32 MB", d.totalMemory.textf.getText());
			assertEquals("1", d.numDisks.textf.getText());
			assertEquals("40 MB", d.diskSize.textf.getText());
			assertEquals("39 MB", d.availDisk.textf.getText());
			assertEquals("0", d.totalPages.textf.getText());
			List<String> rows = new ArrayList<>();
			// The first three columns of every row are joined so that the whole list, with ROM,
			// disk and RAM fonts alike, can be compared as one string.
			for (int r = 0; r < d.fontListTable.getRowCount(); r++)
				rows.add(d.fontListTable.getValueAt(r, 0) + " " + d.fontListTable.getValueAt(r, 1) + " "
						+ d.fontListTable.getValueAt(r, 2));
			assertEquals("[Courier PostScript ROM, Disk-Font PostScript Disk, Ram-Font PostScript RAM]",
					rows.toString());
			// The CID fonts and CMap files tabs at index 2 and 3 appear because the disk holds
			// such files. The printer without a disk in the next test has only three tabs.
			assertEquals(5, d.tabbedPane.getTabCount());
			assertEquals("CID fonts", d.tabbedPane.getTitleAt(2));
			assertEquals("Cid", d.dlmCID.get(0));
			assertEquals("CMap files", d.tabbedPane.getTitleAt(3));
			assertEquals("Identity-H", d.dlmCMAP.get(0));
			assertEquals("Advanced", d.tabbedPane.getTitleAt(4));
			assertTrue(d.formatDiskButton.isEnabled());
		});
		assertEquals("Printer properties have successfully been read", status(fdl));
		click(d.cancelButton);
		assertFalse(d.isShowing());
	}

	@Test
	public void aDoubleClickOpensThemAndAPrinterWithoutFolderGivesTheDriverError() throws Exception {
		printer("laser");
		// Settings are stored as name, type and location triples, so ghost is a second printer
		// with no folder made by printer().
		storeSettings("laser", "", "", "ghost", "", "");
		start();
		// Row 1 is ghost. The event below carries a click count of 2 at (5, 5), which the table
		// takes as a double-click on the selected row.
		onEdt(() -> fdl.prtList.prtTable.setRowSelectionInterval(1, 1));
		onEdt(() -> fdl.prtList.prtTable.dispatchEvent(new java.awt.event.MouseEvent(fdl.prtList.prtTable,
				java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
		// answer dismisses the Error dialog with OK and returns its message, which the status line
		// also shows.
		assertEquals("TCP/IP printer driver error: Printer not found", answer("Error", "OK"));
		assertEquals("TCP/IP printer driver error: Printer not found", status(fdl));
		// Selecting row 0 again makes openProperties act on the printer that has a folder.
		onEdt(() -> fdl.prtList.prtTable.setRowSelectionInterval(0, 0));
		TabbedPropertiesDialog d = openProperties("laser");
		// Without a disk the general tab shows zeros, and there are no CID or CMap tabs.
		onEdt(() -> {
			assertEquals("0", d.numDisks.textf.getText());
			assertEquals(3, d.tabbedPane.getTabCount());
			assertFalse(d.formatDiskButton.isEnabled());
		});
	}
}
