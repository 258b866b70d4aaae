import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Text field with a fixed preferred width that maps Escape, Alt+A, Alt+C and Ctrl+Enter to the
 * buttons given through actionKeys.
 */
class PrinterNameTextField extends JTextField {

    JButton escapeButton;
    JButton addButton;
    FontDownloaderMainFrame parent;
    int textLen;
    boolean checkFlag;
    
    ResourceBundle bundle;

    public String getMessage(String key) {
        if(bundle == null) {
            try {
                bundle = ResourceBundle.getBundle("ResourceStrings");
            } catch(MissingResourceException eee) {
                System.out.println("Could not load Resources");
                System.exit(0);
            }
        }
        String value = "";
        try {
            value = (String)bundle.getObject(key);
        } catch(MissingResourceException mre) {
            System.out.println("Could not find " + key);
        }
        return value;
    }

    /**
     * The width is the preferred width in pixels; the height comes from JTextField's own preferred
     * size.
     */
    public PrinterNameTextField(FontDownloaderMainFrame parent, int width, boolean checkFlag) {
        this.parent = parent;
        textLen = width;
        this.checkFlag = checkFlag;
    }

    public boolean setRequestFocusEnabled() {
        return true;
    }

    public boolean isFocusTranversable() {
        return true;
    }

    public void actionKeys(JButton escapeButton, JButton addButton) {
        this.escapeButton =  escapeButton;
        this.addButton = addButton;
    }
    
    public Dimension getPreferredSize() {
        return new Dimension(textLen, super.getPreferredSize().height);
    }

    /**
     * The checks run in this order, and the first match returns. Escape and Alt+C click the escape
     * button only on KEY_PRESSED. Alt+A clicks add only on KEY_PRESSED but is consumed for every
     * event type, so no 'a' is typed. Every Ctrl combination is consumed, and only Ctrl+Enter on
     * press clicks add.
     */
    public void processKeyEvent(KeyEvent e) {

    	if ( (escapeButton != null) &&
    			(e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
    		if (e.getID() == KeyEvent.KEY_PRESSED)
    			escapeButton.doClick();
    		return;
    	} 
    	else if ( (addButton != null) &&
                (e.getKeyCode() == KeyEvent.VK_A) && (e.isAltDown()))
    	{
    		if (e.getID() == KeyEvent.KEY_PRESSED)
    			addButton.doClick();
    		e.consume();
    		return;
    	} 
    	else if ((e.getKeyCode() == KeyEvent.VK_C) && (e.isAltDown())) {
    		if (e.getID() == KeyEvent.KEY_PRESSED)
    			escapeButton.doClick();
    		return;
    	}
    	else if ( e.isControlDown() ) {
    		if ( (e.getKeyCode() == KeyEvent.VK_ENTER) && 
    				(e.getID() == KeyEvent.KEY_PRESSED))
    		{
    			addButton.doClick();
			}
    		e.consume();
    		return;
    	}

        // Empty or blank text skips the ENTER handling below and gets normal processing.
        String enteredText = getText().trim();

        // If it is empty, then call the super class and return
        if (enteredText.length() == 0) {
            super.processKeyEvent(e);
            return;
        }

        // When the flag is set, releasing ENTER moves focus to the comment field
        if ( checkFlag ) {
            String printername = enteredText;
            // Only the ENTER release is taken here and not passed on; ENTER press and typed events
            // still reach the superclass.
            if ((e.getKeyCode() == KeyEvent.VK_ENTER) && 
                    (e.getID() == KeyEvent.KEY_RELEASED))
            {
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // ENTER found
                    parent.addPrinterListener.addPrinter.commentField.requestFocus();
                }
                return;
            } 
        }
        super.processKeyEvent(e);
    }
}
