import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The rules of the printer driver that the jobs rest on, called through PrinterProperties as the
 * dialogs call it: file types, the reply and its parse, RAM or disk, the password, errors.
 */
public class PrinterDriverTest extends FdlTestSupport {
	/**
	 * Where begin puts the font files it makes.
	 */
	File fonts;
	PrinterProperties props;
	ProgressMonitorDialog pmd;

	void begin(String printer) throws Exception {
		storeSettings();
		start();
		fonts = new File(home, "fonts");
		fonts.mkdirs();
		props = new PrinterProperties(printer, fdl);
		// A progress dialog on a throwaway frame; its message text collects the download log.
		pmd = new ProgressMonitorDialog(new JFrame(), "");
	}

	DownloadProperties font(File file, int destination) {
		DownloadProperties dp = new DownloadProperties();
		dp.fontpathstr = file.getPath();
		dp.destination = destination;
		return dp;
	}

	String download(DownloadProperties... dps) {
		// Download returns the printer's reply, and parsing it must succeed with 0 so the font
		// list and free space are current.
		String reply = props.Download(props.printerName, props.exitserverpasswd, dps, fdl.cmapfolder, pmd);
		assertEquals(0, props.getAllProperties(reply));
		return pmd.messageText.getText();
	}

	String fontsOf(PrinterProperties p) {
		// One "name type where;" entry per font, read from allFonts.
		StringBuilder b = new StringBuilder();
		for (FontInfo f : p.allFonts)
			b.append(f.name).append(' ').append(f.type).append(' ').append(f.where).append(';');
		return b.toString();
	}

	@Test
	public void fileTypesComeFromTheFirstBytes() throws Exception {
		begin("laser");
		File cmap = new File(DATA, "CMap/Adobe/Identity-H");
		File text = write(new File(fonts, "notes.txt"), "not a font");
		File[] files = { new File(FONTS + "DejaVuSans.ttf"), type1(fonts, "A"), pfb(fonts, "B"),
				write(new File(fonts, "c.t42"), "%!PS-TrueTypeFont-1.0\n/FontName /C def\n"), cidFont(fonts, "D"),
				cmap, text, new File(fonts, "missing") };
		// Expected codes in file order: TrueType 0, PFA 1, PFB 2, Type 42 3, CIDFont 4, CMap 5.
		// Plain text and a missing file both give -1.
		int[] types = { 0, 1, 2, 3, 4, 5, -1, -1 };
		for (int i = 0; i < files.length; i++)
			assertEquals(files[i].getName(), types[i], PrinterProperties.getFileType(files[i].getPath()));
	}

	@Test
	public void theReplyCarriesTheSettingsTheFontsAndTheFreeSpace() throws Exception {
		printer("laser", "product=Stand-in 9", "version=2014.108", "level=2", "type42=false", "ram=4194304",
				"disk=1024", "romfonts=Times-Roman Courier");
		begin("laser");
		assertEquals(0, props.getAllProperties());
		assertEquals("Stand-in 9", props.getProductInfo());
		assertEquals("2014.108", props.getPSVersion());
		assertEquals("2", props.getPSLangLevel());
		assertEquals("false", props.isTrueType());
		// ram=4194304 is shown as "4 MB", and disk=1024 as "1 MB" for both size and free space.
		assertEquals("4 MB", props.getTotalRam());
		assertEquals(1, props.getNumDisks());
		assertEquals("1 MB", props.getDiskSize());
		assertEquals("1 MB", props.getFreeDisk());
		// ROM fonts come back sorted by name, with type 1 and location 10.
		assertEquals("Courier 1 10;Times-Roman 1 10;", fontsOf(props));

		download(font(type1(fonts, "Ram-Font"), DownloadProperties.DEST_RAM),
				font(pfb(fonts, "Disk-Font"), DownloadProperties.DEST_DISK));
		// RAM downloads report location 9 and disk downloads location 8, all in one sorted list.
		assertEquals("Courier 1 10;Disk-Font 1 8;Ram-Font 1 9;Times-Roman 1 10;", fontsOf(props));
		long ramFile = new File(printers, "laser/ram/Ram-Font").length();
		// Free RAM is the configured RAM minus the size of the file written to the ram folder.
		assertEquals(String.valueOf(4194304 - ramFile), props.getFreeRam());
		// One disk font takes the free disk from 1024 to 1023.
		assertEquals(1023, props.freedisk);
	}

	@Test
	public void unknownAndInvalidPrintersGiveTheDriverErrors() throws Exception {
		begin("nowhere");
		assertEquals(-1, props.getAllProperties());
		// Driver errors are prefixed and kept in errorMsg, with -1 returned.
		assertEquals("TCP/IP printer driver error: Printer not found", props.errorMsg);
		// A name that climbs out of the printers folder is refused.
		props = new PrinterProperties("../laser", fdl);
		assertEquals(-1, props.getAllProperties());
		assertEquals("TCP/IP printer driver error: Invalid printer name", props.errorMsg);
	}

	@Test
	public void diskOrRamFallsBackToRamAndDiskAloneNeedsADisk() throws Exception {
		// A printer with no settings has the four default ROM fonts and no disk.
		printer("laser");
		begin("laser");
		// Disk-or-RAM lands in RAM (location 9). Disk-only and the CID font both fail with error
		// 19 while the other fonts go on, and the dialog is flagged to stay open.
		String log = download(font(type1(fonts, "Either"), DownloadProperties.DEST_DISK_OR_RAM),
				font(type1(fonts, "DiskOnly"), DownloadProperties.DEST_DISK),
				font(cidFont(fonts, "Cid"), DownloadProperties.DEST_RAM));
		assertEquals("Courier 1 10;Either 1 9;Helvetica 1 10;Symbol 1 10;Times-Roman 1 10;", fontsOf(props));
		assertTrue(log, log.contains("Downloading: DiskOnly.pfa (file 2 of 3)\nError # 19 occured"));
		assertTrue(log, log.contains("Downloading CID: Cid.cid (file 3 of 3)\nError # 19 occured"));
		assertTrue(log.endsWith("Updating the list of fonts."));
		assertTrue(pmd.keepopenflag);
	}

	@Test
	public void diskWritesAndRemovalsNeedThePrintersPassword() throws Exception {
		printer("laser", "disk=2048", "password=secret");
		begin("laser");
		String log = download(font(type1(fonts, "Locked"), DownloadProperties.DEST_DISK));
		// Without the password the disk write fails with error 13.
		assertTrue(log, log.contains("Error # 13 occured"));
		props.setExitServerPasswd("secret");
		download(font(type1(fonts, "Locked"), DownloadProperties.DEST_DISK));
		assertFile(new File(printers, "laser/disk/Locked"), true);

		props.setExitServerPasswd("guess");
		// The list mixes a disk font with a ROM font; the ROM entry stays listed after the
		// removal.
		FontInfo[] locked = { new FontInfo("Locked", 1, 8), new FontInfo("Courier", 1, 10) };
		props.getAllProperties(props.RemoveFonts("laser", props.exitserverpasswd, locked, pmd));
		assertFile(new File(printers, "laser/disk/Locked"), true);
		// Neither removal nor format touches the disk with a wrong password.
		props.formatDisk();
		assertFile(new File(printers, "laser/disk/Locked"), true);
		props.setExitServerPasswd("secret");
		props.getAllProperties(props.RemoveFonts("laser", props.exitserverpasswd, locked, pmd));
		assertFile(new File(printers, "laser/disk/Locked"), false);
		assertTrue(fontsOf(props).contains("Courier 1 10;"));
	}

	@Test
	public void trueTypeFontsAreConvertedAndNamed() throws Exception {
		printer("laser", "disk=4096");
		begin("laser");
		DownloadProperties type42 = font(new File(FONTS + "DejaVuSans.ttf"), DownloadProperties.DEST_RAM);
		DownloadProperties cid = font(new File(FONTS + "DejaVuSerif.ttf"), DownloadProperties.DEST_RAM);
		// CID conversion with a standard CMap included, stored under the PostScript name SerifCID.
		cid.conversion = DownloadProperties.CONV_CID;
		cid.psname = "SerifCID";
		cid.includeCMap = 1;
		cid.cmapstate = DownloadProperties.CMAP_STATE_STANDARD;
		cid.cmapname = "Identity-H";
		String log = download(type42, cid);
		assertTrue(log, log.contains("Converting to PostScript and downloading: DejaVuSans.ttf (file 1 of 2)"));
		assertTrue(log, log.contains("Converting to CID and downloading: DejaVuSerif.ttf (file 2 of 2)\nUsing CMap: Identity-H"));
		String t42 = new String(Files.readAllBytes(new File(printers, "laser/ram/DejaVuSans").toPath()));
		assertTrue(t42.startsWith("%!PS-TrueTypeFont"));
		// The DEC Multinational table puts OE at 0xD7.
		assertTrue(t42.contains("dup 215 /OE put"));
		// The converted font is listed as type 2 in RAM.
		assertTrue(fontsOf(props).contains("DejaVuSans 2 9;"));
		assertArrayEquals(new String[] { "SerifCID" }, props.CIDFontArray);
		assertArrayEquals(new String[] { "Identity-H" }, props.CMAPArray);
	}

	@Test
	public void conversionErrorsAreReportedAndTheRestGoesOn() throws Exception {
		printer("laser");
		begin("laser");
		DownloadProperties noTable = font(new File(FONTS + "DejaVuSans.ttf"), DownloadProperties.DEST_RAM);
		// An encoding with no translation table makes conversion fail with error code 2.
		noTable.encodingID = 4242;
		String log = download(noTable, font(trueTypeWithoutNames(fonts), DownloadProperties.DEST_RAM),
				font(write(new File(fonts, "x.txt"), "text"), DownloadProperties.DEST_RAM),
				font(type1(fonts, "Fine"), DownloadProperties.DEST_RAM));
		// Each bad file is reported in the log, and the next file is still tried.
		assertTrue(log, log.contains("Error converting a TrueType font to PostScript. Error code: 2."));
		assertTrue(log, log.contains("'name' or 'head' table is missing"));
		assertTrue(log, log.contains("Error # 22 occured"));
		assertTrue(fontsOf(props).contains("Fine 1 9;"));
		// Only the valid Type 1 font reached RAM.
		assertEquals(1, new File(printers, "laser/ram").list().length);
	}

	@Test
	public void aFullRamRefusesTheFont() throws Exception {
		// Ten bytes of RAM cannot hold the font, so the driver answers error 28.
		printer("laser", "ram=10");
		begin("laser");
		String log = download(font(type1(fonts, "Big"), DownloadProperties.DEST_RAM));
		assertTrue(log, log.contains("Error # 28 occured"));
	}
}
