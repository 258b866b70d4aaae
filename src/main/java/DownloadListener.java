/*
 * Menu action that takes the selected row's printer, makes sure its disk count is known, then
 * shows the font download dialog for it.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Download > Font: opens the download dialog for the selected printer.
 */
class DownloadListener extends AbstractAction {
    FontDownloaderMainFrame fdl;

    public DownloadListener(FontDownloaderMainFrame fdl) {
	this.fdl = fdl;
    }

    public void actionPerformed(ActionEvent evt) {
	if (!fdl.usePrinterOfSelectedRow())
	    return;
	// Add Font refuses CID fonts and CMaps for a printer without a disk only once the disk count
	// is known, so an unknown one is read first, with progress, as Font Properties does.
	if (fdl.prtProps.getNumDisks() == -1) {
	    final ProgressMonitorDialog pmd = new ProgressMonitorDialog(fdl,
		fdl.getMessage("downloadfontdialog.getting_printer_properties_dot__dot__dot_"));
	    pmd.setTitle(fdl.getMessage("downloadfontdialog.progress:_getting_printer_properties"));
	    // The monitor and the property read each run on a thread of their own, and setTrue tells
	    // the monitor the read is over. The download dialog is built only once pmd.setVisible
	    // returns.
	    new Thread(pmd).start();
	    new Thread() {
		public void run() {
		    fdl.prtProps.getAllProperties();
		    pmd.setTrue();
		}
	    }.start();
	    pmd.setVisible(true);
	}
	DownloadFontDialog downloadDialog = new DownloadFontDialog(fdl, fdl.prtProps, true);
	downloadDialog.setVisible(true);
    }
}
