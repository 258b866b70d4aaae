/*
 * Builds a modal form whose rows depend on the font's file type, and copies the choices back into
 * a DownloadProperties. The constructor resolves the type, adds rows through addRow in display
 * order, wires listeners in addActions and greys out unused controls with setEnabledChoices.
 * Controls for rows that were not built stay null, and every later method checks for that. The
 * caller shows the dialog, which blocks until OK or Cancel hides it, then calls
 * getDownloadProperties, which changes dp only after OK.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The download properties of one queued font: where it goes on the printer and, for its file type,
 * how it is converted (TrueType), which CMap goes with it (TrueType converted to CID, CID fonts)
 * and under which PostScript name it is stored (TrueType). Modal; getDownloadProperties hands the
 * choices on after OK.
 */
@SuppressWarnings("serial")
public class DownloadFontPropsDialog extends JDialog {
	/**
	 * Loaded on the first getMessage call and reused for every later key.
	 */
	ResourceBundle bundle;

	/**
	 * Loads the bundle on first use and exits if it cannot be found; a missing key gives "".
	 */
	public String getMessage(String key) {
		if (bundle == null) {
			try {
				bundle = ResourceBundle.getBundle("ResourceStrings");
			} catch (MissingResourceException e) {
				System.out.println("Could not load Resources");
				System.exit(0);
			}
		}
		String value = "";
		try {
			value = (String) bundle.getObject(key);
		} catch (MissingResourceException e) {
			System.out.println("Could not find " + key);
		}
		return value;
	}

	FontDownloaderMainFrame fdl;
	PrinterProperties prtProps;
	/**
	 * Refers to this dialog from inside the anonymous listeners, where this means the listener.
	 */
	DownloadFontPropsDialog propsDialog;
	/**
	 * A PrinterProperties.FTYPE_* code; it decides which rows the form has.
	 */
	int filetype;
	/**
	 * Only the OK button sets this. While it is false, getDownloadProperties copies nothing, so
	 * Cancel or Escape leaves dp as it was.
	 */
	boolean okFlag = false;

	JPanel formPanel;
	/**
	 * The next GridBag row; addRow increments it, so rows appear in the order they are added.
	 */
	int formRow = 0;
	JComboBox destinationChoice;
	/** DownloadProperties.DEST_* of each destinationChoice entry */
	int[] destinations;
	JComboBox conversionChoice;
	JComboBox encodingChoice;
	/**
	 * Parallel to encodingChoice: entry i shows translations[i].
	 */
	XlatManager.Translation[] translations;
	JCheckBox includeCMapBox;
	JRadioButton standardCMapButton;
	JRadioButton customCMapButton;
	JComboBox standardCMapChoice;
	JTextField customCMapField;
	JButton browseButton;
	JTextField psnameField;
	JButton okButton;
	JButton cancelButton;

	public DownloadFontPropsDialog(JFrame parent, PrinterProperties prtProps, DownloadProperties dp) {
		// Modal, so setVisible(true) returns only after OK or Cancel has hidden the dialog.
		super(parent, true);
		setTitle(getMessage("downloadfontpropsdialog.font_properties"));
		// The parent must be the main frame, whose xman and cman supply the encodings and the CMap
		// names.
		fdl = (FontDownloaderMainFrame) parent;
		this.prtProps = prtProps;
		propsDialog = this;

		// The disk destinations depend on the printer, so its properties are read first when the
		// number of disks is not known yet.
		if (prtProps.getNumDisks() == -1)
			prtProps.getAllProperties();
		filetype = dp.filetype;
		// A negative type means unknown, so the type is taken from the font path.
		if (filetype < 0)
			filetype = PrinterProperties.getFileType(dp.fontpathstr);

		formPanel = new JPanel(new GridBagLayout());
		formPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		addRow("downloadfontpropsdialog.file:", new JLabel(new File(dp.fontpathstr).getName()));

		// CID fonts and CMap files always go to the disk.
		if (filetype != PrinterProperties.FTYPE_CID && filetype != PrinterProperties.FTYPE_CMAP)
			createDestination(dp);
		if (filetype == PrinterProperties.FTYPE_TRUETYPE)
			createConversion(dp);
		if (filetype == PrinterProperties.FTYPE_CID) {
			includeCMapBox = new JCheckBox(getMessage("downloadfontpropsdialog.include_cmap"),
					dp.includeCMap == 1);
			addRow("", includeCMapBox);
		}
		// A TrueType font can be converted to CID, and a CID font takes a CMap, so both get the
		// CMap rows.
		if (filetype == PrinterProperties.FTYPE_TRUETYPE || filetype == PrinterProperties.FTYPE_CID)
			createCMapChoice(dp);
		if (filetype == PrinterProperties.FTYPE_TRUETYPE) {
			psnameField = new JTextField(dp.psname, 20);
			addRow("downloadfontpropsdialog.postscript_name:", psnameField);
		}

		okButton = new JButton(getMessage("downloadfontpropsdialog.ok"));
		cancelButton = new JButton(getMessage("downloadfontpropsdialog.cancel"));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		// Runs after every row is built, because both calls read the controls; setEnabledChoices
		// sets the first enabled states from the initial selections.
		addActions();
		setEnabledChoices();

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(formPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
		setResizable(false);
		setLocation(parent.getLocation().x, parent.getLocation().y + parent.getSize().height);

		// The current focus manager must be an FdlFocusManager; Escape then acts as the Cancel
		// button.
		FdlFocusManager fdlFocusMgr = (FdlFocusManager) FocusManager.getCurrentManager();
		fdlFocusMgr.registerAction(KeyEvent.VK_ESCAPE, cancelButton, this);
	}

	/**
	 * Adds a labelled line to the form.
	 */
	void addRow(String labelKey, JComponent component) {
		GridBagConstraints gbc = new GridBagConstraints();
		// For example, the file row gets gridy 0 and the next row gets 1.
		gbc.gridy = formRow++;
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		// An empty key gives a blank label without a bundle lookup; the checkbox row and the
		// custom CMap row use this.
		formPanel.add(new JLabel(labelKey.length() == 0 ? "" : getMessage(labelKey)), gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Only the component column stretches when the form widens.
		gbc.weightx = 1;
		formPanel.add(component, gbc);
	}

	/**
	 * RAM, and the disk destinations only when the printer has a disk.
	 */
	void createDestination(DownloadProperties dp) {
		boolean hasDisk = prtProps.getNumDisks() > 0;
		// Parallel to the combo entries, so entry i stands for destinations[i].
		destinations = hasDisk
			? new int[] { DownloadProperties.DEST_RAM, DownloadProperties.DEST_DISK, DownloadProperties.DEST_DISK_OR_RAM }
			: new int[] { DownloadProperties.DEST_RAM };
		destinationChoice = new JComboBox();
		destinationChoice.addItem(getMessage("downloadfontpropsdialog.ram"));
		if (hasDisk) {
			destinationChoice.addItem(getMessage("downloadfontpropsdialog.disk"));
			destinationChoice.addItem(getMessage("downloadfontpropsdialog.disk_or_ram"));
		}
		// A destination that is not offered, such as disk on a printer without one, matches
		// nothing, and the first entry, RAM, stays selected.
		for (int i = 0; i < destinations.length; i++) {
			if (destinations[i] == dp.destination)
				destinationChoice.setSelectedIndex(i);
		}
		addRow("downloadfontpropsdialog.destination:", destinationChoice);
	}

	/**
	 * The conversion of a TrueType font, and the encoding a Type 42 conversion uses.
	 */
	void createConversion(DownloadProperties dp) {
		conversionChoice = new JComboBox();
		// Entries in the order of DownloadProperties.CONV_AUTOMATIC, CONV_TYPE42 and CONV_CID.
		conversionChoice.addItem(getMessage("downloadfontpropsdialog.automatic"));
		conversionChoice.addItem(getMessage("downloadfontpropsdialog.type_42"));
		conversionChoice.addItem(getMessage("downloadfontpropsdialog.cid"));
		// dp.conversion must index one of the three entries.
		conversionChoice.setSelectedIndex(dp.conversion);
		addRow("downloadfontpropsdialog.conversion:", conversionChoice);

		translations = fdl.xman.getType42Translations();
		encodingChoice = new JComboBox();
		for (int i = 0; i < translations.length; i++) {
			encodingChoice.addItem(translations[i].srcNameLong + " (" + translations[i].srcNameShort + ")");
			// With no match, the first translation stays selected; with an empty list, none is
			// selected, which getDownloadProperties allows for.
			if (translations[i].src == dp.encodingID)
				encodingChoice.setSelectedIndex(i);
		}
		addRow("downloadfontpropsdialog.encoding:", encodingChoice);
	}

	/**
	 * A standard CMap from the CMap folders, or a CMap file of the user's.
	 */
	void createCMapChoice(DownloadProperties dp) {
		// Standard is chosen unless the stored state is custom, so a not-selected state also shows
		// standard.
		standardCMapButton = new JRadioButton(getMessage("downloadfontpropsdialog.standard"),
				dp.cmapstate != DownloadProperties.CMAP_STATE_CUSTOM);
		customCMapButton = new JRadioButton(getMessage("downloadfontpropsdialog.custom"),
				dp.cmapstate == DownloadProperties.CMAP_STATE_CUSTOM);
		ButtonGroup group = new ButtonGroup();
		group.add(standardCMapButton);
		group.add(customCMapButton);
		standardCMapChoice = new JComboBox(fdl.cman.getCMapNames());
		// An empty name keeps the first CMap. A name that is not in the list leaves the selection
		// unchanged, because the combo is not editable.
		if (dp.cmapname.length() > 0)
			standardCMapChoice.setSelectedItem(dp.cmapname);
		customCMapField = new JTextField(dp.cmapfile, 20);
		browseButton = new JButton(getMessage("downloadfontpropsdialog.browse_dot__dot__dot_"));

		JPanel standardPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		standardPanel.add(standardCMapButton);
		standardPanel.add(standardCMapChoice);
		JPanel customPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		customPanel.add(customCMapButton);
		customPanel.add(customCMapField);
		customPanel.add(browseButton);
		addRow("downloadfontpropsdialog.cmap:", standardPanel);
		addRow("", customPanel);
	}

	/**
	 * Only the choices that the current selections use are enabled.
	 */
	void setEnabledChoices() {
		// True only for a TrueType font set to CID conversion.
		boolean cid = conversionChoice != null
			&& conversionChoice.getSelectedIndex() == DownloadProperties.CONV_CID;
		if (encodingChoice != null)
			encodingChoice.setEnabled(!cid);
		if (standardCMapButton != null) {
			// A CID font follows the checkbox and a TrueType font follows its conversion; for
			// example, TrueType with Automatic disables every CMap control.
			boolean cmap = (includeCMapBox != null) ? includeCMapBox.isSelected() : cid;
			standardCMapButton.setEnabled(cmap);
			customCMapButton.setEnabled(cmap);
			// Within an enabled group, only the controls of the chosen radio button are enabled.
			standardCMapChoice.setEnabled(cmap && standardCMapButton.isSelected());
			customCMapField.setEnabled(cmap && customCMapButton.isSelected());
			browseButton.setEnabled(cmap && customCMapButton.isSelected());
		}
	}

	void addActions() {
		// One listener recomputes all enabled states on any change of conversion, checkbox or
		// radio button.
		ActionListener choiceListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setEnabledChoices();
			}
		};
		if (conversionChoice != null)
			conversionChoice.addActionListener(choiceListener);
		if (includeCMapBox != null)
			includeCMapBox.addActionListener(choiceListener);
		if (standardCMapButton != null) {
			standardCMapButton.addActionListener(choiceListener);
			customCMapButton.addActionListener(choiceListener);
			browseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					JFileChooser fileDialog = new JFileChooser();
					fileDialog.setDialogTitle(getMessage("downloadfontpropsdialog.cmap_file"));
					// Starts in the main frame's lastVisitedDir when it is set; this chooser does
					// not change it.
					if (FontDownloaderMainFrame.lastVisitedDir != null)
						fileDialog.setCurrentDirectory(new File(FontDownloaderMainFrame.lastVisitedDir));
					// Cancelling the chooser leaves the typed path as it was.
					if (fileDialog.showOpenDialog(propsDialog) == JFileChooser.APPROVE_OPTION)
						customCMapField.setText(fileDialog.getSelectedFile().getPath());
				}
			});
		}
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The flag is set before hiding, because hiding returns control to the caller,
				// which then reads it.
				okFlag = true;
				propsDialog.setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				propsDialog.setVisible(false);
			}
		});
	}

	/**
	 * Copies the choices into dp after OK; after Cancel dp stays as it was.
	 */
	public void getDownloadProperties(DownloadProperties dp) {
		if (!okFlag)
			return;
		// Maps the entry index back to its DEST_* value.
		if (destinationChoice != null)
			dp.destination = destinations[destinationChoice.getSelectedIndex()];
		if (conversionChoice != null) {
			dp.conversion = conversionChoice.getSelectedIndex();
			// The index is -1 when the encoding list is empty; encodingID then keeps its value.
			if (encodingChoice.getSelectedIndex() >= 0)
				dp.encodingID = translations[encodingChoice.getSelectedIndex()].src;
			// psnameField exists here, because it and conversionChoice are both built only for
			// TrueType.
			dp.psname = psnameField.getText().trim();
		}
		if (standardCMapButton != null) {
			// The same rule as setEnabledChoices, read from dp.conversion, which was just updated
			// for TrueType fonts.
			boolean cmap = (includeCMapBox != null) ? includeCMapBox.isSelected()
				: dp.conversion == DownloadProperties.CONV_CID;
			// Stays NOTSELECTED when the chosen radio button has nothing, for example Custom with
			// a blank path or Standard with no CMap names. The name or file of the other kind is
			// left in dp.
			dp.cmapstate = DownloadProperties.CMAP_STATE_NOTSELECTED;
			if (standardCMapButton.isSelected() && standardCMapChoice.getSelectedItem() != null) {
				dp.cmapstate = DownloadProperties.CMAP_STATE_STANDARD;
				dp.cmapname = (String) standardCMapChoice.getSelectedItem();
			} else if (customCMapButton.isSelected() && customCMapField.getText().trim().length() > 0) {
				dp.cmapstate = DownloadProperties.CMAP_STATE_CUSTOM;
				dp.cmapfile = customCMapField.getText().trim();
			}
			// For example, a CID font with the box ticked and a standard CMap gives 1; with the
			// box unticked, or with nothing chosen, it gives 0.
			dp.includeCMap = (cmap && dp.cmapstate != DownloadProperties.CMAP_STATE_NOTSELECTED) ? 1 : 0;
		}
	}
}
