import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Format Disk empties the disk with the right exit server password only. */
public class FormatDiskTest extends FdlTestSupport {

	@Test
	public void onlyTheRightPasswordEmptiesTheDisk() throws Exception {
		File laser = printer("laser", "disk=2048", "password=1234");
		onPrinter(laser, "disk", type1(home, "Disk-Font"));
		onPrinter(laser, "disk/CIDFont", cidFont(home, "Cid"));
		write(new File(laser, "disk/CMap/Identity-H"), "%!PS-Adobe-3.0 Resource-CMap\n");
		storeSettings("laser", "", "");
		start();
		TabbedPropertiesDialog d = openProperties("laser");
		selectTab(d, "Advanced");
		onEdt(() -> d.exitServerPasswdTextfield.setText("1234"));
		// Apply stores the password in the printer properties and leaves the dialog open.
		click(d.applyButton);
		assertEquals("1234", fdl.prtProps.getExitServerPasswd());
		assertTrue(d.isShowing());

		// The wrong password is typed into the field but not applied.
		onEdt(() -> d.exitServerPasswdTextfield.setText("0"));
		clickLater(d.formatDiskButton);
		answer("Format disk confirm dialog", "Yes");
		// The format runs in the button's listener, which ends before this reaches the event thread.
		onEdt(() -> {});
		assertFile(new File(laser, "disk/Disk-Font"), true);

		onEdt(() -> d.exitServerPasswdTextfield.setText("1234"));
		clickLater(d.formatDiskButton);
		answer("Format disk confirm dialog", "Yes");
		// The format runs after the confirmation closes, so the test polls until the file is gone.
		waitUntil("the disk emptied", () -> !new File(laser, "disk/Disk-Font").exists());
		assertFile(new File(laser, "disk/CIDFont/Cid"), false);
		assertFile(new File(laser, "disk/CMap/Identity-H"), false);
	}
}
