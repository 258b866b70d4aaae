import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The font properties of a queued font, and the download following them. */
public class FontPropertiesTest extends FdlTestSupport {

	static DownloadFontPropsDialog propsDialog() throws Exception {
		return (DownloadFontPropsDialog) dialog("Font properties");
	}

	/** A double-click on a queued font; it opens a modal dialog, so it is sent later. */
	static void doubleClick(DownloadFontDialog d, int row) throws Exception {
		// Sends a MOUSE_CLICKED with a click count of 2 at 2 px inside the row's cell bounds.
		onEdt(() -> d.fontList.setSelectedIndex(row));
		Rectangle r = get(() -> d.fontList.getCellBounds(row, row));
		SwingUtilities.invokeLater(() -> d.fontList.dispatchEvent(
				new MouseEvent(d.fontList, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false)));
	}

	@Test
	public void theChoicesFitTheFileTypeAndTheDownloadFollowsThem() throws Exception {
		File laser = printer("laser", "disk=8192");
		File fonts = new File(home, "fonts");
		storeSettings("laser", "", "");
		start();
		DownloadFontDialog d = openDownload();
		addFont(d, new File(FONTS + "DejaVuSerif.ttf"));
		addFont(d, cidFont(fonts, "Cid"));
		addFont(d, type1(fonts, "Plain"));

		onEdt(() -> d.fontList.setSelectedIndex(0));
		clickLater(d.propsFontButton);
		DownloadFontPropsDialog p = propsDialog();
		// disk=8192 gives the printer one disk.
		assertEquals(1, fdl.prtProps.getNumDisks());
		onEdt(() -> {
			// Three destinations are offered because the printer has a disk.
			assertEquals(3, p.destinationChoice.getItemCount());
			assertEquals("DEC Multinational Character Set (DEC-MCS)", p.encodingChoice.getItemAt(0));
			assertFalse(p.standardCMapChoice.isEnabled());
			p.destinationChoice.setSelectedIndex(1);
			// Choosing CID conversion enables the CMap choice and disables the encoding choice.
			p.conversionChoice.setSelectedIndex(DownloadProperties.CONV_CID);
			assertTrue(p.standardCMapChoice.isEnabled());
			assertFalse(p.encodingChoice.isEnabled());
			p.standardCMapChoice.setSelectedItem("Identity-H");
			p.psnameField.setText("MySerif");
		});
		click(p.okButton);
		gone(p);

		doubleClick(d, 1);
		DownloadFontPropsDialog cid = propsDialog();
		onEdt(() -> {
			// A CID font file gets neither a destination nor a conversion choice.
			assertEquals(null, cid.destinationChoice);
			assertEquals(null, cid.conversionChoice);
			cid.includeCMapBox.doClick();
		});
		click(cid.okButton);
		gone(cid);

		doubleClick(d, 2);
		DownloadFontPropsDialog plain = propsDialog();
		onEdt(() -> {
			// A Type 1 font gets no standard CMap button.
			assertEquals(null, plain.standardCMapButton);
			plain.destinationChoice.setSelectedIndex(1);
		});
		// Cancel drops the disk choice, so the font keeps its RAM destination.
		click(plain.cancelButton);
		gone(plain);
		DownloadProperties kept = (DownloadProperties) d.downloadPropsList.get(2);
		assertEquals(DownloadProperties.DEST_RAM, kept.destination);

		clickLater(d.downloadButton);
		// The Cancel button is relabelled OK once the download has finished.
		waitUntil("the download", () -> get(() -> d.cancelButton.getText()).equals("OK"));
		// The TrueType font was converted to CID and stored on disk under the PostScript name
		// typed in, together with its CMap.
		assertFile(new File(laser, "disk/CIDFont/MySerif"), true);
		assertFile(new File(laser, "disk/CIDFont/Cid"), true);
		assertFile(new File(laser, "disk/CMap/Identity-H"), true);
		assertFile(new File(laser, "ram/Plain"), true);
	}
}
