/*
 * Opens the About box from the fourth menu and paints its canvas into an off-screen logging
 * DebugGraphics to read back the drawn strings. It then closes the box with a mouse click and,
 * after reopening it, with a real Space key. The date check expects the class to have been
 * compiled on the day of the run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.DebugGraphics;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Help > About shows the version, build and compile date; a click or a key closes it. */
public class AboutTest extends FdlTestSupport {

	@Test
	public void theBoxShowsVersionBuildAndDateAndClosesOnAClickOrAKey() throws Exception {
		start();
		clickLater(fdl.getFMenuBar().getMenu(3).getItem(0));
		JDialog about = dialog("About Font Downloader");
		FdlCanvas canvas = all(about, FdlCanvas.class).get(0);

		ByteArrayOutputStream drawn = new ByteArrayOutputStream();
		// With LOG_OPTION, every drawing call, including drawString texts in quotes, is written to
		// this stream, which the asserts search.
		DebugGraphics.setLogStream(new PrintStream(drawn, true));
		DebugGraphics g = new DebugGraphics(new BufferedImage(350, 180, BufferedImage.TYPE_INT_RGB).createGraphics());
		g.setDebugOptions(DebugGraphics.LOG_OPTION);
		onEdt(() -> canvas.paint(g));
		String today = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date());
		assertTrue(drawn.toString(), drawn.toString().contains("\"Version 1.0\""));
		assertTrue(drawn.toString(), drawn.toString().contains("\"Build 1\""));
		assertTrue(drawn.toString(), drawn.toString().contains("\"Compiled " + today + "\""));

		// The click goes through the event queue, so the canvas's listener runs on the event
		// thread.
		SwingUtilities.invokeLater(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		gone(about);
		clickLater(fdl.getFMenuBar().getMenu(3).getItem(0));
		dialog("About Font Downloader");
		// The canvas holds the focus, so a key pressed as a user presses it closes the box.
		waitUntil("the canvas to hold the focus", () -> get(() -> canvas.isFocusOwner()));
		// Robot sends the key to whatever holds the focus, which is why the wait above is needed.
		Robot robot = new Robot();
		robot.keyPress(KeyEvent.VK_SPACE);
		robot.keyRelease(KeyEvent.VK_SPACE);
		gone(about);
		assertEquals(false, about.isShowing());
	}
}
