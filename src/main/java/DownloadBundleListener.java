/*
 * Menu action that takes the selected row's printer in the main frame, then shows the bundle
 * download dialog with that printer's properties.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Download > Font Bundle: opens the bundle download dialog for the selected printer.
 */
class DownloadBundleListener extends AbstractAction {
    FontDownloaderMainFrame fdl;

    public DownloadBundleListener(FontDownloaderMainFrame fdl) {
	this.fdl = fdl;
    }

    public void actionPerformed(ActionEvent evt) {
	// When usePrinterOfSelectedRow returns false, no dialog opens.
	if (!fdl.usePrinterOfSelectedRow())
	    return;
	DownloadFontBundle bundleDialog = new DownloadFontBundle(fdl, fdl.prtProps);
	bundleDialog.setVisible(true);
    }
}
