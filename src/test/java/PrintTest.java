import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Print Sample and Print List send jobs to the printer. */
public class PrintTest extends FdlTestSupport {

	static String job(File laser, int n) throws Exception {
		// Jobs are numbered from 1 and padded to four digits, as in jobs/job0001.ps.
		return new String(Files.readAllBytes(new File(laser, String.format("jobs/job%04d.ps", n)).toPath()));
	}

	@Test
	public void samplesFollowRadixAndPaperAndTheListNamesTheFonts() throws Exception {
		File laser = printer("laser", "romfonts=Courier Helvetica Times-Roman");
		storeSettings("laser", "", "");
		start();
		TabbedPropertiesDialog d = openProperties("laser");
		selectFonts(d, "Courier", "Times-Roman");
		onEdt(() -> {
			d.hexButton.setSelected(true);
			// US Legal comes out as a 612 by 1008 page size in the job.
			d.paperChoice.setSelectedIndex(PrinterProperties.US_LEGAL_PAPERSIZE_INDEX);
		});
		click(d.printSampleButton);
		waitUntil("two sample jobs", () -> new File(laser, "jobs/job0002.ps").exists()
				&& get(() -> d.fontListStatus.getText()).startsWith("2 Font sample(s)"));
		String courier = job(laser, 1);
		assertTrue(courier.contains("<< /PageSize [612 1008] >> setpagedevice"));
		assertTrue(courier.contains("/Courier findfont"));
		// With hexadecimal radix the sample labels a code as FF.
		assertTrue(courier.contains("(FF) show"));
		assertTrue(job(laser, 2).contains("/Times-Roman findfont"));
		// Waits for the progress dialog to close before the next print starts.
		waitUntil("the progress dialog to close", () -> !d.isOpened);

		onEdt(() -> {
			d.decButton.setSelected(true);
			d.paperChoice.setSelectedIndex(PrinterProperties.A4_PAPERSIZE_INDEX);
		});
		selectFonts(d, "Helvetica");
		click(d.printSampleButton);
		waitUntil("the third job", () -> new File(laser, "jobs/job0003.ps").exists());
		// A4 gives 595 by 841, and decimal radix labels the same code as 255.
		assertTrue(job(laser, 3).contains("[595 841]"));
		assertTrue(job(laser, 3).contains("(255) show"));

		click(d.printListButton);
		String list = job(laser, 4);
		// The list is the fourth job and tags each ROM font with ROM.
		assertTrue(list.contains("(Courier  ROM) show") && list.contains("(Times-Roman  ROM) show"));
		fdl.prtProps.getAllProperties();
		// Rereads the printer's properties after four jobs before checking the page count.
		assertEquals("4", fdl.prtProps.getTotalPages());
	}
}
