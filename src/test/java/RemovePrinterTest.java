/*
 * Tests Printer > Remove, the second item of the third menu, on a list of two stored printers.
 * Answering No leaves both rows. Two confirmed removals empty the list, after which those printer
 * items and the first two items of the first menu are disabled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Printer > Remove. */
public class RemovePrinterTest extends FdlTestSupport {

	@Test
	public void yesRemovesTheRowAndAnEmptyListDisablesTheMenus() throws Exception {
		storeSettings("laser1", "", "", "laser2", "", "");
		start();
		clickLater(fdl.getFMenuBar().getMenu(2).getItem(1));
		answer("Delete confirmation", "No");
		assertEquals(2, (int) get(() -> fdl.prtList.prtTable.getRowCount()));
		for (int i = 0; i < 2; i++) {
			clickLater(fdl.getFMenuBar().getMenu(2).getItem(1));
			answer("Delete confirmation", "Yes");
		}
		onEdt(() -> {
			assertEquals(0, fdl.prtList.prtTable.getRowCount());
			// Item 1 is Remove and item 3 is Reset; with no row left, none of these items has a
			// printer to act on.
			for (int item : new int[] { 1, 3, 5 })
				assertFalse(fdl.getFMenuBar().getMenu(2).getItem(item).isEnabled());
			assertFalse(fdl.getFMenuBar().getMenu(0).getItem(0).isEnabled());
			assertFalse(fdl.getFMenuBar().getMenu(0).getItem(1).isEnabled());
		});
	}
}
