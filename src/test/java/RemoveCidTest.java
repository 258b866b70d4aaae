/*
 * Tests removal on the CID fonts and CMap files tabs, using a printer folder whose disk holds two
 * CID fonts and one CMap file. Each step checks both the list model and the files under the
 * printer folder. It also checks that a tab whose last entry is removed leaves the tabbed pane.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** The CID fonts and CMap files tabs remove files; an emptied tab goes away. */
public class RemoveCidTest extends FdlTestSupport {

	@Test
	public void removedFilesLeaveThePrinterAndEmptiedTabsGo() throws Exception {
		File laser = printer("laser", "disk=2048");
		for (String name : new String[] { "CidA", "CidB" })
			onPrinter(laser, "disk/CIDFont", cidFont(home, name));
		write(new File(laser, "disk/CMap/Identity-H"), "%!PS-Adobe-3.0 Resource-CMap\n");
		storeSettings("laser", "", "");
		start();
		TabbedPropertiesDialog d = openProperties("laser");

		selectTab(d, "CID fonts");
		// Index 0 is CidA, so removing it leaves only CidB in dlmCID.
		onEdt(() -> d.cidList.setSelectedIndex(0));
		click(d.removeCIDFont);
		waitUntil("CidA removed", () -> get(() -> d.dlmCID.size()) == 1);
		assertFile(new File(laser, "disk/CIDFont/CidA"), false);
		assertEquals("CidB", get(() -> d.dlmCID.get(0)));
		// The next removal starts only after this removal's progress dialog has closed.
		waitUntil("the progress dialog to close", () -> !d.isOpened);

		selectTab(d, "CMap files");
		// No entry is selected before this click, yet the tab's only CMap file is removed.
		click(d.removeCmap);
		waitUntil("the CMap tab gone", () -> get(() -> d.tabbedPane.indexOfTab("CMap files")) == -1);
		assertFile(new File(laser, "disk/CMap/Identity-H"), false);
		// Five tabs less the CMap tab leaves four; the CID tab stays because CidB remains.
		assertEquals(4, (int) get(() -> d.tabbedPane.getTabCount()));
	}
}
