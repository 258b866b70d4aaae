/*
 * Menu action that builds a new properties dialog on the main frame each time, fills its path list
 * and then shows it.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edit > Properties: opens the downloader's properties with the stored table paths and timeout.
 */
class EditPropsListener extends AbstractAction {
    FontDownloaderMainFrame fdl;

    public EditPropsListener(FontDownloaderMainFrame fdl) {
	this.fdl = fdl;
    }

    public void actionPerformed(ActionEvent evt) {
	EditPropsDialog editProps = new EditPropsDialog(fdl);
	editProps.setPathList();
	editProps.setVisible(true);
    }
}
