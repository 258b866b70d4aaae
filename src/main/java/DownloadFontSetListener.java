/*
 * Menu action that shows DownloadFontSetDialog with the main frame's current printer properties,
 * passing on the two flags fixed at construction.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edit > Font Bundle: opens the bundle list. Bundles can be edited with no printer in the list, so
 * the dialog opens even when no row is selected; with one, it gets that printer's properties.
 */
class DownloadFontSetListener extends AbstractAction {
    FontDownloaderMainFrame fdl;
    /**
     * Passed unchanged to the dialog, which decides what this flag and editFlag do.
     */
    boolean saveFlag;
    boolean editFlag;

    public DownloadFontSetListener(FontDownloaderMainFrame fdl, boolean saveFlag, boolean editFlag) {
	this.fdl = fdl;
	this.saveFlag = saveFlag;
	this.editFlag = editFlag;
    }

    public void actionPerformed(ActionEvent evt) {
	fdl.usePrinterOfSelectedRow();
	DownloadFontSetDialog fontSetDialog =
	    new DownloadFontSetDialog(fdl, fdl.prtProps, saveFlag, editFlag);
	fontSetDialog.setVisible(true);
    }
}
