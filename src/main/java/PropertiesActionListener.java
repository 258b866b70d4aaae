/*
 * Opens the properties dialog for the printer selected in the main frame's table. It pings the
 * printer first and shows a connection error when ping exits non-zero; if ping cannot be run at
 * all, the exception is ignored and the action carries on. It reuses fdl.prtProps when that object
 * already names this printer and otherwise replaces it. It then marks the frame busy, starts the
 * dialog's Runnable on a maximum-priority thread and has the dialog load the properties on the
 * current thread.
 */
import java.awt.event.ActionEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class PropertiesActionListener extends AbstractAction{
    TabbedPropertiesDialog userProps = null;
    FontDownloaderMainFrame fdl;
 
    ResourceBundle bundle;
    /**
     * Same lookup as the other classes: the bundle is loaded on first use, a missing bundle exits
     * the process, and a missing key yields an empty string.
     */
    public String getMessage(String key) {
	if (bundle == null)
	    try {
		bundle = ResourceBundle.
		    getBundle("ResourceStrings");
	    } catch (MissingResourceException mre) {
		System.out.println("Could not load Resources");
		System.exit(0);
	    }
	
	String value = "";
	try {
	    value = (String) bundle.getObject(key);
	} catch (MissingResourceException mre) {
	    System.out.println("Could not find " + key);
	}
	return value;
    }  

    public PropertiesActionListener(FontDownloaderMainFrame f1){
	super();
	fdl = f1;
    }  
	
    public void actionPerformed(ActionEvent evt){
	int row = fdl.prtList.prtTable.getSelectedRow();
	// getSelectedRow returns -1 when no row is selected.
	if( row == -1)
	    return;
	   
	String printerName = (String)fdl.prtList.prtTable.getValueAt(row, 0);
	
	// pass the printer name as a single argument so it cannot add options
	String[] cmd = {"/usr/sbin/ping", printerName};
					
	try {
	    Process proc = Runtime.getRuntime().exec(cmd);	
	    // waitFor blocks this thread until ping exits, and only exit status 0 counts as reachable.
	    int val = proc.waitFor();	
	    if (val != 0) { 
		String errMsg = getMessage("fontdownloadermainframe.printer") + " " + printerName + " is not responding.\n";
		errMsg = errMsg + getMessage("fontdownloadermainframe.please_check_the_connections_and_try_again");
		JOptionPane.showMessageDialog(fdl, 
		     errMsg, 
		     getMessage("fontdownloadermainframe.connection_error"), 
		     JOptionPane.ERROR_MESSAGE);
	    
	        return;
	    }
         } catch (Exception exp){ 
         }
          
	if(fdl.prtProps == null){
	    fdl.prtProps = new PrinterProperties(printerName,fdl);
	} else {
	  
	    // the selected printerName is not the same as the one
	    // in prtProps
       	    String currentPrtName = fdl.prtProps.getPrinterName();
	    if(!printerName.equals(currentPrtName)){

	        fdl.prtProps.close();
		fdl.prtProps = new PrinterProperties(printerName,fdl);
	    }
	}
	
	fdl.setBusy(true);
	userProps = new TabbedPropertiesDialog(fdl,
					       fdl.prtProps);
	userProps.setTitle(printerName);
        Thread t = new Thread(userProps);
	t.setPriority(Thread.MAX_PRIORITY);
	t.start();
	userProps.getPrinterProperties();
    }
}
