/*
 * Builds a modal two-tab properties dialog that edits a connection timeout and an ordered list of
 * translation-table directories, then writes them back to the owning FontDownloaderMainFrame.
 * setPathList loads the stored "Tablepaths" vector and CTimeOut into the list model and the
 * timeout field. The Add, Remove, Up, Down and Reset buttons then change only the local
 * DefaultListModel. Apply and OK check the timeout with isValidInteger, copy the model into
 * parent.tablePaths through rebuildVector, store both values in parent.userdefs and update the
 * translation manager's path; OK and Cancel also empty the model and hide the dialog. Inner
 * classes supply a digit-only timeout field, a modal dialog for entering a new directory, and
 * absolute-position layout managers for each panel, with labels and several sizes read through
 * getMessage.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//------------------------------------------------------------------------------
//
// EditPropsDialog is the class that creates the actual Edit Properties Dialog, 
// which is a modal dialog. Changes are stored when Apply or OK is pressed.
//
// The layout manager is a multi-tabbed panel. Each panel has its own layout 
// manager.
//
//------------------------------------------------------------------------------
public class EditPropsDialog extends JDialog implements ListCallbackInt
{
    /**
     * Looks up a localized string in the ResourceStrings bundle and loads the bundle on the first
     * call. Field initializers such as WIDTH call this method, so the bundle may be loaded before
     * the constructor body runs. A missing bundle ends the process with exit status 0. A missing
     * key is only printed and yields an empty string.
     */
    public String getMessage(String key)
    {
        if (bundle == null)
        {
	    try 
	    {
	        bundle = ResourceBundle.getBundle("ResourceStrings");
	    } 
	    catch (MissingResourceException e) 
	    {
                System.out.println("Could not load Resources");
                System.exit(0);
            }
        }
        // Starts empty so that a missing key returns "" rather than null.
        String value="";
        try
        {
            value = (String)bundle.getObject(key);
        }
        catch (MissingResourceException e)
        {
            System.out.println("Could not find " + key);
        }
        return value;
    }
    
    /**
     * Filled on first use by getMessage and reused for every later lookup.
     */
    ResourceBundle bundle; // For resource strings
    /**
     * Size of the rigid strip placed above the tabs: 1 pixel wide and 10 pixels tall.
     */
    final Dimension labelvpad = new Dimension(1,10);
    JTabbedPane tabbedPane;
    public FontDownloaderList pathList;
    public DefaultListModel defListModel;
    public JButton addPathButton;
    public JButton removePathButton;
    public JButton upButton;
    public JButton downButton;
    public JButton resetButton;
    NumericField timeoutField;
    public JLabel   timeoutLabel;
    public JButton  cancelButton;
    JButton okButton;
    public JButton  applyButton;
    public JPanel buttonPanel;
    public JLabel label;
    JScrollPane scrollPane;
    FontDownloaderMainFrame parent;
    EditPropsDialog editPropsDialog;
    int[] rowsSelected;
    boolean mouseWasDragged = false;
    /**
     * Text offered in the Add Path field; after each successful add it holds the added directory
     * plus a trailing slash.
     */
    public String lastPath = ""; 

    /**
     * Written into the timeout field when Apply or OK finds it empty or blank, so the Integer
     * parse that follows sees "0".
     */
    static String DEFAULT_TIMEOUT = "0";
    
    /**
     * Dialog size, parsed from resource strings during instance initialization; the resize
     * listener also uses these values as the minimum size.
     */
    final int WIDTH = new Integer(getMessage("dimensions.editpropsdialog_width")).intValue();
    final int HEIGHT = new Integer(getMessage("dimensions.editpropsdialog_height")).intValue();
    /**
     * Gap between the right edge of the Translation Tables panel and its button column, and
     * between that column and the list.
     */
    static int BUTTON_PADDING = 12;
    /**
     * Width and height of the five list-editing buttons placed by CompositePanelLayout, read from
     * resources.
     */
    final int BUTTON_WIDTH = new Integer(getMessage("dimensions.controlbuttonwidth")).intValue();
    final int BUTTON_HEIGHT = new Integer(getMessage("dimensions.okcancelbuttonheight")).intValue();
    /**
     * Left margin of the list and its caption on the Translation Tables tab.
     */
    static int PADDING_LEFT = 12;
    //--------------------------------------------------------------------------
    //
    // Construct the EditPropsDialog
    //
    //--------------------------------------------------------------------------
    public EditPropsDialog(FontDownloaderMainFrame parent)
    {
        super(parent);
        setTitle(getMessage("editpropsdialog.font_downloader_properties"));
        this.parent = parent;
        editPropsDialog = this;

        getContentPane().setLayout(new BorderLayout());
        parent.getSize();
        setSize(WIDTH, HEIGHT);
        // Because the dialog is modal, showing it blocks the caller until OK or Cancel hides it.
        setModal(true);
        defListModel = new DefaultListModel();
        // The list receives this dialog, which implements ListCallbackInt, as its callback target.
        pathList = new FontDownloaderList(defListModel, editPropsDialog);
        pathList.setBackground(Color.white);

        if (defListModel.size() > 0)
            pathList.setSelectedIndex(0);

        // Set up scroll pane for List.
        scrollPane = new JScrollPane(pathList, 
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        label = new JLabel(getMessage("editpropsdialog.path(s)_to_translation_tables:"));

	timeoutLabel = new JLabel(getMessage("editpropsdialog.connection_timeout_(seconds)"));
        // The field starts with the main frame's static CTimeOut; setPathList later rewrites it
        // from the parent instance.
        timeoutField = new NumericField();
        timeoutField.setBackground(Color.white);
        timeoutField.setText(Integer.toString(FontDownloaderMainFrame.CTimeOut)); 

	// Set up tabbed panel.
        tabbedPane = new JTabbedPane();
        
        // The buttons must exist before ButtonPanelLayout, addActions and CompositePanelLayout
        // run, because each of them uses the button fields directly.
        createControlButtons();
        buttonPanel = new JPanel(false);
        // The layout's constructor itself adds OK, Apply and Cancel to this panel.
        buttonPanel.setLayout(new ButtonPanelLayout(buttonPanel));

        addActions();

        // CompositePanelLayout adds the buttons, scrollPane and label to this panel in its
        // constructor, so all of them must already be built above.
        JPanel compositePanel = new JPanel(true);
	compositePanel.setLayout(new CompositePanelLayout(compositePanel));

	JPanel genPropsPanel = new JPanel(true);
	// GeneralPropsPanelLayout's constructor adds timeoutField and timeoutLabel to the General tab.
	genPropsPanel.setLayout(new GeneralPropsPanelLayout(genPropsPanel));

        tabbedPane.addTab(getMessage("editpropsdialog.general"), genPropsPanel);
        tabbedPane.addTab(getMessage("editpropsdialog.translation_tables"), compositePanel);
	tabbedPane.setSize(WIDTH, HEIGHT-40);
        // General is tab 0 and Translation Tables is tab 1; the change listener below relies on
        // this order.
        tabbedPane.setSelectedIndex(0);

        // Final arrangement: a fixed 10-pixel gap on top, the tabs in the center and the
        // OK/Apply/Cancel row at the bottom.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(Box.createRigidArea(labelvpad), "North");
        getContentPane().add(tabbedPane, "Center");
        getContentPane().add(buttonPanel, "South");

	// Turn on double buffering
	RepaintManager repaintManager = RepaintManager.currentManager(editPropsDialog);
	// Double buffering is turned on for the repaint manager serving this dialog if it was off.
	if (!repaintManager.isDoubleBufferingEnabled())
           repaintManager.setDoubleBufferingEnabled(true);

        // Each activation moves focus to the timeout field. invokeLater defers the request until
        // the activation event has been fully processed.
        addWindowListener(new WindowAdapter()
        {
            public void windowActivated(WindowEvent e)
            {
                Runnable forGettingFocus = 
                new Runnable()
                {
                    public void run()
                    {
                        timeoutField.requestFocus();
                    }
                };
                SwingUtilities.invokeLater(forGettingFocus);
            }

        });
        
        // Stops the dialog from shrinking below WIDTH by HEIGHT. If either side is smaller, both
        // sides are reset, so a window dragged wider but too short also loses the extra width.
        addComponentListener(new ComponentAdapter()
            {
                public void componentResized(ComponentEvent e)
                {
                    JDialog dialog = (JDialog) e.getComponent();
                    Dimension windim = dialog.getSize();

                    if (windim.width < WIDTH || windim.height < HEIGHT)
		        setSize(WIDTH,HEIGHT);
                }
            });
       
        // Places the dialog's top-left corner directly below the main frame, aligned with the
        // frame's left edge.
        Dimension compsize = parent.getSize();
        setLocation(parent.getLocation().x, parent.getLocation().y+compsize.height);

        // No row is selected yet, so Remove and the reordering buttons start disabled; setPathList
        // enables them again based on the stored paths.
        removePathButton.setEnabled(false);
        upButton.setEnabled(false);
        downButton.setEnabled(false);

        // Escape anywhere in the dialog acts as a click on Cancel, including Cancel's emptying of
        // the list model.
        if (cancelButton != null)
            cancelButton.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        cancelButton.doClick();
                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Ctrl+Enter anywhere in the dialog acts as a click on OK.
        if (okButton != null)
            okButton.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        okButton.doClick();
                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // On each tab switch, focus moves into the newly shown tab; the selected index is compared
        // with constants from TabbedPropertiesDialog.
        tabbedPane.addChangeListener(new ChangeListener() 
        {
            public void stateChanged(ChangeEvent evt) 
            {
                int index = tabbedPane.getSelectedIndex();
                int count = tabbedPane.getTabCount();
                String title = tabbedPane.getTitleAt(index);
                
                // Entering the General tab dispatches a ComponentEvent on the tabbed pane and then
                // gives focus to the timeout field.
                if (index == TabbedPropertiesDialog.TAB_INDEX_0)
		{
		    ComponentEvent ce = 
		    new ComponentEvent(tabbedPane, 101);

		    tabbedPane.dispatchEvent(ce);

		    timeoutField.grabFocus();
		}
                
                // Entering the Translation Tables tab focuses the list and enables Apply and OK.
                if (index == TabbedPropertiesDialog.TAB_INDEX_1)
                {
		    pathList.grabFocus();
		    applyButton.setEnabled(true);
		    okButton.setEnabled(true);
                }
            }
        });
        
    }


    //-----------------------------------------------------------------------------------
    //
    // Method to create the control buttons of the dialog.
    // This method instantiates the buttons and sets their mnemonics.
    //
    //-----------------------------------------------------------------------------------

    void createControlButtons()
    {
        // Creates the eight buttons for both tabs and the bottom row. Only the five list buttons
        // get Alt mnemonics, and Reset uses S.
        addPathButton = new JButton(getMessage("editpropsdialog.add"));
        removePathButton = new JButton(getMessage("editpropsdialog.remove"));
        upButton = new JButton(getMessage("editpropsdialog.up"));
        downButton = new JButton(getMessage("editpropsdialog.down"));
        resetButton = new JButton(getMessage("editpropsdialog.reset"));
        applyButton = new JButton(getMessage("editpropsdialog.apply"));
        okButton = new JButton(getMessage("editpropsdialog.ok"));
        cancelButton = new JButton(getMessage("editpropsdialog.cancel"));

        addPathButton.setMnemonic(KeyEvent.VK_A);
        removePathButton.setMnemonic(KeyEvent.VK_R);
        resetButton.setMnemonic(KeyEvent.VK_S);
        upButton.setMnemonic(KeyEvent.VK_U);
        downButton.setMnemonic(KeyEvent.VK_D);
    }


    //----------------------------------------------------------------------
    //
    // Method to set the path list from the VectorDatabase info 
    // (userdefs.objectforkey)
    //
    //----------------------------------------------------------------------
    public void setPathList()
    {
        // Reads the stored "Tablepaths" vector from the parent's user defaults and makes it the
        // parent's current tablePaths. Rows are inserted at indices 0 to size-1, so the model is
        // expected to be empty; OK and Cancel clear it for that reason.
        parent.tablePaths = (Vector) parent.userdefs.objectForKey("Tablepaths");

        if(!parent.tablePaths.isEmpty())
        {
	    addPathButton.setEnabled(true);
	    removePathButton.setEnabled(true);
            resetButton.setEnabled(true);

            int size = parent.tablePaths.size();

            // Reordering needs at least two entries, so with exactly one entry Up and Down stay
            // disabled.
            if (size > 1)
	    {
	        upButton.setEnabled(true);
		downButton.setEnabled(true);
	    } 
	    else
	    {
	        upButton.setEnabled(false);
		downButton.setEnabled(false);
	    }

	    for(int i = 0; i < size; i++)
	        defListModel.add(i, ((String)parent.tablePaths.elementAt(i)));
       
	    // Selects the first path so that Remove, Up and Down have a target.
	    pathList.setSelectedIndex(0);
        }     
        else
        {
            // With no stored paths, only Add and Reset have anything to act on.
            removePathButton.setEnabled(false);
	    addPathButton.setEnabled(true);
            resetButton.setEnabled(true);
	    upButton.setEnabled(false);
	    downButton.setEnabled(false);
	}
        
        // Shows the parent's current timeout, which Apply and OK keep in step with the stored
        // "Timeout" value.
        timeoutField.setText(Integer.toString(parent.CTimeOut));
    }


    //-------------------------------------------------------------------------------
    //
    // Adds actions (listeners) to all of the buttons of the dialog
    //
    //-------------------------------------------------------------------------------
    void addActions()
    {
        // Swaps the selected row with the row above and moves the selection along. For example,
        // with [a, b, c] and b selected, the list becomes [b, a, c] and row 0 is selected. Row 0
        // is left unchanged.
        upButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                int index = pathList.getSelectedIndex();
                if (index != 0)
                {
                    String tmp = (String) defListModel.getElementAt(index - 1);
                    defListModel.setElementAt((String) defListModel.getElementAt(index), index - 1);
                    defListModel.setElementAt(tmp, index);
                    pathList.setSelectedIndex(index - 1);
                    pathList.ensureIndexIsVisible(index - 1);
                }
            }
        });

        // Mirror of Up: swaps the selected row with the row below unless it is already last. With
        // [a, b, c] and b selected, the result is [a, c, b] with row 2 selected.
        downButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                int index = pathList.getSelectedIndex();
                if (index != defListModel.size() - 1)
                {
                    String tmp = (String) defListModel.getElementAt(index + 1);
                    defListModel.setElementAt((String) defListModel.getElementAt(index), index + 1);
                    defListModel.setElementAt(tmp, index);
                    pathList.setSelectedIndex(index + 1);
                    pathList.ensureIndexIsVisible(index + 1);
                }
            }
        });
        
        // Replaces the whole list with the single platform default path from XlatManager, which is
        // why reordering is disabled. The parent sees this change only after Apply or OK.
        resetButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                
                upButton.setEnabled(false);
                downButton.setEnabled(false);

                defListModel.clear(); //Remove all

                // Add the default
                defListModel.addElement(XlatManager.GetPlatformDefaultPath());
                pathList.setSelectedIndex(0);
		
		addPathButton.setEnabled(true);
		removePathButton.setEnabled(true);
                resetButton.setEnabled(true);
            }
        });
        
         
        //----------------------------------------------------------------------
        //
        // Action listener for the cancel button..
        //
        //----------------------------------------------------------------------

        cancelButton.addActionListener(new ActionListener()
        {
            // Discards the edits by emptying the model, so the next setPathList starts from an
            // empty list; parent.tablePaths and userdefs are left as they were.
            public void actionPerformed(ActionEvent evt)
            {
                defListModel.clear();

                editPropsDialog.setVisible(false);
          
            }
        });


        // Apply stores the edits and keeps the dialog open. It does not clear the model, so the
        // list goes on showing the saved paths.
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {

        	String fieldvalue = timeoutField.getText();
        	int caseval = isValidInteger(fieldvalue);

      		// Results 1 and 2 reject the input: an error box appears, the text is selected for
      		// retyping and nothing is stored. Result -1 (blank) falls through after the field is
      		// reset to DEFAULT_TIMEOUT.
      		if (caseval == 1)
        	{
		    JOptionPane.showMessageDialog(editPropsDialog,
		    getMessage("editpropsdialog.the_timeout_value_is_not_a_valid_integer"),
		    getMessage("downloadfontsetdialog.error"),
                    JOptionPane.ERROR_MESSAGE);
		    timeoutField.selectAll();
		    return;
        	}
      		else if (caseval == 2) 
        	{
            	    JOptionPane.showMessageDialog(editPropsDialog,
            	    getMessage("editpropsdialog.the_timeout_value_entered_exceeds_the_maximum_possible_value"),
            	    getMessage("downloadfontsetdialog.error"),
                    JOptionPane.ERROR_MESSAGE);

            	    timeoutField.selectAll();
            	    return;
        	}	
      		else if (caseval == -1) 
        	{ 
            	    timeoutField.setText(DEFAULT_TIMEOUT);
		}

	        // A non-empty model replaces the contents of parent.tablePaths in display order, and
	        // an empty model leaves the vector empty. In both cases the vector is then stored
	        // under "Tablepaths".
	        if (!defListModel.isEmpty())
	        {
		    rebuildVector();
		    
		    parent.userdefs.add("Tablepaths", parent.tablePaths);
		}
	        else
		{
		    // removeAllElements empties the same vector object in place instead of creating a new
		    // one.
		    parent.tablePaths.removeAllElements();
		    parent.userdefs.add("Tablepaths", parent.tablePaths);
		}  
		
		// Validation has limited the text to at most nine digits or the default "0", so it parses
		// into an int. The value is saved both in userdefs and in parent.CTimeOut.
		Integer i = new Integer(timeoutField.getText().trim());
		parent.userdefs.add("Timeout", i);
		parent.CTimeOut = i.intValue();

	        // The translation manager's path is replaced only when the parent's colon-separated
	        // path differs from XlatManager.GetPath().
	        String newPath = parent.getColonSeparatedPath();
	        if (!newPath.equals(XlatManager.GetPath()))
	            parent.xman.SetPath(newPath);
	    }
        });
        
        // OK repeats Apply's validation and storage, then also empties the list model and hides
        // the dialog, so the next setPathList starts from a clean model.
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {

        	String fieldvalue = timeoutField.getText();
        	int caseval = isValidInteger(fieldvalue);

      		if (caseval == 1)
        	{
		    JOptionPane.showMessageDialog(editPropsDialog,
		    getMessage("editpropsdialog.the_timeout_value_is_not_a_valid_integer"),
		    getMessage("downloadfontsetdialog.error"),
                    JOptionPane.ERROR_MESSAGE);
		    timeoutField.selectAll();
		    return;
        	}
      		else if (caseval == 2) 
        	{
            	    JOptionPane.showMessageDialog(editPropsDialog,
            	    getMessage("editpropsdialog.the_timeout_value_entered_exceeds_the_maximum_possible_value"),
            	    getMessage("downloadfontsetdialog.error"),
                    JOptionPane.ERROR_MESSAGE);

            	    timeoutField.selectAll();
            	    return;
        	}	
      		else if (caseval == -1) 
        	{  
            	    timeoutField.setText(DEFAULT_TIMEOUT);
		}

	        if (!defListModel.isEmpty())
	        {
		    rebuildVector();
		    
		    parent.userdefs.add("Tablepaths", parent.tablePaths);
		}
	        else
		{
		    parent.tablePaths.removeAllElements();
		    
		    parent.userdefs.add("Tablepaths", parent.tablePaths);
		}  
		
		// Runs after rebuildVector has copied the rows; clearing earlier would save an empty list.
		defListModel.clear();

		Integer i = new Integer(timeoutField.getText().trim());
		parent.userdefs.add("Timeout", i);
		parent.CTimeOut = i.intValue();

		editPropsDialog.setVisible(false);

	        // Same path comparison as in Apply, done after the dialog has been hidden.
	        String newPath = parent.getColonSeparatedPath();
	        if (!newPath.equals(XlatManager.GetPath()))
	            parent.xman.SetPath(newPath);
	    }
        });

        //----------------------------------------------------------------------
        //
        // Action listener for a remove path request
        //
        //----------------------------------------------------------------------
        removePathButton.addActionListener(new ActionListener()
        {
            // Removes every selected row. With nothing selected, an error message is shown
            // instead.
            public void actionPerformed(ActionEvent evt)
            {      
	        if(!pathList.isSelectionEmpty())
	        {
	            int[] currentSelections = pathList.getSelectedIndices();

	            int selSize = currentSelections.length;
	            for(int i = 0; i < selSize; ++i)
	            {
      		        // Selected indices arrive in increasing order, and each removal shifts later
      		        // rows up by one, so the i-th index is reduced by i. For selections 1, 3 and
      		        // 4, the removals happen at 1, 2 and 2.
      		        int index = currentSelections[i] - i;
      		        defListModel.removeElementAt(index);
    	            }
    	            
    	            // Selects again at the last removed position, clamped to the new end. Removing
    	            // rows 3 and 4 from a five-row list leaves three rows, so index 4 becomes 2.
    	            if (defListModel.size() > 0)
    	            {
    	                int selLen = currentSelections.length;
    	                int index = currentSelections[selLen - 1];
    	                if (index >= defListModel.size())
    	                    index = defListModel.size() - 1;
    	                
    	                pathList.setSelectedIndex(index);
    	            }
    	            	
    	            // Button states follow the new size: Remove needs one row, Up and Down need
    	            // two, and Add and Reset are always enabled again.
    	            if(defListModel.size() == 0)
    	            {     	           
    		        removePathButton.setEnabled(false);
    		    }
    		    
    		    if (defListModel.size() < 2)
    	            {     	           
    		        upButton.setEnabled(false);
    		        downButton.setEnabled(false);
    		    }
    		    
    		    if (defListModel.size() >= 2)
    	            {     	           
    		        upButton.setEnabled(true);
    		        downButton.setEnabled(true);
    		    }

    	            addPathButton.setEnabled(true);
                    resetButton.setEnabled(true);

    	            return;
	        } 

            	String invalidMessage = 
            	getMessage("editpropsdialog.no_path_selected_for_removal_dot__please_select_a_path_first_dot_");

            	JOptionPane.showMessageDialog(editPropsDialog,
            	invalidMessage,
            	getMessage("editpropsdialog.error"),
            	JOptionPane.ERROR_MESSAGE);
            }
        });
        
        //---------------------------------------------------------
        //
        // Adding a new path to the list
        //
        //---------------------------------------------------------
        addPathButton.addActionListener(new ActionListener()
        {
            // Opens a modal AddPathDialog and waits until it is hidden. A null result means the
            // user cancelled or no directory was accepted.
            public void actionPerformed(ActionEvent evt)
            {  
                String path = null;
                
                final AddPathDialog addDialog = new AddPathDialog(parent);
   	        addDialog.show();

                path = addDialog.getNewPathName();

                if (path != null)
                {
    		    File pathFile = new File(path);

    		    // The dialog has already accepted only a directory. The path is made canonical
    		    // where possible and kept as entered if getCanonicalPath throws.
    		    if (pathFile.isDirectory()) 
	            {
        		// Put it in the list as a valid path name

                        try 
                        {
                            path = pathFile.getCanonicalPath();
                        } 
                        catch (IOException io) 
                        {
                        }
                    
 	                defListModel.addElement(path);
        	        // setSelectedValue selects the first equal entry, which may be an earlier
        	        // duplicate; the setSelectedIndex that follows moves the selection to the new
        	        // last row.
        	        pathList.setSelectedValue(path, true);
        	        int lastIndex = defListModel.size() - 1;
        	        pathList.setSelectedIndex(lastIndex);
        	        pathList.ensureIndexIsVisible(lastIndex);
                    
        	        // The next Add Path dialog opens with this directory and a trailing slash
        	        // already filled in.
        	        lastPath = path + "/";
        	        // Enables Remove once a row exists, and Up and Down once there are two rows.
        	        if(defListModel.size() >= 1)
        		    removePathButton.setEnabled(true);
        	    
        	        if (defListModel.size() >= 2)
        	        {
        		    upButton.setEnabled(true);
        		    downButton.setEnabled(true);
        	        }
    		   } 
	        }
            }
        });
    }
    
    
    //------------------------------------------------------------------------------
    //
    // PathList is a JList that scrolls its nearest Swing ancestor to the origin
    //             
    //------------------------------------------------------------------------------
    
    class PathList extends JList
    {
    	public PathList(DefaultListModel dlm)
        {
            super(dlm);
        }
	
        /**
         * Ignores contentRect. It climbs the parent chain past non-Swing containers and asks the
         * first JComponent to show a 10 by 10 area at its origin; if there is no such ancestor,
         * nothing scrolls.
         */
        public void scrollRectToVisible(Rectangle contentRect)
	{
            Container parent = getParent();
            
            while (parent != null)
            {
	        parent.getBounds();
	        if (parent instanceof JComponent)
	        {
	            ((JComponent)parent).scrollRectToVisible(new Rectangle(0,0,10,10));
	            return;
	        }
	        else
	        {
	            parent = parent.getParent();
	        }
            }	
	
	}
    } 
    
      
    
    /**
     * Modal dialog that asks for one directory name and exposes it through getNewPathName; the
     * caller reads the result after show returns.
     */
    class AddPathDialog extends JDialog
    {
        // Objects sections
        FocusableTextField newPath;
        JButton okButton;
	JButton cancelButton;
        AddPathDialog addPathDialog;
        /**
         * Stays null unless OK accepted an existing directory; each failed OK sets it back to
         * null.
         */
        String newPathString = null;
        
        // Constants

        final int ADD_WIDTH = 380;
        /**
         * Fixed size of the add dialog, which cannot be resized.
         */
        final int ADD_HEIGHT = 150;
        
        // Construct the dialog
        public AddPathDialog(JFrame myparent)
        {
            super(myparent);
            setTitle(getMessage("editpropsdialog.add_path"));
            
            JLabel label = new JLabel(getMessage("editpropsdialog.add_path_name:"));

            addPathDialog = this;
            // The field is filled with lastPath and fully selected, so typing replaces the
            // suggested text.
            newPath = new FocusableTextField(lastPath);
            newPath.setBackground(Color.white);

            // Set selection offset to the beginning of the text string
            newPath.scrollRectToVisible(new Rectangle()); 
            newPath.selectAll();

            JPanel labelPanel = new JPanel();
            labelPanel.setLayout(new GridLayout(0,1));
            labelPanel.add(label);

            JPanel fieldPanel = new JPanel();
            fieldPanel.setLayout(new GridLayout(0,1));
            fieldPanel.add(newPath);
            newPath.setColumns(20);

            JPanel textPanel = new JPanel();
            textPanel.setLayout(new BoxLayout(textPanel,BoxLayout.X_AXIS));
            textPanel.add(labelPanel);
            textPanel.add(fieldPanel);

            textPanel.setBorder(new EmptyBorder(10,10,10,10));

	    JPanel compositePanel = new JPanel();
	    GridBagLayout gbl = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0.0;
	    gbc.weighty = 1.0;

            gbl.setConstraints(compositePanel, gbc);
	    compositePanel.add(textPanel);
            
            JPanel buttonPanel = new JPanel();
            okButton = new JButton(getMessage("editpropsdialog.ok"));
            cancelButton = new JButton(getMessage("editpropsdialog.cancel"));

            // The owner must be a FontDownloaderMainFrame, because both buttons take its
            // globalButtonDim as their preferred size.
            Dimension dim = ((FontDownloaderMainFrame)myparent).globalButtonDim;
            cancelButton.setPreferredSize(dim);
            okButton.setPreferredSize(dim);

            okButton.setMnemonic(KeyEvent.VK_O);
            cancelButton.setMnemonic(KeyEvent.VK_C);

            // Gives the text field the OK and Cancel buttons that its key handling clicks for
            // Alt+O, Alt+C and Ctrl+Enter.
            newPath.actionKeys(okButton, cancelButton);
            addFieldActions();
            
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            
            JPanel bottomPanel = new JPanel();
            bottomPanel.setLayout(new BoxLayout(bottomPanel,BoxLayout.X_AXIS));
            // A 126-pixel strut pushes the OK and Cancel pair toward the right of the bottom row.
            bottomPanel.add(Box.createRigidArea(new Dimension(126,1)));
	    bottomPanel.add(buttonPanel);

            getContentPane().add(compositePanel, "West");
	    getContentPane().add(bottomPanel, "South");
        
            setSize(ADD_WIDTH,ADD_HEIGHT);            
            setModal(true);
            setResizable(false);
            // Opens at the same top-left corner as the properties dialog.
            setLocation(editPropsDialog.getLocation());
        
            // Focus goes to the text field after each activation, deferred with invokeLater as in
            // the main dialog.
            addWindowListener(new WindowAdapter()
            {
                public void windowActivated(WindowEvent e)
                {
                    // Give the focus to the text field
                    Runnable forGettingFocus = 
                    new Runnable()
                    {
                        public void run()
                        {
                            newPath.requestFocus();
                        }
                    };
                    SwingUtilities.invokeLater(forGettingFocus);
                }
            }); 
        }
        
        void addFieldActions()
        {   
            // OK Button
            
            okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // Trimming first means input made only of blanks counts as empty.
                    newPathString = newPath.getText().trim();
                    
                    // Empty input shows an error and keeps the dialog open, with a null result.
                    if((newPathString == null) || (newPathString.length() == 0))
                    {
            	        String emptyMessage = 
            	        getMessage("editpropsdialog.new_path_field_is_empty");

            	        JOptionPane.showMessageDialog(addPathDialog,
            	        emptyMessage,
            	        getMessage("editpropsdialog.error"),
            	        JOptionPane.ERROR_MESSAGE);
            		
            		newPathString = null;
           		
            		return;
		    }

    		    File pathFile = new File(newPathString);
		
		    // An existing directory hides the dialog with newPathString set. Anything else clears
		    // the field, shows an error and keeps the dialog open.
		    if (pathFile.isDirectory()) 
	            {
		    
        		addPathDialog.setVisible(false);
    		    } 
    		    else
    		    {
            	        String invalidMessage = 
            	        getMessage("editpropsdialog.path_name_does_not_exist");
            	        
            	        newPath.setText("");
       
            	        JOptionPane.showMessageDialog(addPathDialog,
            	        invalidMessage,
            	        getMessage("editpropsdialog.error"),
            	        JOptionPane.ERROR_MESSAGE);
            		
            		newPathString = null;


            	    }
                }
            });
            
            // CANCEL BUTTON ACTION
            
            cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // Hides the dialog and leaves newPathString alone. While the dialog is
                    // showing, that field is null, because only an OK that also hides the dialog
                    // leaves it non-null.
                    addPathDialog.setVisible(false);
                }
            });

            // Enter in the field triggers OK, and so runs the same checks as the button.
            newPath.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent evt)
                {
                    int key = evt.getKeyCode();

                    switch (key)
                    {
                    case KeyEvent.VK_ENTER:
                        okButton.doClick();
                        break;

                    case KeyEvent.VK_O:
                        if (evt.isAltDown())
                        {
                            okButton.doClick();
                            evt.consume();
                            return;
                        }
                        break;

                    }
                }
            });
        }
        
        /**
         * Returns the accepted, trimmed directory name, or null.
         */
        public String getNewPathName()
        {
            return newPathString;
        }
        
    }
   
    //---------------------------------------------------------------------------------
    //
    // Text field that only accepts digit keystrokes (used for the timeout value).
    //
    //---------------------------------------------------------------------------------
    
    class NumericField extends JTextField implements KeyListener
    {
        public NumericField()
        {
            addKeyListener(this);
        }

        /**
         * Consumes any typed character that is not a digit before the text field can insert it.
         */
        public void keyTyped(KeyEvent e)
        {
            char c = e.getKeyChar();

	    if (!Character.isDigit(c)) {
	        e.consume();
	    }
        }
	
        public void keyPressed(KeyEvent e) 
        {
        }


        public void keyReleased(KeyEvent e) 
        {
        }
    }
    
    //-------------------------------------------------------------------
    //
    // Text field that intercepts Alt+O, Alt+C and Ctrl+Enter to trigger
    // the OK and cancel buttons of its dialog
    //
    //-------------------------------------------------------------------
    class FocusableTextField extends JTextField
    {
        JButton okButton;
        JButton escapeButton;
            
        public FocusableTextField(String text)
        {
            super(text);
        }

        public boolean isFocusTranversable()
        {
            return true;
        }
            
        /**
         * Stores the buttons that processKeyEvent clicks; until this is called, okButton stays
         * null.
         */
        public void actionKeys(JButton okButton, JButton escapeButton)
        {
            this.okButton = okButton;
            this.escapeButton = escapeButton;
        }

        /**
         * Handles shortcuts before normal text processing: Alt+O clicks OK, Alt+C clicks the
         * escape button and Ctrl+Enter clicks OK. Each click happens only on KEY_PRESSED, so one
         * press and release give one click.
         */
        public void processKeyEvent(KeyEvent e)
        {
            if (okButton != null)
            {
                if ((e.getKeyCode() == KeyEvent.VK_O) && (e.isAltDown()))
                {
                    if (e.getID() == KeyEvent.KEY_PRESSED )
                        okButton.doClick();

                    // Both the press and the release of Alt+O are consumed and not passed on.
                    e.consume();
                    return;
                }
            }
                
            // Alt+C events return without calling super.processKeyEvent, so the field and its key
            // listeners never see them.
            if ((e.getKeyCode() == KeyEvent.VK_C) && (e.isAltDown()))
            {
                if (e.getID() == KeyEvent.KEY_PRESSED )
                    escapeButton.doClick();
                return;
            }

            // Every event with Control held ends here, so the field's own Control key bindings and
            // key listeners do not receive it.
            if (e.isControlDown())
            {
                if ((e.getKeyCode() == KeyEvent.VK_ENTER) && ( e.getID() == KeyEvent.KEY_PRESSED ))
                    okButton.doClick();

                e.consume();
                return;
            }
                    
            String enteredText = getText().trim();
            if (enteredText.length() == 0)
            {
                super.processKeyEvent(e);
                return;
            }
                    
            super.processKeyEvent(e); 
        }
                
    }        
    
    //------------------------------------------------------------------------
    //
    // Layout methods
    //
    //------------------------------------------------------------------------
    
    public class CompositePanelLayout implements LayoutManager
    {
        
	JPanel panel;
	int panelWidth;
	int panelHeight;
	int buttonX;
	int scrollPaneWidth;
	int scrollPaneHeight;
	
	/**
	 * Adds the seven Translation Tables components to the panel. The layout places them by
	 * absolute bounds and ignores add and remove notifications.
	 */
	public CompositePanelLayout(Container c)
	{
	    panel = (JPanel) c;
	    panel.add(removePathButton);
     	    panel.add(addPathButton);
     	    panel.add(resetButton);
     	    panel.add(upButton);
     	    panel.add(downButton);
     	    panel.add(scrollPane);
     	    panel.add(label);
	}
	
	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}
    
	/**
	 * Preferred and minimum sizes are both a fixed 395 by 302, whatever the contents.
	 */
	public Dimension preferredLayoutSize(Container parent) 
	{
	    Dimension dim = new Dimension(0,0);
	    dim.width = 395;
	    dim.height = 302;
	    return dim;
	}
	
	public Dimension minimumLayoutSize(Container parent) 
	{
	    Dimension dim = new Dimension(0,0);
	    dim.width = 395;
	    dim.height = 302;
	    return dim;
	}
	
	/**
	 * Buttons sit in a right-hand column and the list fills the rest. For example, with a panel
	 * width of 395 and a BUTTON_WIDTH of 100, buttonX is 395 - 100 - 12 = 283 and the scroll pane
	 * is 395 - 100 - 24 - 12 = 259 wide. It spans x 12 to 271, leaving a 12-pixel gap before the
	 * buttons.
	 */
	public void layoutContainer(Container parent) 
	{
	    Dimension d = new Dimension();
	    d = panel.getSize(d);
	    panelWidth = d.width;
	    panelHeight = d.height;
	    buttonX = panelWidth - BUTTON_WIDTH - BUTTON_PADDING;
	    scrollPaneWidth = panelWidth - BUTTON_WIDTH - BUTTON_PADDING * 2 - PADDING_LEFT;
	    // The scroll pane starts at y 22, below the caption, and ends 12 pixels above the bottom
	    // of the panel.
	    scrollPaneHeight = panelHeight - 22 - 12;

	    // Buttons in a group are 35 pixels apart, with larger 45-pixel steps before Up and before
	    // Reset to separate the three groups.
	    addPathButton.setBounds(buttonX, 22, BUTTON_WIDTH, BUTTON_HEIGHT);
     	    removePathButton.setBounds(buttonX, 57, BUTTON_WIDTH, BUTTON_HEIGHT);
      	    upButton.setBounds(buttonX, 102, BUTTON_WIDTH, BUTTON_HEIGHT);
      	    downButton.setBounds(buttonX, 137, BUTTON_WIDTH, BUTTON_HEIGHT);
      	    resetButton.setBounds(buttonX, 182, BUTTON_WIDTH, BUTTON_HEIGHT);
	    scrollPane.setBounds(PADDING_LEFT, 22, scrollPaneWidth, scrollPaneHeight);
	    // The caption sits above the list at y 5 and is 14 pixels tall.
	    label.setBounds(PADDING_LEFT, 5, 213 + 45, 14);
	}
    }
    
    public class GeneralPropsPanelLayout implements LayoutManager
    {
        
	JPanel panel;

	
	public GeneralPropsPanelLayout(Container c)
	{
	    // Adds the timeout field and its label to the General panel; both are then placed at fixed
	    // positions.
	    panel = (JPanel) c;
	    panel.add(timeoutField);
	    panel.add(timeoutLabel);
	}
	
	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}
    
	public Dimension preferredLayoutSize(Container parent) 
	{
	    Dimension dim = new Dimension(0,0);
	    dim.width = 395;
	    dim.height = 302;
	    return dim;
	}
	
	public Dimension minimumLayoutSize(Container parent) 
	{
	    Dimension dim = new Dimension(0,0);
	    dim.width = 395;
	    dim.height = 302;
	    return dim;
	}
	
	/**
	 * Fixed positions: the label spans x 12 to 212, and the field starts at 12 + 6 + 180 + 18 + 5
	 * = 221; both are at y 40.
	 */
	public void layoutContainer(Container parent) 
	{
	    int padding_left = 12;
	    timeoutField.setBounds(padding_left + 6 + 180 + 18 + 5, 40, 145, 20);
	    timeoutLabel.setBounds(padding_left, 40, 200, 14);
	}
    }
    
    public class ButtonPanelLayout implements LayoutManager
    {
	
	JPanel panel;
	int buttonX;
	int panelWidth;
	int panelHeight;
	
	/**
	 * Gap between neighbouring bottom buttons and between the last button and the right edge.
	 */
	int padding = 5;
	/**
	 * OK/Cancel button size, read from resources when the layout is created.
	 */
	int buttonWidth = new Integer(getMessage("dimensions.okcancelbuttonwidth")).intValue();
	int buttonHeight = new Integer(getMessage("dimensions.okcancelbuttonheight")).intValue();
	
	public ButtonPanelLayout(Container c)
	{
	    panel = (JPanel) c;
	    panel.add(okButton);
	    panel.add(applyButton);
	    panel.add(cancelButton);
	}
	
	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}
    
	public Dimension preferredLayoutSize(Container parent) 
	{
	    Dimension dim = new Dimension();
	    dim.width = 385;
	    dim.height = 67;
	    return dim;
	}
	
	public Dimension minimumLayoutSize(Container parent) 
	{
	    Dimension dim = new Dimension();
	    dim.width = 385;
	    dim.height = 67;
	    return dim;
	}
	
	public void layoutContainer(Container parent) 
	{
	    Dimension d = new Dimension();
	    d = panel.getSize(d);
	    panelWidth = d.width;
	    panelHeight = d.height;
	    // Right-aligns the three buttons with 5-pixel gaps. With a 385-pixel panel and, for
	    // example, 80-pixel buttons, buttonX is 385 - 15 - 240 = 130, so OK, Apply and Cancel
	    // start at 130, 215 and 300, and Cancel ends 5 pixels from the edge.
	    buttonX = panelWidth - 3 * padding - 3 * buttonWidth;
	    
            okButton.setBounds(buttonX, 15, buttonWidth, buttonHeight);
            applyButton.setBounds(buttonX + (buttonWidth + padding), 15, buttonWidth, buttonHeight);
            cancelButton.setBounds(buttonX + (2 * (buttonWidth + padding)), 15, buttonWidth, buttonHeight);
	} 
    }
    
    //------------------------------------------------------------------
    //
    // Method to check for integer value 
    //
    //------------------------------------------------------------------
    public int isValidInteger(String value)
    {
      // Return codes are -1 for an empty string or blanks only, 1 for any non-digit, 2 for more
      // than nine characters, and 0 otherwise. The value is trimmed before the emptiness test.
      value = value.trim();
      if (value.equals(""))
          return -1;
      int size = value.length();
    
      // Nine digits cap the value at 999,999,999, below Integer.MAX_VALUE of 2,147,483,647, so the
      // later Integer parse cannot overflow. Ten characters, such as "1234567890", return 2 even
      // though that number would fit.
      if(size > 9)
          return 2; // To prevent an integer overflow
      
      // Any non-digit, including an inner space or a minus sign, returns 1, so both "12a" and "-5"
      // fail.
      for(int i = 0; i < size; i++)
      {
          if(!Character.isDigit(value.charAt(i)))
              return 1;
      }
    
      return 0;
    }
    
    /**
     * Sets the list buttons from the number of selected rows. With exactly one selected row, Add
     * and Reset are enabled, and Up and Down are also enabled when the list's model holds two or
     * more rows. Any other count disables Add, Up, Down and Reset; Remove keeps its current state.
     */
    public void SetSelectedCount(int numElements)
    {
	if (numElements == 1)
	{
	     addPathButton.setEnabled(true);
	     resetButton.setEnabled(true);

	     if (pathList.defListModel.size() >= 2)
	     {
		 upButton.setEnabled(true);
		 downButton.setEnabled(true);
	     }
	}
	else
	{
	    addPathButton.setEnabled(false);

	    upButton.setEnabled(false);
	    downButton.setEnabled(false);

	    resetButton.setEnabled(false);
	}
    }
    
    /**
     * Double clicks on the list have no effect.
     */
    public void MouseDoubleClicked()
    {
    }

    //----------------------------------------------------------------------
    //
    // Method used to rebuild Vector Database when changes are made and save
    // is selected 
    //
    //----------------------------------------------------------------------
    public void rebuildVector()
    {
        // Empties parent.tablePaths in place and refills it with the model rows in display order,
        // so the parent keeps the same vector object.
        parent.tablePaths.removeAllElements();
        int size = defListModel.size();
    
        for(int i = 0;i < size; i++)
            parent.tablePaths.addElement(defListModel.elementAt(i));
    }


}
