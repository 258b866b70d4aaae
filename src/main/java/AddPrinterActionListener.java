import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddPrinterActionListener extends AbstractAction {
    
    AddPrinterListDialog addPrinter;
    PrinterListPanel prtList;
    
    public AddPrinterActionListener(PrinterListPanel prtList) {
        this.prtList = prtList;
    }
    
    //descr:	On a actionevent for the add printer button or menuitem, this method creates a dialog which 
    //		accepts a valid printername from the user.
    //param: 	evt -  object that stores the event information for the add printer button or menuitem 
    public void actionPerformed(ActionEvent evt) {
        
        // The dialog is built on first use and reused afterwards. The panel must already sit
        // inside a FontDownloaderMainFrame by then, or the cast fails.
        if (addPrinter == null) {
            FontDownloaderMainFrame fdl = 
                            (FontDownloaderMainFrame) prtList.getTopLevelAncestor();
            addPrinter = new AddPrinterListDialog(fdl, prtList);
        }
        addPrinter.show();
                        
    }
    
    //descr: 	Returns true if the action can be performed, false otherwise.
    //param:	None.
    //return:   true if the action can be performed, false otherwise.	
    public boolean isEnabled() {
        // Always enabled, whatever setEnabled was given.
        return true;
    }
}
