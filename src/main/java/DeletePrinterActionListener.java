/*
 * Handles the delete-printer command. After the user confirms, it removes the selected row from
 * the printer table of the given PrinterListPanel and moves the selection to a row still inside
 * the table. Once the table is empty, it disables printer and download menu items in the main
 * frame. getMessage supplies all dialog text from the ResourceStrings bundle.
 */
import java.awt.event.ActionEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class DeletePrinterActionListener extends AbstractAction {

	/**
	 * Starts null and is loaded on the first getMessage call, then reused for every later lookup.
	 */
	ResourceBundle bundle;

/**
 * If the bundle cannot be found, the process ends with status 0. If only the key is missing, the
 * key is printed and "" is returned, so the dialog shows empty text instead of failing.
 */
public String getMessage( String key ) {
	if( bundle == null ) {
		try {
			bundle = ResourceBundle.getBundle( "ResourceStrings" );
		} catch (MissingResourceException e) {
			System.out.println( "Could not load Resources" );
			System.exit( 0 );
		}
	}
	String value = "";
	try {
		value = (String) bundle.getObject( key );
	} catch(MissingResourceException e) {
		System.out.println("Could not find " + key);
	}
	return value;
}

	PrinterListPanel prtList;
	public DeletePrinterActionListener( PrinterListPanel prtList ) {
		this.prtList = prtList;
	}
	public void actionPerformed( ActionEvent e ) {

		// The panel must sit inside a JFrame for this cast; the menu code below further needs it
		// to be a FontDownloaderMainFrame.
		JFrame fdl = (JFrame) prtList.getTopLevelAncestor();
		
		int selRow = prtList.prtTable.getSelectedRow();
		
		if( selRow == -1 ) {
			JOptionPane.showMessageDialog( fdl,
				getMessage("fontdownloadermainframe.no_printer_selected_for_deletion"),
				"Warning", JOptionPane.WARNING_MESSAGE );
			return;
		}
		
		String delConfirmMsg = getMessage ("fontdownloadermainframe.are_you_sure_you_want_to_delete_the_selected_printer?" );
			
		int ans = 
			JOptionPane.showConfirmDialog( fdl, delConfirmMsg,
							getMessage( "fontdownloadermainframe.delete_confirmation" ),
							JOptionPane.YES_NO_OPTION );
		if( ans == JOptionPane.YES_OPTION ) {

			// delete the selected row

			DefaultTableModel model = (DefaultTableModel) prtList.prtTable.getModel();
			model.removeRow( selRow );
			DefaultListSelectionModel rowSelector = (DefaultListSelectionModel) prtList.prtTable.getSelectionModel();
		
			// now, set the row selector so that it is within the table.
		
			if( selRow >= model.getRowCount() ) {
				// Removing the last row leaves selRow one past the end. For example, deleting row
				// 3 of 4 leaves rows 0 to 2, so row 2 is selected. Otherwise the same index now
				// selects the row that moved up.
				selRow = model.getRowCount() - 1;
			}
			rowSelector.setSelectionInterval( selRow, selRow );
			prtList.prtTable.repaint();

			// if there are no printers, we need to disable the menu items.

			if( model.getRowCount() == 0 ) {
				JMenuBar mb = ((FontDownloaderMainFrame)fdl).getFMenuBar();
				// Menu and item positions are fixed indices: items 1, 3 and 5 of menu 2 are
				// switched off, although the menu itself is enabled.
				JMenu prtMenu = mb.getMenu( 2 ); 
				prtMenu.setEnabled( true );
				JMenuItem delMenuItem = prtMenu.getItem( 1 );
				JMenuItem propMenuItem = prtMenu.getItem( 5 );
				JMenuItem restartMenuItem = prtMenu.getItem( 3 );
				delMenuItem.setEnabled( false );
				propMenuItem.setEnabled( false );
				restartMenuItem.setEnabled( false );

				// Items 0 and 1 of menu 0 are disabled as well.
				JMenu dlMenu = mb.getMenu( 0 );
				JMenuItem font = dlMenu.getItem( 0 );
				font.setEnabled( false );
				JMenuItem fontbundle = dlMenu.getItem( 1 );
				fontbundle.setEnabled( false );
			}
		}
	}
}
