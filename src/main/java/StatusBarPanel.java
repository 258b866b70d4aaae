/*
 * A bevelled panel with a message label in the centre and a 0 to 100 progress bar on the east
 * edge. displayStatus replaces the message, and callers drive the bar through getProgressBar.
 */
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.BevelBorder;

/**
 * The status line at the bottom of the main window: a message on the left and a progress bar on
 * the right.
 */
@SuppressWarnings("serial")
public class StatusBarPanel extends JPanel {
    JLabel statusLabel;
    JProgressBar progressBar;

    public StatusBarPanel() {
	setLayout(new BorderLayout());
	setBorder(new BevelBorder(BevelBorder.LOWERED));
	// A single space keeps the label's height before any message is shown.
	statusLabel = new JLabel(" ");
	progressBar = new JProgressBar(0, 100);
	add(statusLabel, BorderLayout.CENTER);
	add(progressBar, BorderLayout.EAST);
    }

    public void displayStatus(String text) {
	statusLabel.setText(text);
    }

    public JProgressBar getProgressBar() {
	return progressBar;
    }
}
