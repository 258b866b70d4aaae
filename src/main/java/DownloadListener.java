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
	DownloadFontDialog downloadDialog = new DownloadFontDialog(fdl, fdl.prtProps, true);
	downloadDialog.setVisible(true);
    }
}
