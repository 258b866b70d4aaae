/*
 * Shows a modal dialog that lists font bundles as a bundle name and a font count, and lets the
 * user add, clone, edit, remove, rename or restore factory bundles. The table is filled from the
 * shared UserDefaults object: the "FontsetList" key holds the bundle names, and each
 * "fontset.<name>" key holds that bundle's font array. Most buttons change the SortableTable model
 * and the matching UserDefaults keys together. OK rewrites "FontsetList" from the table's rows,
 * while Cancel deletes the keys of the current rows and writes back the names and arrays captured
 * when the table was filled. The shared isOpened flag keeps the edit, remove and rename actions
 * from overlapping, and FontSetDialogLayout places each control at absolute coordinates computed
 * from the panel size.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
  * The bundle list dialog box.  From here, the user can add, remove, clone,
  * edit, rename, and set all the bundles to factory settings.
  */
public class DownloadFontSetDialog extends JDialog implements ListCallbackInt {
	/**
	 * Read only by setFontList and getListSize; its selected value names the bundle whose key
	 * setFontList overwrites.
	 */
	public FontDownloaderList fontsetList;
	/**
	 * Selection model shared with the bundle table; it allows several separate intervals, so the
	 * remove action can delete many rows at once while other actions use the first selected row.
	 */
	DefaultListSelectionModel rowSelector;
	/**
	 * Table view over sortableModel; its two columns are built by hand in createBundleListTable
	 * rather than taken from the model.
	 */
	PrinterTable fontbundleList;
	JTableHeader header = null;
	/**
	 * Model rows hold the bundle name in column 0 and the font count in column 1, with the count
	 * stored as a String.
	 */
	SortableTable sortableModel;
	/**
	 * The two localized header strings, passed again each time FillTable replaces the model's data
	 * vector.
	 */
	Vector columnIds;
	TableColumn col1, col2;

	//  Used to track the opening of the Edit Font Dialog Box 
	public Boolean isOpened = new Boolean(false);

	/**
	 * When saveFlag is true and editFlag is false, cloneFontButton and editFontButton are never
	 * created and stay null, which is why many uses test them first.
	 */
	public JButton okButton, addFontButton, removeFontButton, cloneFontButton, editFontButton, renameFontButton, defaultButton, cancelButton;
	/**
	 * Shared store that every action writes into directly, so changes reach it before OK or Cancel
	 * is pressed.
	 */
	UserDefaults ud = FontDownloaderMainFrame.userdefs;
	JScrollPane scrollPane;
	/**
	 * Points to this dialog so the anonymous listeners can hide it.
	 */
	DownloadFontSetDialog downloadFontSetDialog;
	public DefaultListModel defListModel;
	public Boolean downloadSync = new Boolean(false);
	FontDownloaderMainFrame parentframe;
	String[] flist;
	/**
	 * Bundle-name array as first read by FillTable; Cancel stores it back as "FontsetList".
	 */
	Object[] initialFontsetList;
	/**
	 * Snapshot of every bundle's name and font array taken by FillTable; Cancel writes these
	 * arrays back to undo changes made in the dialog.
	 */
	Fonts[] fonts;
	PrinterProperties prtProps;
	/**
	 * With editFlag false, a true saveFlag selects the reduced mode that shows only Remove and
	 * Rename beside the table; every other combination shows all six side buttons.
	 */
	boolean saveFlag;
	boolean editFlag;
	/**
	 * Stored and returned unchanged by setListSelections and getListSelections; nothing else in
	 * this class reads it.
	 */
	public int rowsSelected[];
	/**
	 * Both sizes are parsed from the resource bundle while the dialog is being built; a missing
	 * key makes getMessage return an empty string, which Integer.valueOf rejects with a
	 * NumberFormatException. The same values serve as the minimum size enforced on resize.
	 */
	final int WIDTH = Integer.valueOf(getMessage("dimensions.downloadfontsetdialog_width")).intValue();
	final int HEIGHT = Integer.valueOf(getMessage("dimensions.downloadfontsetdialog_height")).intValue();
	String downloadStatusStr;
	JPanel compositePanel;
	ResourceBundle bundle;

	/**
	 * Helper method to get message from properties file.
	 */
	public String getMessage(String key) {
		// The bundle is loaded once, on the first call; a missing "ResourceStrings" bundle prints
		// a message and ends the whole JVM through System.exit.
		if (bundle == null) {
			try {
				bundle = ResourceBundle.getBundle("ResourceStrings");
			} catch (MissingResourceException e) {
				System.out.println("Could not load Resources");
				System.exit(0);
			}
		}
		// A missing key is printed and answered with an empty string instead of an exception, so
		// callers receive "" as a label or title.
		String value = "";
		try {
			value = (String) bundle.getObject(key);
		} catch (MissingResourceException e) {
			System.out.println("Could not find " + key);
		}
		return value;
	}

	/**
	 * Builds the dialog in a fixed order: table, then buttons, then layout, then listeners. The
	 * layout constructor adds the buttons to the panel, and addActions attaches handlers to them,
	 * so both need createControlButtons to have run first.
	 */
	public DownloadFontSetDialog(FontDownloaderMainFrame parentframe,
			PrinterProperties prtProps, boolean saveFlag, boolean editFlag) {
		super(parentframe);
		setTitle(getMessage("downloadfontsetdialog.font_bundle_list"));
		this.parentframe = parentframe;
		this.prtProps = prtProps;
		this.saveFlag = saveFlag;
		this.editFlag = editFlag;
		// The edit title replaces the default title set just above.
		if (editFlag) {
			setTitle(getMessage("downloadfontsetdialog.edit_font_bundle_list"));
		}
		Dimension	dim = parentframe.getSize();
		// The dialog starts modal at the resource-defined size, so showing it blocks the caller
		// until OK or Cancel hides it.
		setSize(WIDTH, HEIGHT);
		setModal(true);
		downloadFontSetDialog = this;
		// FillTable runs inside this call while every button is still null; the table's mouse
		// listener reads editFontButton only when a click arrives, so this order is allowed.
		createBundleListTable();
		createControlButtons();
		int width = getSize().width;
		compositePanel = new JPanel();
		// Layout manager used for laying out
		// controls of the Dialog Box
		compositePanel.setLayout(new FontSetDialogLayout(compositePanel));
		// Keeps the dialog from shrinking below the resource size: if either side is smaller, both
		// are reset. For example, dragging to a wider but shorter window snaps back to WIDTH by
		// HEIGHT.
		addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					JDialog dialog = (JDialog) e.getComponent();
					Dimension windim = dialog.getSize();
					if ((windim.width < WIDTH)
							|| (windim.height < HEIGHT)) {
						setSize(WIDTH, HEIGHT);
					}
				}
			});
		getContentPane().add(compositePanel, "Center");
		Dimension dim_parent = parentframe.getSize();
		// Places the dialog's top-left corner at the parent's left edge, just below the parent's
		// bottom edge.
		setLocation(parentframe.getLocation().x, parentframe.getLocation().y
				+ dim_parent.height);
		// Add all the actions (Actions refers to operations
		// performed by various control buttons).
		addActions();
		// The current focus manager is cast to FdlFocusManager, so a different manager being
		// installed ends construction with a ClassCastException. Each call passes a key code, the
		// button for that key and this dialog.
		FdlFocusManager fdlFocusMgr = (FdlFocusManager)FocusManager.getCurrentManager();
		fdlFocusMgr.registerAction(KeyEvent.VK_ESCAPE, cancelButton, this);
		fdlFocusMgr.registerAction(KeyEvent.VK_INSERT, addFontButton, this);
		fdlFocusMgr.registerAction(KeyEvent.VK_DELETE, removeFontButton,this);
		fdlFocusMgr.registerAction(KeyEvent.VK_ENTER, editFontButton, this);
		// Ctrl+Enter clicks OK from anywhere in the window, even when another component has focus.
		if(okButton != null)
		okButton.registerKeyboardAction(new ActionListener()
			{
			public void actionPerformed(ActionEvent evt)
			{
				okButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// Turns on double buffering for the repaint manager of this dialog's root pane if it is
		// off.
		RepaintManager repaintManager = RepaintManager.currentManager(getRootPane());
	  if(!repaintManager.isDoubleBufferingEnabled ())
	    {
	    repaintManager.setDoubleBufferingEnabled(true);
	    }
		// In the full mode the table gets focus each time the window is activated; in the reduced
		// save mode the Rename button gets it instead.
		if (!saveFlag || editFlag) {
			addWindowListener(new WindowAdapter() {
					public void windowActivated(WindowEvent e) {
						Runnable forGettingFocus = new Runnable() {
								public void run() {
									fontbundleList.requestFocus();
								}
							};
						// The focus request is deferred with invokeLater so it runs after the
						// activation event has been handled.
						SwingUtilities.invokeLater(forGettingFocus);
					}
				});
		} else if (saveFlag) {
			addWindowListener(new WindowAdapter() {
					public void windowActivated(WindowEvent e) {
						Runnable forGettingFocus = new Runnable() {
								public void run() {
									renameFontButton.requestFocus();
								}
							};
						SwingUtilities.invokeLater(forGettingFocus);
					}
				});
		}
		// Enables or disables the side buttons to match the row count that FillTable loaded.
		SetButtons();
	}
	
	/**
	 * Method to construct font bundle list table using SortableTable as Model.
	 */
	public void createBundleListTable() {
		// Row 0 is selected before any data exists, and FillTable selects it again after loading,
		// so the first bundle starts out selected.
		rowSelector = new DefaultListSelectionModel();
		rowSelector.setSelectionInterval(0, 0);
		rowSelector.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The model starts with zero rows; FillTable later replaces its whole data vector.
		sortableModel = new SortableTable(0);
		fontbundleList = new PrinterTable(sortableModel);
		fontbundleList.setBackground(Color.white);
		fontbundleList.setGridColor(Color.white);
		fontbundleList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// first column is bundle name
		col1 = new TableColumn(0, 100);
		// The identifier and the header value are the same localized string, and the same strings
		// are placed in columnIds below.
		col1.setIdentifier(new String(getMessage("downloadfontsetdialog.bundle_name")));
		col1.setHeaderValue(new String(getMessage("downloadfontsetdialog.bundle_name")));
		// second column is number of fonts in the bundle
		col2 = new TableColumn(1, 100);
		col2.setIdentifier(new String(getMessage("downloadfontsetdialog.number_of_fonts")));
		col2.setHeaderValue(new String(getMessage("downloadfontsetdialog.number_of_fonts")));
		// col1 and col2 are kept as fields so that the layout can set their preferred widths on
		// every layout pass.
		fontbundleList.addColumn(col1);
		fontbundleList.addColumn(col2);
		header = fontbundleList.getTableHeader();
		header.setReorderingAllowed(false);
		header.setResizingAllowed(true);
		fontbundleList.setTableHeader(header);
		// With auto-creation off, later setDataVector calls on the model do not rebuild the
		// columns, so col1 and col2 and their sizing stay in place.
		fontbundleList.setAutoCreateColumnsFromModel(false);
		fontbundleList.setColumnSelectionAllowed(false);
		fontbundleList.setBorder(new EmptyBorder(2, 2, 2, 2));
		// Replaces the table's own selection model with rowSelector, so selection changes made
		// through rowSelector show in the table.
		fontbundleList.setSelectionModel(rowSelector);
		fontbundleList.setGridColor(Color.white);
		fontbundleList.setBackground(Color.white);
		fontbundleList.getCellSelectionEnabled();
		fontbundleList.setSelectionBackground(Color.black);
		fontbundleList.setSelectionForeground(Color.white);
		// The table is wrapped in a scroll pane, which is the component the layout positions and
		// sizes.
		scrollPane = new JScrollPane(fontbundleList);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		columnIds = new Vector();
		columnIds.addElement(new String(getMessage("downloadfontsetdialog.bundle_name")));
		columnIds.addElement(new String(getMessage("downloadfontsetdialog.number_of_fonts")));
		// Sets the model's column identifiers before any data arrives; FillTable passes the same
		// vector again with its data.
		sortableModel.setColumnIdentifiers(columnIds);
		addBundleListListener();
		// Listeners are attached before the data is loaded.
		FillTable();
	}

	/**
	 * Method to add keyboard and mouse listeners for the font bundle list
	 * table.
	 */
	void addBundleListListener() {
		// Key releases are ignored; only key presses are handled below.
		fontbundleList.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					int key = e.getKeyCode();
					switch (key) {
					default:
						return;
					}
				}
				public void keyPressed(KeyEvent e) {
					int key = e.getKeyCode();
					int prevRow, newRow;
					switch (key) {
					// Home selects only the first row and scrolls it into view.
					case KeyEvent.VK_HOME:
						prevRow = 0;
						newRow = 0;
						rowSelector.setSelectionInterval(newRow, prevRow);
						fontbundleList.scrollRectToVisible(
								fontbundleList.getCellRect(0, 0, true));
						repaint();
						break;
					case KeyEvent.VK_END:
						// End selects only the last row, at index row count minus one, and scrolls
						// its cell into view.
						int lastRow = fontbundleList.getRowCount();
						lastRow--;
						prevRow = lastRow;
						newRow = lastRow;
						rowSelector.setSelectionInterval(prevRow, newRow);
						Rectangle visRect = fontbundleList.getCellRect(lastRow, 0, true);
						fontbundleList.scrollRectToVisible(visRect);
						break;
					default:
						break;
					}
				}
			});
		// A double click on a non-empty table acts like pressing Edit; in the reduced mode
		// editFontButton is null and the click does nothing.
		fontbundleList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (fontbundleList.getRowCount() < 1) {
						return;
					}
					int clickCount = e.getClickCount();
					if ((clickCount == 2) && (editFontButton != null)) {
						editFontButton.doClick();
					}
				}
			});
	}
	// Method to populate the font bundle list table.
	void FillTable() {
		// Builds one model row per name in "FontsetList", using the length of that bundle's
		// "fontset.<name>" array as the count. If no name list is stored, the table stays empty
		// and the Cancel snapshot fields are left unset.
		Object[] userFontsetList = ud.arrayForKey("FontsetList");
		if (userFontsetList != null) {
			Vector bundleData = new Vector();
			for (int i = 0; i < userFontsetList.length; i++) {
				Vector record = new Vector();
				String bundlename = (String) userFontsetList[i];
				Object[] objFList = ud.arrayForKey("fontset."
						+ bundlename);
				// The count is the raw array length, so a bundle stored with three entries shows
				// "3".
				Integer numfonts = new Integer(objFList.length);
				String numfontsString = numfonts.toString();
				record.addElement(bundlename);
				record.addElement(numfontsString);
				bundleData.addElement(record);
			}
			// Captures the original names and every bundle's array so that Cancel can restore
			// them.
			initialFontsetList = userFontsetList;
			fonts = new Fonts[userFontsetList.length];
			for (int j = 0; j < userFontsetList.length; j++) {
				fonts[j] = new Fonts(ud
						.arrayForKey("fontset." + (String) userFontsetList[j]),
						(String) userFontsetList[j]);
			}
			// Replaces all rows at once, then reselects the first row.
			sortableModel.setDataVector(bundleData, columnIds);
			fontbundleList.setBackground(Color.white);
			rowSelector.setSelectionInterval(0, 0);
			// Passes the model's current data vector to setUnsortedDataVector.
			Vector tempPrinterList = sortableModel.getDataVector();
			sortableModel.setUnsortedDataVector(tempPrinterList);
		}
	}

        /**
         * Layout manager that positions every control at absolute coordinates instead of using
         * preferred sizes. Its constructor also adds the controls to the panel, so the set of
         * controls shown depends on saveFlag and editFlag.
         */
        public class FontSetDialogLayout implements LayoutManager {
                JPanel panel;
                int panelWidth;
                int panelHeight;
                int controlButtonX;
                int buttonX;
                int buttonY;
                int scrollPaneWidth;
                int scrollPaneHeight;
                /**
                 * Button sizes are read from resources; the side buttons use the OK/Cancel height,
                 * so every button row is the same height.
                 */
                int controlButtonWidth = Integer.valueOf(getMessage("dimensions.controlbuttonwidth")).intValue();
                int controlButtonHeight = Integer.valueOf(getMessage("dimensions.okcancelbuttonheight")).intValue();
                int buttonWidth = Integer.valueOf(getMessage("dimensions.okcancelbuttonwidth")).intValue();
                int buttonHeight = Integer.valueOf(getMessage("dimensions.okcancelbuttonheight")).intValue();

                /**
                 * Left margin of the scroll pane and the gaps beside the side buttons and between
                 * OK and Cancel, in pixels.
                 */
                int padding_left = 12;
                int control_button_padding = 12;
                int button_padding = 12;

                /**
                 * Adds the components in order: the scroll pane, then the side buttons for the
                 * current mode, then OK and Cancel.
                 */
                public FontSetDialogLayout(Container container) {
                        panel = (JPanel) container;
                        // Attach all the components (controls) to the panel
                        // before specifying their co-ordinates.
                        panel.add(scrollPane);
                        // Same mode test as in createControlButtons: the full mode adds six side
                        // buttons, the reduced mode adds only Remove and Rename.
                        if (!saveFlag || editFlag) {
                                panel.add(addFontButton);
                                panel.add(cloneFontButton);
                                panel.add(editFontButton);
				panel.add(removeFontButton);
                                panel.add(renameFontButton);
                                panel.add(defaultButton);
			} else {
                                panel.add(removeFontButton);
                                panel.add(renameFontButton);
			}
			panel.add(okButton);
			panel.add(cancelButton);
		}

		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		/**
		 * Preferred and minimum sizes are both the fixed WIDTH by HEIGHT, whatever the container
		 * holds.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			Dimension dim = new Dimension(0, 0);
			dim.width = WIDTH;
			dim.height = HEIGHT;
			return dim;
		}

		public Dimension minimumLayoutSize(Container parent) {
			Dimension dim = new Dimension(0, 0);
			dim.width = WIDTH;
			dim.height = HEIGHT;
			return dim;
		}

		/**
		 * Recomputes every bound from the panel's current size on each layout pass, so resizing
		 * the dialog moves the buttons and stretches the table.
		 */
		public void layoutContainer(Container parent) {
			Dimension d = new Dimension();
			d = panel.getSize(d);
			panelWidth = d.width;
			panelHeight = d.height;

			// Side buttons sit against the right edge. For example, a 500 px panel with 100 px
			// buttons puts them at x = 500 - 100 - 12 = 388, and the scroll pane gets 500 - 100 -
			// 24 - 12 = 364 px.
			controlButtonX = panelWidth - controlButtonWidth
			                      - control_button_padding;

			scrollPaneWidth = panelWidth
                          - controlButtonWidth
                          - (2 * control_button_padding)
                          - padding_left;

			// Leaves 8 px above the table and 70 px below it for the OK/Cancel row and bottom
			// margin; a 400 px panel gives 322 px.
			scrollPaneHeight = panelHeight
                           - 8    // scrollpane top padding
                           - 70;  // buttons and bottom padding

			// Rounds the height down to a multiple of 19: 322 % 19 = 18, so the pane becomes 304
			// px tall.
			int remainder = scrollPaneHeight % 19;
			scrollPaneHeight = scrollPaneHeight - remainder;
			scrollPane.setBounds(padding_left,
                        		     8,
                        		     scrollPaneWidth,
                        		     scrollPaneHeight);

			// Side buttons are stacked 35 px apart starting at y = 22; the reduced mode uses only
			// the first two slots.
			if (!saveFlag || editFlag) {
                                addFontButton.setBounds(controlButtonX,
                        			        22,
                        			        controlButtonWidth,
                        			        controlButtonHeight);
                                cloneFontButton.setBounds(controlButtonX,
                        			          57,
                        			          controlButtonWidth,
                        			          controlButtonHeight);
                                editFontButton.setBounds(controlButtonX,
                        			         92,
                        			         controlButtonWidth,
                        			         controlButtonHeight);
                                removeFontButton.setBounds(controlButtonX,
                        			           127,
                        			           controlButtonWidth,
                        			           controlButtonHeight);
                                renameFontButton.setBounds(controlButtonX,
                        			           162,
                        			           controlButtonWidth,
                        			           controlButtonHeight);
                                defaultButton.setBounds(controlButtonX,
                        			        197,
                        			        controlButtonWidth,
                        			        controlButtonHeight);
			} else {
                                removeFontButton.setBounds(controlButtonX,
                        			           22,
                        			           controlButtonWidth,
                        			           controlButtonHeight);
                                renameFontButton.setBounds(controlButtonX,
                        			           57,
                        			           controlButtonWidth,
                        			           controlButtonHeight);
			}

			// Centers the OK/Cancel row in the space left below the table. With a 400 px panel, a
			// 304 px pane and 25 px buttons, the result is (400 - 337) / 2 = 31, using integer
			// division.
			int topPadding = (panelHeight - (scrollPaneHeight
                                + 8 + buttonHeight)) / 2; 

			// Location of OK button
			buttonX = panelWidth - 2 * button_padding - 2 * buttonWidth;
			// OK and Cancel sit at the right edge with a 12 px gap between them; with a 500 px
			// panel and 80 px buttons, buttonX = 500 - 24 - 160 = 316, and buttonY = 304 + 8 + 31
			// = 343 in the example above.
			buttonY = scrollPaneHeight + 8 + topPadding;
			okButton.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);

			// Location of Cancel button 
			cancelButton.setBounds(buttonX + buttonWidth + button_padding,
                        		       buttonY,
                        		       buttonWidth,
                        		       buttonHeight);

			// Column 1 and 2 sizing
			Insets insets = scrollPane.getInsets();
			// Column widths follow from the pane's inner width: 364 px less 2 px of insets leaves
			// 362, so col1 gets (int) (362 * 0.78) = 282 and col2 gets 362 - 282 - 4 = 76.
			scrollPaneWidth = scrollPaneWidth - insets.left - insets.right;
			int col1_w = (int) (scrollPaneWidth * 0.78);
			int col2_w = scrollPaneWidth - col1_w - 4;
			col1.setPreferredWidth(col1_w);
			col2.setPreferredWidth(col2_w);
		}
	}
	// Method to Initialize all the control buttons
	void createControlButtons() {
		// OK, Cancel, Add and Default are created in both modes, but the layout places Add and
		// Default only in the full mode.
		okButton = new JButton(getMessage("downloadfontsetdialog.ok"));
		cancelButton = new JButton(getMessage("downloadfontsetdialog.cancel"));
		addFontButton = new JButton(getMessage("downloadfontsetdialog.add"));
		addFontButton.setMnemonic(KeyEvent.VK_A);
		defaultButton = new JButton(getMessage(
				"downloadfontsetdialog.default"));
		defaultButton.setMnemonic(KeyEvent.VK_D);
		// The reduced mode creates only Remove and Rename, leaving Clone and Edit null.
		if (!saveFlag || editFlag) {
			removeFontButton = new JButton(getMessage("downloadfontsetdialog.remove"));
			editFontButton = new JButton(getMessage("downloadfontsetdialog.edit"));
			cloneFontButton = new JButton(getMessage("downloadfontsetdialog.clone"));
			renameFontButton = new JButton(getMessage(
					"downloadfontsetdialog.rename"));
			removeFontButton.setMnemonic(KeyEvent.VK_R);
			editFontButton.setMnemonic(KeyEvent.VK_E);
			cloneFontButton.setMnemonic(KeyEvent.VK_L);
			renameFontButton.setMnemonic(KeyEvent.VK_N);
		} else {
			removeFontButton = new JButton(getMessage(
					"downloadfontsetdialog.remove"));
			renameFontButton = new JButton(getMessage(
					"downloadfontsetdialog.rename"));
			removeFontButton.setMnemonic(KeyEvent.VK_R);
			renameFontButton.setMnemonic(KeyEvent.VK_N);
		}
                // Alt+R clicks Rename from anywhere in the window, even though Rename's own
                // mnemonic is N and Remove's is R.
                if(renameFontButton != null)
                renameFontButton.registerKeyboardAction(new ActionListener()
			{
			public void actionPerformed(ActionEvent evt)
			{
				renameFontButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	/**
	 * Stores the caller's array as is; getListSelections returns the same reference.
	 */
	public void setListSelections(int[] rowsSelected) {
		this.rowsSelected = rowsSelected;
	}

	public int[] getListSelections() {
		return rowsSelected;
	}

                /** returns true if a bundle already exists with the new passed-in given name. */
                public boolean nameExistsInList(String name) {
                  // Case-insensitive match against column 0 of every row, so "Bundle" and "BUNDLE"
                  // count as the same name.
                  int size = sortableModel.getRowCount();
                  for (int i = 0; i < size; i++) {
                    if (name.compareToIgnoreCase((String)sortableModel.getValueAt(i, 0)) == 0) {
                      return true;
                    }
                  }
                  return false;
                }
        
        /**
	  * Method to add a font bundle to the list.
	  * A new bundle is created using
	  * the "new bundle" message followed by an
	  * incremental integer.  Also, each newly created
	  * bundle contains zero fonts and is added at
	  * the bottom of the bundle list.
	  */
	public void addFontSetItem(int element) {
		// Finds a free name by recursion: element 0 tries the plain new-bundle text, and each
		// clash retries with the next number. If the plain name and the name with " 1" both exist,
		// the third call, with element 2, succeeds.
		String newname;
		if (element == 0) {
			newname = getMessage("downloadfontsetdialog.new_bundle");
		} else {
			newname = getMessage("downloadfontsetdialog.new_bundle") + " "
					+ element;
		}
                // The comparison ignores case, matching nameExistsInList and the rename check.
                int size = sortableModel.getRowCount();
                for (int i = 0; i < size; i++) {
                  if (newname.compareToIgnoreCase((String)sortableModel.getValueAt(i, 0)) == 0) {
                    addFontSetItem(element+1);
                    return;
                  }
                }
		Vector newitem = new Vector();
		newitem.addElement(newname);
		newitem.addElement("0");
		sortableModel.addRow(newitem);
		// A new bundle starts with an empty font array in the store and "0" in the count column.
		Object[] objList = new Object[0];
		ud.add("fontset." + newname, objList);
		// The new row is always appended last, and it is selected and scrolled into view.
		int lastRow = sortableModel.getRowCount() - 1;
		rowSelector.setSelectionInterval(lastRow, lastRow);
		Rectangle visRect = fontbundleList.getCellRect(lastRow, 0, true);
		fontbundleList.scrollRectToVisible(visRect);
		removeFontButton.setEnabled(true);
		renameFontButton.setEnabled(true);
	}
	
	/**
	  * Method to set a Font Set specified
	  * by the string parameter flist[].
	  */
	public void setFontList(String[] flist) {
		// Wraps each path in a DownloadProperties whose fontpathstr is that path, then stores the
		// array under the key of the bundle selected in fontsetList, replacing whatever was stored
		// there.
		this.flist = flist;
		String fontsetName = (String) fontsetList.getSelectedValue();
		DownloadProperties[] dpFontList = new DownloadProperties[flist.length];
		for (int i = 0; i < flist.length; i++) {
			DownloadProperties dp = new DownloadProperties();
			dp.fontpathstr = flist[i];
			dpFontList[i] = dp;
		}
		ud.add("fontset." + fontsetName, dpFontList);
	}
	/**
	  * Method to add listeners to the control buttons
	  */
	void addActions() {
		// Wires every button; Add and Default are handled only when they exist, and Edit and Clone
		// only when they were created.
		if (addFontButton != null) {
			addFontButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						addFontSetItem(0);
						if (cloneFontButton != null)
							cloneFontButton.setEnabled(true);
						if (editFontButton != null)
							editFontButton.setEnabled(true);
					}
				});
		}
		if (defaultButton != null) {
			defaultButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// Default asks for confirmation, then clears every bundle and reloads the
						// table and store from the factory defaults file.
						String warnmsg = new String(getMessage("downloadfontsetdialog.this_action_will_clear_all_existing_font_bundles_and_restore_the_default_factory_set._would_you_like_to_continue?"));
						int ans = JOptionPane.showConfirmDialog(null,
                                					warnmsg,
                                 					getMessage("downloadfontsetdialog.remove_confirmation"),
                                					JOptionPane.YES_NO_OPTION);
						if (ans == JOptionPane.YES_OPTION) {
							// Always removes row 0, once per original row, because each removal
							// shifts the rest of the rows up.
							int rows = sortableModel.getRowCount();
							for (int i=0; i<rows; i++) {
								String name = ((String) (sortableModel.getValueAt(0, 0)));
								ud.remove("fontset."+name);
								sortableModel.removeRow(0);
							}
							// If the factory file cannot be read, the method returns with the
							// table and the bundle keys already cleared.
							UserDefaults factory = UserDefaults.readFromBinaryFile(FontDownloaderMainFrame.FACTORY_DEFAULTS);
							if (factory == null) {
								return;
							}
							Object[] fl = factory.arrayForKey("FontsetList");
							int n = fl.length;
							// An empty factory list also returns early, leaving the table empty.
							if( n == 0)
							    {
							    // No factory bundles to restore
							    return;
							    }
							// Each factory bundle is added both as a table row, with its array
							// length as the count, and as a "fontset.<name>" key in the user
							// store.
							for (int i=0; i<n; i++) {
								String name = (String) fl[i];
								String key = "fontset."+name;
								Object[] val = factory.arrayForKey(key);
								Integer numfonts = new Integer(val.length);
								String numfontsString = numfonts.toString();
								Vector record = new Vector();
								record.addElement(name);
								record.addElement(numfontsString);
								sortableModel.addRow(record);
								ud.add(key, val);
							}
							// Buttons are enabled only after rows were restored; Clone is called
							// without a null check here.
							if (sortableModel.getRowCount() > 0) {
								removeFontButton.setEnabled(true);
								renameFontButton.setEnabled(true);
								cloneFontButton.setEnabled(true);
								if (editFontButton != null)
									editFontButton.setEnabled(true);
							}
						}
						// Reached both after a restore and after the user answers No, so the first
						// row is reselected whenever rows exist.
						if (sortableModel.getRowCount() > 0)
							fontbundleList.setRowSelectionInterval(0,0);
					}
				});
		}
		if (editFontButton != null) {
			editFontButton.addActionListener(new ActionListener() {
					EditBundleDialog editFontDialog = null;
					public void actionPerformed(ActionEvent evt) {
						// Returns at once if another edit, remove or rename action has set
						// isOpened.
						synchronized (isOpened) {
							if (isOpened)
								return;
						}
						synchronized (isOpened) {
							isOpened = new Boolean(true);
						}
						// The dialog receives the first selected row; the same index picks the
						// bundle whose fonts are loaded below.
						editFontDialog = new EditBundleDialog(parentframe,downloadFontSetDialog,null,fontbundleList.getSelectedRow());
						int index = fontbundleList.getSelectedRow();
						String fontsetName = (String) sortableModel.getValueAt(
									index, 0);
						Object[] objFList = ud.arrayForKey("fontset."
						+ fontsetName);
						// Entries stored as Strings are decoded into DownloadProperties, and
						// entries that are already DownloadProperties are used as they are. Any
						// other type leaves a null slot, and a missing key passes a null list.
						DownloadProperties[] dpList = null;
						if (objFList != null) {
							dpList = new DownloadProperties[objFList.length];
							for (int i = 0; i < objFList.length; i++) {
								Object obj = objFList[i];
								if (obj instanceof String) {
									String str = (String) objFList[i];
									DownloadProperties dp = DownloadProperties.decode(str);
									dpList[i] = dp;
								} else if (obj instanceof DownloadProperties) {
									dpList[i] = (DownloadProperties) obj;
								}
							}
						}
						// The flag is cleared only after setVisible returns.
						editFontDialog.setFontList(dpList);
						editFontDialog.setVisible(true);
						objFList = ud.arrayForKey("fontset."
						+ fontsetName);
						synchronized (isOpened) {
							isOpened = new Boolean(false);
						}
					}
				});
		}
		// Replaces "FontsetList" with the table's names in display order; an empty table leaves no
		// name list at all.
		okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					Object[] currentFontsetList;
					if ((currentFontsetList = ud
								.arrayForKey("FontsetList")) != null) {
						ud.remove("FontsetList");
					}
					if (sortableModel.getRowCount() != 0) {
						String[] fontsetStrColl = new String[sortableModel.getRowCount()];
						for (int i = 0; i < fontsetStrColl.length; i++) {
							fontsetStrColl[i] = (String) sortableModel
							.getValueAt(i, 0);
						}
						ud.add("FontsetList", fontsetStrColl);
						// Writes each bundle's stored array back under its own key, skipping names
						// that have no stored array.
						for (int i = 0; i < fontsetStrColl.length; i++) {
							String currsetname = fontsetStrColl[i];
							Object[] setlist = ud.arrayForKey("fontset."
                                                                + currsetname);
							if (setlist != null) {
								ud.add("fontset." + currsetname, setlist);
							}
						}
					}
					// Hiding the dialog releases the modal wait of whoever showed it.
					downloadFontSetDialog.setVisible(false);
				}
			});
		cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// Cancel first deletes the key of every bundle now in the table, including
					// ones added, cloned or renamed in this session.
					Object[] currentFontsetList = ud
					.arrayForKey("FontsetList");
					for (int i = 0; i < sortableModel.getRowCount(); i++) {
						ud.remove("fontset."
                                              + (String) sortableModel.getValueAt(i, 0));
					}
					// When a name list is stored, it is removed and each bundle array captured by
					// FillTable is written back under its original name.
					if (currentFontsetList != null) {
						ud.remove("FontsetList");
						for (int j = 0; j < fonts.length; j++) {
							ud.add("fontset." + fonts[j].bundlename,
									fonts[j].fontlist);
						}
					}
					// The original name list is restored whenever FillTable captured one.
					if (initialFontsetList != null) {
						ud.add("FontsetList", initialFontsetList);
					}
			downloadFontSetDialog.setVisible(false);
			}
		});
		// Remove and Rename use named listener classes, defined below, that share the isOpened
		// guard.
		final RemoveFontListener removeFontListener = new RemoveFontListener();
		removeFontButton.addActionListener(removeFontListener);
		final RenameFontSetListener renameFontSetListener = new RenameFontSetListener();
		renameFontButton.addActionListener(renameFontSetListener);
                // Clone inserts a copy directly below the first selected row, copying its count
                // and its stored font array.
                if(cloneFontButton != null)
                cloneFontButton.addActionListener(new ActionListener(){
                 public void actionPerformed(ActionEvent evt)
                   {
                   int row = fontbundleList.getSelectedRow();

                   String fontsetName = (String)sortableModel.getValueAt(row, 0);
                   String copyStr = getMessage("downloadfontsetdialog.copy_of") + " " + fontsetName;
                   String test;
                   int cloneNum = 0;
                   // Starts from the copy-of text plus the source name and, while that name
                   // exists, appends " 1", " 2" and so on; if "copy_of X" and "copy_of X 1" both
                   // exist, the loop stops at "copy_of X 2".
                   for (test = copyStr; nameExistsInList(test); test = copyStr + " " + cloneNum) cloneNum++;
                   copyStr = test;

                   String numfonts = (String)sortableModel.getValueAt(row, 1);
                   Vector clone = new Vector();
                   clone.addElement(copyStr);
                   clone.addElement(numfonts);
                   // The pre-increment moves row to the inserted position, and that row is then
                   // selected and scrolled into view.
                   sortableModel.insertRow(++row, clone);
                   
			rowSelector.setSelectionInterval(row, row);
			Rectangle visRect = fontbundleList.getCellRect(row, 0, true);
			fontbundleList.scrollRectToVisible(visRect);
                        // Stores the source bundle's array under the new name's key.
                        Object[] objFList = ud.arrayForKey("fontset." + fontsetName);
                        ud.add("fontset." + copyStr, objFList);
                   }
                 });
 		if(okButton != null)
		okButton.registerKeyboardAction(new ActionListener()
			{
			public void actionPerformed(ActionEvent evt)
			{
				okButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Lays the dialog out again now that the listeners are attached.
		validate();
	}
	/**
	 * Reports the size of fontsetList's model, not the table's row count.
	 */
	public int getListSize() {
		return fontsetList.getModel().getSize();
	}
	/**
	 * Inner class which implements a listener for the remove font button.
	 */
	class RemoveFontListener extends AbstractAction {
		/**
		 * Removes every selected bundle after confirmation, deleting both its row and its
		 * "fontset.<name>" key.
		 */
		public void actionPerformed(ActionEvent evt) {
			synchronized (isOpened) {
				if (isOpened)
					return;
			}
			synchronized (isOpened) {
				isOpened = new Boolean(true);
			}
			// With nothing selected it shows a warning (message type 2 is
			// JOptionPane.WARNING_MESSAGE), clears the flag and stops.
			if (rowSelector.isSelectionEmpty()) {
				JOptionPane.showMessageDialog(null,
                            			getMessage("downloadfontsetdialog.no_font_bundle_selected_for_removal"),
                            			getMessage("downloadfontsetdialog.warning"),
						2);
				synchronized (isOpened) {
					isOpened = new Boolean(false);
				}				
				return;
			}
			String warnmsg = new String(getMessage("downloadfontsetdialog.are_you_sure_you_want_to_remove_the_selected_font_set?"));
			int ans = JOptionPane.showConfirmDialog(null,
                                                                    warnmsg,
                                                                    getMessage("downloadfontsetdialog.remove_confirmation"),
                                                                    JOptionPane.YES_NO_OPTION);
			// The flag is cleared right after the confirmation closes, before any rows are
			// deleted.
			synchronized (isOpened) {
				isOpened = new Boolean(false);
			}
			if (ans == JOptionPane.YES_OPTION) {
				// Indices come in ascending order, and each earlier removal shifts later rows up
				// by one, so subtracting i keeps them correct. For a selection of [1, 3, 4], the
				// rows removed are 1, then 3 - 1 = 2, then 4 - 2 = 2.
				int currentSelections[] = fontbundleList.getSelectedRows();
				int selSize = currentSelections.length;
				for (int i=0; i < selSize; i++) {
                     			int index = currentSelections[i]-i;
                     			String fontsetName = (String) sortableModel.getValueAt(index,0);
					sortableModel.removeRow(index);
	                 		ud.remove("fontset." + fontsetName);
				}
				// Selects the row now at the last removed index, clamped to the end: removing [3,
				// 4] from 5 rows leaves 3 rows, and index 4 becomes 2.
				if(sortableModel.getRowCount() > 0)
					{
					int selLen = currentSelections.length;
					int index = currentSelections[selLen-1];
					if (index >= sortableModel.getRowCount())   // handles case when last row was removed
						index = sortableModel.getRowCount() - 1;
					rowSelector.setSelectionInterval(index, index);
					}
				SetButtons();
				}
		}
	}
	/**
	  * Method to enables or disables the control buttons
	  * depending upon the number of rows in the font bundle
	  * list table.
	  */
	void SetButtons() {
		// An empty table disables every side button that exists; otherwise Clone, Edit and Rename
		// are enabled.
		if (sortableModel.getRowCount() == 0) {
			removeFontButton.setEnabled(false);
			renameFontButton.setEnabled(false);
			if (cloneFontButton != null)
				cloneFontButton.setEnabled(false);
			if (editFontButton != null)
				editFontButton.setEnabled(false);
		} else {
			if(cloneFontButton != null)
			cloneFontButton.setEnabled(true);
			if(editFontButton != null)
			editFontButton.setEnabled(true);
            		if(renameFontButton != null)
			renameFontButton.setEnabled(true);
        	}
            }
	/**
	 * Inner class which implements a listener for the rename font button.
	 */
	class RenameFontSetListener extends AbstractAction {
		/**
		 * Renames the first selected bundle through a modal RenameFontDialog and moves its stored
		 * array to the new key.
		 */
		public void actionPerformed(ActionEvent evt) {
			synchronized (isOpened) {
				if (isOpened)
					return;
			}
			synchronized (isOpened) {
				isOpened = new Boolean(true);
			}
			int index = fontbundleList.getSelectedRow();
			String oldName = (String) sortableModel.getValueAt(index, 0);
			RenameFontDialog renameFont = new RenameFontDialog(parentframe,
                                                               oldName);
			// The modal dialog's show blocks until OK accepts a name or the dialog is hidden
			// another way.
			renameFont.show();
			synchronized (isOpened) {
				isOpened = new Boolean(false);
			}
			// A null name means the user cancelled or closed the dialog without a valid name, and
			// nothing is changed.
			String newFontName = renameFont.getNewFontName();
			if (newFontName == null) {
				return;
			}
			// The old key is deleted and its array, or an empty array if none was stored, is
			// stored under the new name.
			sortableModel.setValueAt(newFontName, index, 0);
			Object[] objList = ud.arrayForKey("fontset." + oldName);
			if (objList == null) {
				objList = new Object[0];
			}
			ud.remove("fontset." + oldName);
			ud.add("fontset." + newFontName, objList);
		}
	}
	/**
	 * Inner class which implements a text field for the
	 * purpose of setting the focus programatically.
	 */
	class FocusableTextField extends JTextField {
		/**
		 * Buttons that the key handling below clicks; they stay null until actionKeys is called.
		 */
		JButton okButton;
		JButton escapeButton;

		public FocusableTextField(String text) {
			super(text);
		}
		public boolean isFocusTranversable() {
			return true;
		}
		/**
		 * Must be called before Ctrl+Enter or Alt+C reaches this field, since those branches use
		 * the buttons without a null check.
		 */
		public void actionKeys(JButton okButton, JButton escapeButton) {
			this.okButton = okButton;
			this.escapeButton = escapeButton;
		}
		/**
		 * Alt+O clicks OK and Alt+C clicks the escape button, each only on the key-press event.
		 * Every key combined with Ctrl is consumed, and Ctrl+Enter also clicks OK, so no Ctrl key
		 * reaches the text handling.
		 */
		public void processKeyEvent(KeyEvent e) {
			if ((okButton != null) && (e.getKeyCode() == KeyEvent.VK_O)
                            && e.isAltDown()) {
				if (e.getID() == KeyEvent.KEY_PRESSED) {
					okButton.doClick();
				}
				e.consume();
				return;
			} else if ((e.getKeyCode() == KeyEvent.VK_C) && e.isAltDown()) {
				if (e.getID() == KeyEvent.KEY_PRESSED)
					escapeButton.doClick();
				return;
			} else if (e.isControlDown()) {
				if ((e.getKeyCode() == KeyEvent.VK_ENTER)
                                    && (e.getID() == KeyEvent.KEY_PRESSED)) {
					okButton.doClick();
				}
				e.consume();
				return;
			} else {
				// Every other key goes to the normal JTextField handling, whatever the field
				// holds.
				String enteredText = this.getText().trim();
				if (enteredText.length() == 0) {
					super.processKeyEvent(e);
				} else {
					super.processKeyEvent(e);
				}
				return;
			}
		}
	}
	/**
	 * Inner class used to construct the rename font bundle dialog box.
	 */
	class RenameFontDialog extends JDialog {
		/**
		 * Small modal dialog that asks for a new bundle name; newName holds the accepted name or
		 * null.
		 */
		JTextField oldField;
		FocusableTextField newField;
		JButton okButton;
		JButton cancelButton;
		RenameFontDialog renameDialog;
		/**
		 * Stays null unless OK accepts a non-blank name that matches no existing bundle.
		 */
		String newName = null;
		final int RENAME_WIDTH = 380;
		final int RENAME_HEIGHT = 200;

		public RenameFontDialog(FontDownloaderMainFrame myparent, String oldName) {
			super(myparent);
			setTitle(getMessage("downloadfontsetdialog.rename_font_bundle"));
			// Alignment 4 is SwingConstants.RIGHT, so each label lines up against its field.
			JLabel oldLabel = new JLabel(getMessage("downloadfontsetdialog.current_name"),
					4);
			JLabel newLabel = new JLabel(getMessage("downloadfontsetdialog.new_name"), 4);
			renameDialog = this;

			JPanel labelPanel = new JPanel();
			labelPanel.setLayout(new GridLayout(0, 1));
			labelPanel.add(oldLabel);
			labelPanel.add(Box.createRigidArea(new Dimension(1, 5)));
			labelPanel.add(newLabel);

			oldField = new JTextField(oldName);
			oldField.setEditable(false);
			oldField.setOpaque(false);
			// The seed text is replaced with an empty string each time show runs.
			newField = new FocusableTextField("  ");
			oldField.setBackground(Color.white);
			newField.setBackground(Color.white);

			JPanel fieldPanel = new JPanel();
			fieldPanel.setLayout(new GridLayout(0, 1));
			fieldPanel.add(oldField);
			fieldPanel.add(Box.createRigidArea(new Dimension(1, 5)));
			fieldPanel.add(newField);
			oldField.setColumns(20);
			newField.setColumns(20);

			JPanel textPanel = new JPanel();
			textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.X_AXIS));
			textPanel.add(labelPanel);
			textPanel.add(fieldPanel);
			textPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			JPanel compositePanel = new JPanel();

			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0;
			gbc.weighty = 1;
			gbl.setConstraints(compositePanel, gbc);

			compositePanel.add(textPanel);

			JPanel buttonPanel = new JPanel();
			okButton = new JButton(getMessage("downloadfontsetdialog.ok"));
			cancelButton = new JButton(getMessage("downloadfontsetdialog.cancel"));

			// OK and Cancel use the same resource sizes as the main dialog's buttons.
			int buttonWidth = Integer.valueOf(getMessage("dimensions.okcancelbuttonwidth")).intValue();
			int buttonHeight = Integer.valueOf(getMessage("dimensions.okcancelbuttonheight")).intValue();

			Dimension dim = new Dimension(buttonWidth, buttonHeight);

			cancelButton.setPreferredSize(dim);
			okButton.setPreferredSize(dim);

			// Links the field's Alt+O, Alt+C and Ctrl+Enter handling to this dialog's buttons.
			newField.actionKeys(okButton, cancelButton);

			addActions();
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);

			JPanel bottomPanel = new JPanel();
			bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
			bottomPanel.add(Box.createRigidArea(new Dimension(126, 1)));
			bottomPanel.add(buttonPanel);

			getContentPane().add(compositePanel, "West");
			getContentPane().add(bottomPanel, "South");

			setSize(RENAME_WIDTH, RENAME_HEIGHT);
			setModal(true);
			setResizable(false);
			// Opens at the main dialog's top-left corner.
			setLocation(downloadFontSetDialog.getLocation());
			addWindowListener(new WindowAdapter() {
					public void windowActivated(WindowEvent e) {
						Runnable forGettingFocus = new Runnable() {
								public void run() {
									newField.requestFocus();
								}
							};
						SwingUtilities.invokeLater(forGettingFocus);
					}
				});
			// Escape and Enter are passed to the shared focus manager with Cancel and OK and this
			// dialog, as in the main dialog.
			FdlFocusManager fdlFocusMgr = (FdlFocusManager)FocusManager.getCurrentManager();
			fdlFocusMgr.registerAction(KeyEvent.VK_ESCAPE, cancelButton, this);
			fdlFocusMgr.registerAction(KeyEvent.VK_ENTER, okButton, this);
		}

		/**
		 * Method to clear and set focus in the new name field.
		 */
		public void show() {
			// Clears the field before every display, so no text is carried over from an earlier
			// attempt.
			newField.setText("");
			newField.requestFocus();
			super.show();
		}

		/**
		 * Method to make the action listeners attached to the
                 * rename dialog's OK and Cancel buttons.
                 * 
                 * If the new name is empty or already used by another
                 * font bundle, the user is notified and the new name
                 * is rejected.
		 */
		void addActions() {
			// A blank name, after trimming, and a duplicate both show an error and reset newName
			// to null, leaving the dialog open for another try.
			okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						newName = newField.getText().trim();
						if( (newName == null) || (newName.length() == 0) ) {
						  String emptyMessage = getMessage("downloadfontsetdialog.new_name_field_is_empty");
                                                  JOptionPane.showMessageDialog(renameDialog, emptyMessage, 
                                                    getMessage("downloadfontsetdialog.error"), JOptionPane.ERROR_MESSAGE);
                                                  newName = null;
                                                  return;
                                                }
						// The check covers every row, including the bundle being renamed, so a new
						// name that differs from the old one only in case is rejected.
						int size = sortableModel.getRowCount();
						for (int i = 0; i < size; i++) {
							if (newName
									.compareToIgnoreCase((String) sortableModel
											.getValueAt(i, 0)) == 0) {

                                                          String duplicateMessage = "'" + newName 
                                                            + getMessage("downloadfontsetdialog.'_already_exists");
                                                          JOptionPane.showMessageDialog(renameDialog, duplicateMessage,
                                                            getMessage("downloadfontsetdialog.error"), JOptionPane.ERROR_MESSAGE);
                                                          newField.requestFocus();
                                                          newField.selectAll();
                                                          newName = null;
                                                          return;
							}
						}
						// Hiding the dialog ends its modal show, and the caller then reads
						// newName.
						renameDialog.setVisible(false);
					}
				});
			// Cancel only hides the dialog; newName keeps its current value, which is null unless
			// a name was already accepted.
			cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						renameDialog.setVisible(false);
					}
				});
			newField.addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent evt) {
						int key = evt.getKeyCode();
						switch (key) {
						case KeyEvent.VK_O:
							if (evt.isAltDown()) {
								okButton.doClick();
								evt.consume();
								return;
							}
							break;
						default:
							break;
						}
					}
				});
		}
		/**
		 * Returns null unless OK accepted a name.
		 */
		public String getNewFontName() {
			return newName;
		}
	}

	/**
	 * Exactly one selected row enables Clone, Edit and Rename; zero rows or several rows disable
	 * all three.
	 */
	public void SetSelectedCount(int n) {
          if (n == 1) {
            if (cloneFontButton != null)   cloneFontButton.setEnabled(true);
            if (editFontButton != null)    editFontButton.setEnabled(true);
            renameFontButton.setEnabled(true);
          }
          else {
            if (cloneFontButton != null)   cloneFontButton.setEnabled(false);
            if (editFontButton != null)    editFontButton.setEnabled(false);
            renameFontButton.setEnabled(false);
          }
        }
        
	/**
	 * Same effect as a double click on the table: clicks Edit when it exists.
	 */
	public void MouseDoubleClicked() {
          if (editFontButton != null)
            editFontButton.doClick();
        }

	/**
	   * Inner class holding a bundle name together with
	   * its list of fonts as stored in the userDefaults.
	   */
	class Fonts {
		/**
		 * Bundle name and the font array read for it from the store, as captured by FillTable.
		 */
		String bundlename;
		Object[] fontlist;

		public Fonts(Object[] fontlist, String bundleName) {
			this.fontlist = fontlist;
			this.bundlename = bundleName;
		}
	}
}
