/*
 * Collects a printer name, a comment and a printer type in a modal dialog, then validates the name
 * and appends a new row to the printer table of the given PrinterListPanel. On Add, the name must
 * be non-empty, absent from the table's first column and resolvable by InetAddress.getByName. Only
 * then is a name/type/comment row added to the model and to its unsorted copy, selected and
 * scrolled into view, and the main menu items that need a printer are enabled.
 * PrinterNameTextField maps Esc, Alt-A, Alt-C and Ctrl-Enter onto the two buttons, and moves focus
 * on Enter. AddPrinterLayout places every control at fixed pixel positions.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class AddPrinterListDialog extends JDialog {
        
    JButton     addButton;
    JButton     cancelButton;
    JLabel 	prtNameLabel;
    JLabel      commentLabel;
    JLabel      prttypeLabel;
    PrinterNameTextField prtName;
    PrinterNameTextField commentField;
    PrinterListPanel prtList;
    AddPrinterListDialog  thisDialog;
    JComboBox   prttypeSel;
    
    final Dimension vpad5 = new Dimension(1, 5);    
    
    //declarations.
    final int   ADDPRINTER_WIDTH = new Integer(getMessage("dimensions.addprinterdialog_width")).intValue();
    /**
     * Both sizes are parsed from bundle strings while fields initialise, before the constructor
     * body runs. A missing key yields "", and parsing that throws NumberFormatException, so the
     * dialog cannot be built.
     */
    final int   ADDPRINTER_HEIGHT = new Integer(getMessage("dimensions.addprinterdialog_height")).intValue();
    FontDownloaderMainFrame  parent;
    ResourceBundle  bundle;   

    //descr: retrieve value corresponding to the key from ResourceStrings   
    //param: key token representing a string   
    //return: string corresponding to the argument key   	
    public String getMessage(String key) {   
        // Same lazy loading as elsewhere: the first lookup loads ResourceStrings, and failure to
        // find it ends the program.
        if (bundle == null) {   
            try {   
    		bundle = ResourceBundle.getBundle("ResourceStrings");   
            } catch (MissingResourceException mre) {   
                System.out.println("Could not load Resources");   
                System.exit(0);   
            }   
        }   
        String value = "";   
        try {   
            value = (String) bundle.getObject(key);   
        } catch (MissingResourceException mre) {   
            System.out.println("Could not find "+key);   
        }   
        return value;   
    }	  
    
    
    
    public AddPrinterListDialog(FontDownloaderMainFrame parent, 
                                                            PrinterListPanel prtList) {

        // Modal and owned by the main frame, so show() blocks the caller until the dialog is
        // hidden by Add or Cancel.
        super(parent, true);
        setTitle(getMessage("fontdownloadermainframe.add_printer"));
        this.parent = parent;
        this.prtList = prtList;
        // The anonymous listeners below need the dialog itself; inside them, this would mean the
        // listener object.
        this.thisDialog = this;
        addButton = new JButton(getMessage("fontdownloadermainframe.add"));
        cancelButton = new JButton(getMessage("fontdownloadermainframe.cancel"));
        

        addWindowListener( new WindowAdapter() {
                public void windowActivated(WindowEvent e) {
                    // The focus request is deferred with invokeLater so it runs after the
                    // activation event is fully processed. Each activation therefore puts the
                    // caret in the name field.
                    Runnable forGettingFocus = new Runnable() {
                              public void run() {
                                    prtName.requestFocus();
                              }
                    };
                    SwingUtilities.invokeLater(forGettingFocus);
                }
        });

        // createObjects must run before addActions, before the comment field key listener and
        // before the layout is built, because all of them dereference the fields it assigns.
        createObjects(ADDPRINTER_WIDTH);
        addActions();
        setResizable(false);
        setModal(true);
        setSize(ADDPRINTER_WIDTH, ADDPRINTER_HEIGHT);        
        
        // Releasing Enter in the comment field moves focus on to the type selector. This listener
        // is registered alongside the empty one added in addActions.
        commentField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                int code = evt.getKeyCode();
                if (code==KeyEvent.VK_ENTER ) {
                    prttypeSel.requestFocus();
                }
            }
        });
        
        JPanel compositePanel = new JPanel();
        compositePanel.setLayout(new AddPrinterLayout(compositePanel));
        
        getContentPane().add(compositePanel, BorderLayout.CENTER);
        
        Dimension dim = parent.getSize();
        // Places the dialog's top-left corner at the parent's left edge, just below its bottom
        // edge. For example, a parent at (100, 50) with height 400 puts the dialog at (100, 450).
        setLocation(parent.getLocation().x, parent.getLocation().y+dim.height);
    }

    //descr:	Call constructors for various objects used in this class. 
    //param: 	width - an integer which represents width of dialog component.		
    void createObjects(int width) {
        prtNameLabel = new JLabel(getMessage("fontdownloadermainframe.printer_name:"), SwingConstants.RIGHT);
        commentLabel = new JLabel(getMessage("fontdownloadermainframe.comment:"), SwingConstants.RIGHT);
        prttypeLabel = new JLabel(getMessage("fontdownloadermainframe.tcp/ip_printer_type:"), SwingConstants.RIGHT);
    
        // The preferred width is the dialog width minus 160; for example, 520 gives 360. Only
        // prtName gets checkFlag true, which enables the Enter-to-comment jump in processKeyEvent.
        commentField = new PrinterNameTextField(parent, width-160, false);
        prtName = new PrinterNameTextField(parent, width-160, true);
        commentField.setBackground(Color.white);
        prtName.setBackground(Color.white);
        
        // Both fields get Cancel as their escape button and Add as their add button, so the
        // shortcuts work from either field.
        prtName.actionKeys(cancelButton, addButton);
        commentField.actionKeys(cancelButton, addButton);
        
        
        prttypeSel = new JComboBox();
        // add printer types
        prttypeSel.addItem("Generic (Port 9100)");
        prttypeSel.addItem("Xerox 4900");
        prttypeSel.addItem("Xerox 4915");
        prttypeSel.addItem("Xerox 4920");
        prttypeSel.addItem("Xerox 4925");
     }
    
    public void show() {
        // The dialog is created once and reused, so both fields are cleared on every show; the
        // type selection keeps its last value.
        prtName.setText("");
        commentField.setText("");
        super.show();
    }
    
    //descr:	Defines actions for various objects used in this dialog.
    //param: 	None.
    void addActions() {        
        // add action listener for Add button to add new printer to list             
        addButton.addActionListener(new ActionListener() {
            // descr:	action to be performed when the user selects Add.
            //a) checks whether the printer name can be resolved to an address,
            //b) adds the printer to the printer list if it can,
            //c) if the printername specified by user already exists, a message is displayed to the user.
            //param: 	None
            public void actionPerformed(ActionEvent e) {
                    
                Vector      newPrinter = new Vector();
                // Trimming makes a whitespace-only name count as empty and keeps surrounding
                // spaces out of the stored name.
                String  printerName = prtName.getText().trim();
		String prttype = (String) prttypeSel.getSelectedItem();
                if (printerName.length() == 0) {
                    JOptionPane.showMessageDialog(parent,
                        getMessage("fontdownloadermainframe.no_printer_name_specified"),
                        "Error", JOptionPane.ERROR_MESSAGE);    
                    return;
                }
                String      comments = commentField.getText().trim();
                String currentname;
                // The duplicate check compares the new name exactly, and case-sensitively, with
                // column 0 of every row. The first match shows an error and returns with the
                // dialog still open.
                int numRows = prtList.prtTable.getRowCount();                    
                // check if the printername entered already exists
                if (numRows > 0) {
                    for (int i = 0; i < numRows; i++) {
                        currentname = (String) prtList.prtTable.getValueAt(i, 0);
                        if (currentname.equals(printerName) ) {
                            JOptionPane.showMessageDialog(
                                                                null, getMessage("fontdownloadermainframe.printer_name_already_exists_dot__please_change_the_printer_name"), 
                                                                    "Error", JOptionPane.ERROR_MESSAGE);    
                            return;
                        }
                    }
                }        
                MessageFormat mf = new MessageFormat("");
                Object[] obj = {printerName};
                InetAddress ipaddr = null;
                // The error text is formatted before the lookup, with the printer name as argument
                // {0}.
                String errstr = mf.format(getMessage("fontdownloadermainframe.ip_address_of_the_printer"), obj);
                try {
                    // For a host name this does a name-service lookup on the event thread; a
                    // literal IP address is accepted without one. On failure the name is selected
                    // so the user can retype it, and the dialog stays open.
                    ipaddr = InetAddress.getByName(printerName);
                }
                catch (UnknownHostException exp) {
                    JOptionPane.showMessageDialog(
                                                            parent, errstr, "Error", 
                                                            JOptionPane.ERROR_MESSAGE);
                    prtName.selectAll();
                    return;
                }
                // Element order must match the table columns: name, type, comment.
                newPrinter.addElement(printerName);
                newPrinter.addElement(prttype);
                newPrinter.addElement(comments);
                // The same Vector is added to the visible model and appended to the unsorted copy,
                // so restoring the unsorted order still includes the new printer. A missing copy
                // is started fresh.
                SortableTable model = (SortableTable) prtList.prtTable.getModel();
                model.addRow(newPrinter);
                Vector unsorted = model.getUnsortedDataVector();
                if (unsorted == null) {
                    unsorted = new Vector();
                }
                unsorted.addElement(newPrinter);
                model.setUnsortedDataVector(unsorted); // sync
                DefaultListSelectionModel rowSelector = 
                                            (DefaultListSelectionModel) prtList.prtTable.getSelectionModel();
                // The new row is taken to be the last one; for example, with 4 rows after the add,
                // index 3 is selected and scrolled into view.
                numRows = prtList.prtTable.getRowCount() - 1;
                rowSelector.setSelectionInterval(numRows, numRows);
                Rectangle visRect = prtList.prtTable.getCellRect(numRows, 0, true);
                prtList.prtTable.scrollRectToVisible(visRect);
                // Hiding the dialog ends the modal show() call that opened it.
                thisDialog.setVisible(false);
                //After adding the printer, make one row always selected
                
                KeyEvent keyevt = new KeyEvent(prtList.prtTable, KeyEvent.KEY_PRESSED,0,0,KeyEvent.VK_END);
                // A synthetic End press and release are sent to the table as if the user had typed
                // them; what they do depends on the table's own key handling.
                prtList.prtTable.dispatchEvent(keyevt);
                keyevt = new KeyEvent(prtList.prtTable, KeyEvent.KEY_RELEASED,0,0,KeyEvent.VK_END);
                prtList.prtTable.dispatchEvent(keyevt);
                
                //the table is not empty, so enable the following menu items
                JMenuBar  mb = parent.getFMenuBar();
                // Menus and items are found by position: menu 2 items 1, 3 and 5, and menu 0 items
                // 0 and 1. Reordering the main frame's menus requires changing these indices
                // together.
                JMenu prtMenu = mb.getMenu(2);
                JMenuItem delMenuItem = prtMenu.getItem(1);
                delMenuItem.setEnabled(true);
                JMenuItem propMenuItem = prtMenu.getItem(5);
                propMenuItem.setEnabled(true);
                
                JMenuItem restartMenuItem = prtMenu.getItem(3);
                restartMenuItem.setEnabled(true);
                
                JMenu dlMenu = mb.getMenu(0);
                
                JMenuItem font = dlMenu.getItem(0);
                font.setEnabled(true);
                JMenuItem fontbundle = dlMenu.getItem(1);
                fontbundle.setEnabled(true);
                
            }
        });
            
            
            
        // action for cancel action listener    
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                    // Cancel only hides the dialog; the typed text is cleared by the next show().
                    thisDialog.setVisible(false);
            }
        });
            
        prtName.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                
            }
            public void keyReleased(KeyEvent evt) {
                
            }    
        });
        commentField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                
            }
            public void keyReleased(KeyEvent evt) {
                
            }    
        });
	}
	
    /**
     * A text field with a fixed preferred width and key shortcuts wired to the dialog's buttons
     * through actionKeys.
     */
    class PrinterNameTextField extends JTextField {
        JButton escapeButton, addButton;
        FontDownloaderMainFrame parent;
        int textLen;
        boolean checkFlag;
        ResourceBundle bundle;
        
    
    	public String getMessage(String key) {   
    	    if (bundle == null) {   
        	try {   
            	    bundle = ResourceBundle.getBundle("ResourceStrings");   
        	} catch (MissingResourceException mre) {   
            	    System.out.println("Could not load Resources");   
            	    System.exit(0);   
        	}   
    	    }   
    	    String value = "";   
    	    try {   
        	value = (String) bundle.getObject(key);   
    	    } catch (MissingResourceException mre) {   
       	     System.out.println("Could not find "+key);   
    	    }   
    	    return value;   
    	}	
        
        public PrinterNameTextField(FontDownloaderMainFrame parent, int width, 
                                                                boolean checkFlag) {
            this.parent = parent;
            // The width is used only by getPreferredSize; the height still comes from the
            // superclass.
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
            this.escapeButton = escapeButton;
            this.addButton = addButton;
        }
        
        public Dimension getPreferredSize() {
            
            return new Dimension(textLen, super.getPreferredSize().height);
        }
        
        
        /**
         * Shortcuts are checked before any text handling. Esc, Alt-A and Alt-C fire only on
         * KEY_PRESSED, but return for every event id, so matching released and typed events never
         * reach the field.
         */
        public void processKeyEvent(KeyEvent e) {
            
            // Cancels the add dialog if Esc is pressed
            if (escapeButton != null && e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                if (e.getID() == KeyEvent.KEY_PRESSED)
                    escapeButton.doClick();
                return;
            }
            
            // If Alt-A is pressed click the 'add' button
            if ( addButton != null && e.getKeyCode() == KeyEvent.VK_A && 
                                                            e.isAltDown() ) {
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    addButton.doClick();    
                }
                e.consume();
                return;
            }
            
            // If Alt-C is pressed click the 'cancel' button
            if (e.getKeyCode() == KeyEvent.VK_C && e.isAltDown() ) {
                if (e.getID() == KeyEvent.KEY_PRESSED)
                    escapeButton.doClick();
                return;
            }
            
            // Ctrl-Enter clicks the 'add' button; all other Ctrl keys are swallowed
            if (e.isControlDown()) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER ) {
                    if (e.getID() == KeyEvent.KEY_PRESSED) {
                        addButton.doClick();
                    }
                }
                e.consume();
                return;
            }
            
            String enteredText = getText().trim();
            
            // With blank text, every key goes to normal processing, so Enter in an empty name
            // field does not move focus.
            if (enteredText.length() == 0) {
                super.processKeyEvent(e);
                return;
            }
            
            if (checkFlag) {
                String printername = enteredText;
                // For the name field only, releasing Enter with text present moves focus to the
                // comment field of the dialog reached through the main frame's addPrinterListener.
                // That release is not passed on to the field.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getID() == KeyEvent.KEY_RELEASED) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        parent.addPrinterListener.addPrinter.commentField.requestFocus();
                    }
                    return;
                }
            }
            super.processKeyEvent(e);
        
        }
    }     
  /**
   * Constructing this layout also adds all eight controls to the panel, so the panel is filled as
   * soon as setLayout receives it.
   */
  public class AddPrinterLayout implements LayoutManager {
        JPanel panel;
        int panelWidth;
        int panelHeight;
        
        public AddPrinterLayout(Container c) {
            
            panel = (JPanel) c;
            panel.add(prtName);
            panel.add(commentField);
            panel.add(prttypeSel);
            panel.add(prtNameLabel);
            panel.add(commentLabel);
            panel.add(prttypeLabel);
            panel.add(addButton);
            panel.add(cancelButton);
    
        }
        public void addLayoutComponent(String name, Component comp) {
    
        }
        
        public void removeLayoutComponent(Component comp) {}
        
        /**
         * Preferred and minimum sizes are fixed and tiny; the real size comes from setSize on the
         * dialog.
         */
        public Dimension preferredLayoutSize (Container parent) {
                Dimension dim = new Dimension(0,0);
                dim.width = 1;
                dim.height = 2;
                
                return dim;
        }
        
        public Dimension minimumLayoutSize (Container parent) {
                Dimension dim = new Dimension(0,0);
                dim.width = 1;
                dim.height = 2;
                return dim;
        }
        
        public void layoutContainer(Container parent) {
        
            Dimension d = new Dimension();
            d = panel.getSize(d);
            panelWidth = d.width;
            panelHeight = d.height;
            //declarations
            int textfieldHeight=25;
            int labelHeight=25;
            int padding=30;
            // The button sizes are parsed from the bundle on every layout pass.
            int buttonWidth=new Integer(getMessage("dimensions.okcancelbuttonwidth")).intValue();
            int buttonHeight=new Integer(getMessage("dimensions.okcancelbuttonheight")).intValue();
            // The buttons are right-aligned with 30 px gaps, both at y 180. For example, panel
            // width 520 and button width 80 give Cancel at x 410 and Add at x 300.
            int buttonX=panelWidth-padding-buttonWidth;
            cancelButton.setBounds(buttonX,180,buttonWidth,buttonHeight);
            buttonX = buttonX-padding-buttonWidth;
            addButton.setBounds(buttonX,180,buttonWidth,buttonHeight);
            // The rows sit at y 20, 55 and 90, 35 px apart. Labels span x 15 to 145 and
            // right-align against the fields, which start at x 150.
            prtName.setBounds(150,20,357,textfieldHeight);
            commentField.setBounds(150,55,357,textfieldHeight);
            prttypeSel.setBounds(150,90,357,textfieldHeight);
            prtNameLabel.setBounds(15,20,130,labelHeight);
            commentLabel.setBounds(15,55,130,labelHeight);
            prttypeLabel.setBounds(15,90,130,labelHeight);

        }
    }         
}
