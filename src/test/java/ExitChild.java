/*
 * Runs in its own JVM because leaving the program ends the process. It starts main, drops the
 * second printer row, then exits by the menu, Alt+X or a window close. If the program is still
 * running after 20 seconds, it exits with 3, which the parent sees as a failure.
 */
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Run in a child process by ExitTest: starts the program with user.home at args[0], removes the
 * printer in the second row and leaves the way args[1] names (menu, altx or close).
 */
public class ExitChild {
	public static void main(String[] args) throws Exception {
		System.setProperty("user.home", args[0]);
		// Made absolute from the working directory.
		FontDownloaderMainFrame.FACTORY_DEFAULTS = new File("data/bundles.def").getAbsolutePath();
		SwingUtilities.invokeAndWait(() -> FontDownloaderMainFrame.main(new String[0]));
		// Takes the first frame, the one main just opened in this fresh JVM.
		FontDownloaderMainFrame fdl = (FontDownloaderMainFrame) java.awt.Frame.getFrames()[0];
		// With row 1 gone, only the first printer should be saved on the way out.
		SwingUtilities.invokeAndWait(() -> ((DefaultTableModel) fdl.prtList.prtTable.getModel()).removeRow(1));
		if (args[1].equals("menu")) {
			// Item 3 of the first menu is Exit.
			SwingUtilities.invokeLater(() -> fdl.getFMenuBar().getMenu(0).getItem(3).doClick());
		} else if (args[1].equals("close")) {
			SwingUtilities.invokeLater(() -> fdl.dispatchEvent(new WindowEvent(fdl, WindowEvent.WINDOW_CLOSING)));
		} else {
			Robot robot = new Robot();
			robot.setAutoDelay(50);
			robot.waitForIdle();
			Point p = fdl.prtList.prtTable.getLocationOnScreen();
			// Clicks into the printer table so the window has focus and receives Alt+X.
			robot.mouseMove(p.x + 20, p.y + 5);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.waitForIdle();
			// The keys go out back to back, released before the program can end on the press.
			robot.setAutoDelay(0);
			robot.keyPress(KeyEvent.VK_ALT);
			robot.keyPress(KeyEvent.VK_X);
			robot.keyRelease(KeyEvent.VK_X);
			robot.keyRelease(KeyEvent.VK_ALT);
		}
		// Reached only if the program did not end; exit code 3 differs from the 0 the parent
		// expects.
		Thread.sleep(20000);
		System.exit(3);
	}
}
