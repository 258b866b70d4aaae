import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class BadFontDialog extends JDialog {
    ResourceBundle  bundle;   
    
    //descr: retrieve value corresponding to a token from ResourceStrings   
    //param: key - token representing a string   
    //return: string corresponding to the argument key   
    public String getMessage(String key) {   
        // The bundle is loaded once, on the first call, which happens during field initialisation.
        // A missing bundle exits the program, and a missing key yields an empty string.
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
            System.out.println("Could not find " + key);   
        }   
        return value;   
    }   
    
    //declarations and initialisations
    public JPanel mainpanel;
    public JLabel toplabel;
    public JLabel bottomlabel;
    public JButton continueButton;
    public JButton cancelbutton;
    public JTextArea ta;
    public JScrollPane jsp;
    public BadFontDialog bfd;
    /**
     * This stays null until a button is pressed, so getValue returns null if the dialog is closed
     * any other way.
     */
    public Boolean continueFlag;
    /**
     * These are read before the constructor body runs. A missing or non-numeric value throws
     * NumberFormatException and the dialog is not built.
     */
    final int WIDTH = new Integer(getMessage("dimensions.badfontdialog_width")).intValue();
    final int HEIGHT = new Integer(getMessage("dimensions.badfontdialog_height")).intValue();
    final int BUTTON_WIDTH = new Integer(getMessage("dimensions.okcancelbuttonwidth")).intValue();
    final int BUTTON_HEIGHT = new Integer(getMessage("dimensions.okcancelbuttonheight")).intValue();
    
    //descr:	Creates a dialog box which displays a list of bad fonts and gives an option to
    //		the user to continue or cancel downloading of the the remaining fonts in the list..
    //		
    //param: 	badfontList - array of fonts that cannot be downloaded to the printer.
    public BadFontDialog(String[] badfontList) {
        //sets the title of this dialogbox
        setTitle(getMessage("badfontdialog.list_of_unavailable_fonts"));
        
        //sets some properties of this dialog box.
        setSize(WIDTH,HEIGHT);
        setResizable(false);
        setModal(true);
        // The inner listeners hide the dialog through this reference.
        bfd = this;
        
        //main panel where other objects like read-only textarea, buttons are added.
        mainpanel = new JPanel();
        
        //creation of label objects at the top and bottom of the the read-only textarea.
        toplabel  = new JLabel (getMessage("badfontdialog.the_following_fonts_are_unavailable_for_downloading:"));
        bottomlabel = new JLabel (getMessage("badfontdialog.would_you_like_to_continue_or_cancel_downloading_the_remaining_available_fonts?"));
        
        //creation of read-only textarea object.
        ta = new JTextArea(5,1);
        // Fonts are listed one per line with wrapping off, so long names scroll sideways. An empty
        // list leaves the area blank.
        ta.setLineWrap(false);
        ta.setWrapStyleWord(true);
        ta.setEditable(false);
        ta.setBackground(Color.white);
        
        //adding of bad fonts to the textarea.
        for(int i=0;i<badfontList.length;i++)
            ta.append(badfontList[i]+"\n");
        jsp = new JScrollPane(ta, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        
        // Continue button
        continueButton = new JButton(getMessage("badfontdialog.continue"));
        
        // Cancel button
        cancelbutton = new JButton(getMessage("badfontdialog.cancel"));
        
        //add logic to the objects of this dialog.
        addActions();
        
        // The layout adds the components itself, so they must all exist before this line.
        // addActions also needs both buttons.
        mainpanel.setLayout( new BadFontPanelLayout(mainpanel) );
        getContentPane().add(mainpanel);
        
        
        //to retain focus on the continue button on activation
        addWindowListener(new WindowAdapter() {
            // This is deferred with invokeLater so the focus request follows activation. Continue
            // regains focus each time the dialog is activated.
            public void windowActivated(WindowEvent e) {
                Runnable forGettingFocus = new Runnable() {
                    public void run() {
                        continueButton.requestFocus();
                    }
                };
                SwingUtilities.invokeLater(forGettingFocus);
            }
        });
        
    }
    
    //descr:	Defines actions for various objects used in this dialog.
    //param: 	None.
    void addActions() {
        //action to be performed on seleciting continue.
        continueButton.addActionListener(new ActionListener() {
            // descr:	action to be performed when continue is selected.
            // param: 	None.
            public void actionPerformed(ActionEvent evt) {
                // The flag is set before hiding, so it is ready when the modal show call returns
                // to its caller.
                continueFlag = new Boolean(true);
                bfd.setVisible(false);
            }
        });

        //action to be performed on selecting cancel.        
        cancelbutton.addActionListener(new ActionListener() {
            // descr:	action to be performed when cancel is selected.
            // param: 	None.
            public void actionPerformed(ActionEvent evt) {
                continueFlag = new Boolean(false);
                bfd.setVisible(false);
            }
        });

        // get the focusmanager to register continue and cancel actions.
        FdlFocusManager fdlFocusMgr = 
                (FdlFocusManager) FocusManager.getCurrentManager();
        //escape key assigned as accelerator to the cancel action.
        fdlFocusMgr.registerAction(KeyEvent.VK_ESCAPE, cancelbutton, this);
        //enter key assigned as accelerator to the continue action.
        fdlFocusMgr.registerAction(KeyEvent.VK_ENTER, continueButton, this);
        
    }
    
    //descr:	Returns the choice the user made in this dialog.		
    //param: 	Nil.
    //return: 	Continue flag. 
    public Boolean getValue() {
        // Returns TRUE for Continue, FALSE for Cancel, or null if neither was pressed.
        return continueFlag;
    }
    
    
    /**
     * This is an absolute layout with a fixed 495 by 345 size, and all bounds ignore the panel's
     * actual size.
     */
    public class BadFontPanelLayout implements LayoutManager
    {
        JPanel panel;
        public BadFontPanelLayout(Container c)
        {
            panel = (JPanel)c;
            panel.add(jsp);
            panel.add(toplabel);
            panel.add(bottomlabel);
            panel.add(continueButton);
            panel.add(cancelbutton);
        }
        
        public void addLayoutComponent(String name, Component comp){}
        public void removeLayoutComponent(Component comp){}
        public Dimension preferredLayoutSize(Container parent)
        {
            Dimension dim = new Dimension(0,0);
            dim.width=495;
            dim.height=345;
            return dim;
        }
        public Dimension minimumLayoutSize(Container parent)
        {
            Dimension dim = new Dimension(0,0);
            dim.width=495;
            dim.height=345;
            return dim;
        }
        
        public void layoutContainer(Container parent)
        {
            toplabel.setBounds(10,20,300,15);
            jsp.setBounds(10, 40, 470, 200);
            bottomlabel.setBounds(10,260,500,15);
            // Cancel starts 92 pixels right of Continue, so the buttons overlap if the configured
            // button width exceeds 92.
            continueButton.setBounds(300, 280, BUTTON_WIDTH, BUTTON_HEIGHT);
            cancelbutton.setBounds(392, 280, BUTTON_WIDTH, BUTTON_HEIGHT);
        }
    }

}
