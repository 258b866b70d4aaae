import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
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
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * TabbedPropertiesDialog provides a tabbed interface for printer
 * properties. By default, only two tabs are displayed, namely the
 * general properties tab and the font list tab. If CID fonts and/or
 * CMap files are present, they appear on separate tabs. An advanced
 * tab is used for the exit server password and sample page printing
 * configuration (hex or decimal output, sample page size).
 */
public class TabbedPropertiesDialog extends JDialog
        implements Runnable, ListCallbackInt {
    /** grand-parent frame, needed for setSize */
    JFrame parent;

    /** tabs housing various configurable options */
    JTabbedPane tabbedPane;

    /** dialog's OK button */
    JButton okButton;

    /** dialog's Apply button */
    JButton applyButton;

    /** dialog's cancel button */
    JButton cancelButton;

    /** TabbedPropertiesDialog object */
    TabbedPropertiesDialog propDialog;

    /** top-level (main) font downloader window */
    FontDownloaderMainFrame fdl;

    /** margin after labels */
    final Dimension labelvpad = new Dimension(1, 10);

    /**
     * Index of the general properties tab; createPropsDialog adds that tab first, so it always
     * sits here.
     */
    static int TAB_INDEX_0 = 0;

    /**
     * Index of the font list tab, the second tab createPropsDialog adds.
     */
    static int TAB_INDEX_1 = 1;

    /**
     * The tab at this index is the CID tab, the CMap tab or the advanced tab, depending on which
     * optional tabs show() added before the advanced one.
     */
    static int TAB_INDEX_2 = 2;

    /** initial dialog width */
    int WIDTH = (new Integer(getMessage("dimensions.tabbedpropertiesdialog_width")))
            .intValue();

    /** initial dialog height */
    int HEIGHT = (new Integer(getMessage("dimensions.tabbedpropertiesdialog_height")))
            .intValue();

    /** padding around the CID and CMAP removal buttons */
    static int BUTTON_PADDING = 12;

    /**
     * Parsed from the resource bundle while the object is being built; getMessage returns an empty
     * string for a missing key, which Integer cannot parse, so this dimension key must be present
     * for construction to succeed.
     */
    final int BUTTON_WIDTH = (new Integer(getMessage("dimensions.controlbuttonwidth")))
            .intValue();

    /**
     * Height of the CID and CMap remove buttons, read from the resource bundle in the same way as
     * BUTTON_WIDTH.
     */
    final int BUTTON_HEIGHT = (new Integer(getMessage("dimensions.controlbuttonheight")))
            .intValue();

    /**
     * Left margin used by the CID and CMap layouts for both the list label and its scroll pane.
     */
    static int PADDING_LEFT = 12;

    public static int COL1_WIDTH = 150;

    public static int COL2_WIDTH = 60;

    /** model used to inform table of elements being selected */
    DefaultListSelectionModel rowSelector;

    /** models font list table */
    PrinterTable fontListTable;

    /** table header */
    JTableHeader header = null;

    TableModel tm;

    /**
     * Model behind the font table; FillTable stores each row as a Vector of name, type and
     * location strings, and the ROM checks read the location from column 2.
     */
    SortableTable sortableModel;

    /**
     * Column header texts (name, type, location); the constructor sets them on the model and
     * FillTable passes them again with every new data vector.
     */
    Vector columnIds;

    /**
     * Name column; FontListPanelLayout gives it 60% of the table width on each layout pass.
     */
    TableColumn col1;

    /**
     * Type column; FontListPanelLayout gives it half of the width left after the name column, less
     * 9 pixels.
     */
    TableColumn col2;

    /**
     * Location column, sized like the type column.
     */
    TableColumn col3;

    /** scroll pane used for CID Fonts tab */
    JScrollPane CIDScroll;

    /** remove CID font button */
    JButton removeCIDFont;

    /**
     * Created only by createCIDFontPanel, which show() calls when the printer reports CID fonts;
     * it stays null otherwise, which is why SetSelectedCount checks it.
     */
    FontDownloaderList cidList;

    /**
     * Caption placed above the CID list by CIDPanelLayout.
     */
    JLabel cidLabel;

    /** container for list items; items are of type String */
    public DefaultListModel dlmCID;

    /** scroll pane for CMAP tab */
    JScrollPane CMapScroll;

    /** remove CMAP file button */
    JButton removeCmap;

    /**
     * Created only by createCMapFilesPanel when the printer reports CMap files; null otherwise.
     */
    FontDownloaderList cmapList;

    /**
     * Caption placed above the CMap list by CMapPanelLayout.
     */
    JLabel cmapLabel;

    /** container for list items; items are of type String */
    public DefaultListModel dlmCMAP;

    /** panels for the general properties, font list and advanced tabs */
    JPanel generalPanel;

    /**
     * Font list tab: the table and its button column in the center and the status label strip at
     * the bottom.
     */
    JPanel fontPanel;

    /**
     * Built in createPropsDialog but added as a tab only by show(), after any optional tabs, so it
     * is the last tab; the tab change listener enables OK and Apply only on the last tab.
     */
    JPanel advancedPanel;

    public DefaultListModel defListModel;

    /** labels for the disk items, disabled when no disk is present */
    JLabel diskSizeLabel;

    /**
     * Disabled by displayGeneralProperties together with diskSizeLabel when the printer reports no
     * disks.
     */
    JLabel availDiskLabel;

    /**
     * Kept in a field so it can be reached after layout, unlike most of the other general labels.
     */
    JLabel totalRamLabel;

    /** Contains the postscript interpreter version */
    PropertiesTextPanel psInterpreter;

    /** Contains the postscript level */
    PropertiesTextPanel psLevel;

    /** Does the postscript interpreter support Type 42 fonts? */
    PropertiesTextPanel type42Fonts;

    /** Does the postscript interpreter support Type 11 (CID) fonts? */
    PropertiesTextPanel type11Fonts;

    /** Total RAM of the printer */
    PropertiesTextPanel totalMemory;

    /** # of disks available */
    PropertiesTextPanel numDisks;

    /** Size of the disk partition reserved for user fonts */
    PropertiesTextPanel diskSize;

    /** Disk space available for user fonts */
    PropertiesTextPanel availDisk;

    /** Product name and rev of the postscript interpreter */
    PropertiesTextPanel product;

    /** Number of pages printed */
    PropertiesTextPanel totalPages;

    /**
     * Set while a remove or print operation with its progress dialog is running. Volatile, as the
     * progress thread clears it and the event thread reads it.
     */
    public volatile Boolean isOpened = new Boolean(false);

    /** Group of radiobuttons regarding output format */
    ButtonGroup buttongroup;

    /** Radio button for decimal output format */
    JRadioButton decButton;

    /** Radio button for hexadecimal output format */
    JRadioButton hexButton;

    /** List of supported paper sizes when printing a sample page */
    JComboBox paperChoice;

    /** Label indicating that a exit server password should be entered */
    JLabel exitPasswdLabel;

    /** Label used to display errors and operations in the properties dialog */
    JLabel fontListStatus;

    /** Panel housing a label used to display information */
    JPanel statusPanel;

    /** Button used to print samples of selected fonts */
    JButton printSampleButton;

    /** Button used to print a list of all available fonts */
    JButton printListButton;

    /** Button used do to the actual font removal */
    JButton removeFontButton;

    /**
     * Scroll pane housing the font list; required in order to allow horizontal
     * scrolling in long font path names
     * 
     */
    JScrollPane fontListScrollPane;

    /** Field containing the exit server password */
    JTextField exitServerPasswdTextfield;

    /** Button used to format the disk partition */
    JButton formatDiskButton;

    String PSINTERPRETER = "PSINTERPRETER";

    String PSLEVEL = "PSLEVEL";

    String TYPE42SUPPORT = "TYPE42SUPPORT";

    String TOTALMEM = "TOTALMEM";

    String AVAILMEM = "AVAILMEM";

    String NUMDISKS = "NUMDISKS";

    String DISKSIZE = "DISKSIZE";

    /**
     * Used as the initial text of the font list status label, so the label already has a width
     * before any message is shown.
     */
    String EMPTY_STRING = "                                                ";

    boolean controlkey = false;

    /** Printer properties object */
    PrinterProperties prtProps;

    /** Progress bar */
    JProgressBar statusBar;

    /** The modal progress monitoring dialog */
    ProgressMonitorDialog pmd;

    /**
     * Boolean indicating whether printer properties have been read or not.
     * Set by the GetPrinterPropertiesThread once reading has finished. Volatile, so run() sees it
     * and the errCode and status written before it.
     * 
     */
    volatile Boolean gotPropsFlag;

    /**
     * Set to true if the getAllProperties() method was successful in reading
     * printer properties; initially set to false
     */
    boolean printerPropertiesStatus = false;

    /**
     * True if a component in the dialog is being resized for the first time.
     * Used to prevent call of the componentResized method which then causes the
     * text panels to be laid and validated a second time.
     * 
     */
    boolean firstTimeFlag;

    /** No error reading printer properties */
    private static final int NO_ERROR = 0;

    /** Driver error reading printer properties */
    private static final int ERR_DRIVER = 1;

    /** Timed out while reading printer properties */
    private static final int ERR_TIMEOUT = 2;

    /** Info from printer in unrecognized format */
    private static final int ERR_FORMAT = 3;

    /** Error code when reading printer properties */
    int errCode = NO_ERROR;

    /**
     * Loaded lazily by the first getMessage call, which already happens in the WIDTH field
     * initializer; because this declaration has no initializer, reaching it during field
     * initialization does not reset the bundle loaded earlier.
     */
    ResourceBundle bundle;

    /**
     * This method returns a String associated with a key in a resource bundle.
     * 
     * @param key This is a String key whose meaning is clarified by its
     *            associated value.
     * 
     * @return A String is returned which can be displayed to the user. If the
     *         key is not found in the resource bundle, an empty String is
     *         returned.
     */
    public String getMessage(String key) {
        // The bundle is looked up once and cached; every later call reuses it.
        if (bundle == null) {
            try {

                bundle = ResourceBundle
                        .getBundle("ResourceStrings");
            } catch (MissingResourceException e) {
                System.out.println("Could not load Resources");
                // Without the bundle no label or dimension can be resolved, so the process ends
                // here with exit status 0.
                System.exit(0);
            }
        }

        // A missing key yields this empty string instead of an exception, so callers that parse
        // numbers from it fail on their side.
        String value = "";
        try {
            // Values are cast to String, so every entry used through this method must hold a
            // String.
            value = (String) bundle.getObject(key);
        } catch (MissingResourceException e) {
            System.out.println("Could not find " + key);
        }
        return value;
    }

    /**
     * TabbedPropertiesDialog constructor
     * 
     * @param parent Parent frame from which location is obtained for setting
     *            dialog's location relative to parent's
     * @param prtProps Printer property object
     */
    public TabbedPropertiesDialog(JFrame parent, PrinterProperties prtProps) {
        // Passing true makes the dialog modal, so show() blocks its caller until the dialog is
        // hidden.
        super(parent, true);

        setTitle(getMessage("tabbedpropertiesdialog.printer_properties"));
        this.prtProps = prtProps;

        this.parent = parent;
        // The parent must be a FontDownloaderMainFrame; any other frame makes this cast throw a
        // ClassCastException.
        fdl = (FontDownloaderMainFrame) parent;

        propDialog = this;

        getContentPane().setLayout(new BorderLayout());

        // WIDTH and HEIGHT are already set here, since field initializers run before the
        // constructor body.
        setSize(WIDTH, HEIGHT);

        Dimension dim = parent.getSize();

        // The dialog sits right below the parent: a parent at (100, 50) that is 300 high puts the
        // dialog at (100, 350).
        setLocation(parent.getLocation().x, parent.getLocation().y + dim.height);

        // Creates the buttons, tabs and sortableModel that the rest of the constructor uses, so it
        // has to run before them.
        createPropsDialog();

        // Make sure double buffering is enabled
        RepaintManager repaintManager = RepaintManager
                .currentManager(tabbedPane);

        if (!repaintManager.isDoubleBufferingEnabled()) {
            repaintManager.setDoubleBufferingEnabled(true);
        }
        // A fresh false flag so that run() keeps polling until a reader thread replaces it with
        // true.
        gotPropsFlag = new Boolean(false);
        // The busy state of the main frame and its printer table is cleared again at the end of
        // run().
        fdl.setBusy(true);
        fdl.prtList.prtTable.setBusy(true);

        columnIds = new Vector();
        columnIds.addElement(new String(getMessage("tabbedpropertiesdialog.name")));
        columnIds.addElement(new String(getMessage("tabbedpropertiesdialog.type")));
        columnIds.addElement(new String(getMessage("tabbedpropertiesdialog.location")));

        // The names match the headers set on col1 to col3 in createFontListTable.
        sortableModel.setColumnIdentifiers(columnIds);

        // Don't allow the dialog to become smaller than its initial size
        addComponentListener(new ComponentAdapter() {
            // Runs on every resize, so the dialog can grow but never stay below its initial size.
            public void componentResized(ComponentEvent e) {
                JDialog dialog = (JDialog) e.getComponent();
                Dimension windim = dialog.getSize();

                // Both dimensions are reset together: dragging to 300 wide with WIDTH 500 restores
                // the full WIDTH by HEIGHT size even if only the width shrank.
                if ((windim.width < WIDTH) || (windim.height < HEIGHT))
                    setSize(WIDTH, HEIGHT);
            }
        });

        if (cancelButton != null) {
            // Escape anywhere in the focused window acts as a click on Cancel.
            cancelButton.registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    cancelButton.doClick();
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        }

        if (okButton != null) {
            // Ctrl+Enter acts as a click on OK; doClick has no effect while OK is disabled, which
            // is every tab but the last.
            okButton.registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    okButton.doClick();
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
        }

    }

    /**
     * Places existing font names in the font table
     * 
     */
    public void FillTable() {
        // With no font data the table keeps its previous rows; the button states below are still
        // updated from the current row count.
        if (fdl.prtProps.allFonts != null) {
            Vector printerData = new Vector();

            // FillTable builds row i from allFonts[i], keeping rows in array order.
            for (int i = 0; i < fdl.prtProps.allFonts.length; i++) {
                Vector record = new Vector();

                String printername = fdl.prtProps.allFonts[i].name;
                String prtType;

                // font type codes
                switch (fdl.prtProps.allFonts[i].type) {
                // Type codes map to localized names; unrecognized codes fall through to the
                // unknown text.
                case 0:
                    prtType = getMessage("tabbedpropertiesdialog.postscript_composite");
                    break;

                // Codes 1 and 4 are both shown with the same PostScript label.
                case 1:
                case 4:
                    prtType = getMessage("tabbedpropertiesdialog.postscript");
                    break;

                case 2:
                    prtType = getMessage("tabbedpropertiesdialog.truetype");
                    break;

                case 3:
                    prtType = getMessage("tabbedpropertiesdialog.aries");
                    break;

                default:
                    prtType = getMessage("tabbedpropertiesdialog.unknown");
                    break;
                }

                // font location codes
                String where;

                // Codes 0 to 7 each name one numbered SCSI disk, 8 a disk, 9 RAM and 10 ROM; 11
                // and any other code get one of two fallback texts.
                switch (fdl.prtProps.allFonts[i].where) {
                case 0:
                    where = getMessage("tabbedpropertiesdialog.scsi_disk_0");
                    break;

                case 1:
                    where = getMessage("tabbedpropertiesdialog.scsi_disk_1");
                    break;

                case 2:
                    where = getMessage("tabbedpropertiesdialog.scsi_disk_2");
                    break;

                case 3:
                    where = getMessage("tabbedpropertiesdialog.scsi_disk_3");
                    break;

                case 4:
                    where = getMessage("tabbedpropertiesdialog.scsi_disk_4");
                    break;

                case 5:
                    where = getMessage("tabbedpropertiesdialog.scsi_disk_5");
                    break;

                case 6:
                    where = getMessage("tabbedpropertiesdialog.scsi_disk_6");
                    break;

                case 7:
                    where = getMessage("tabbedpropertiesdialog.scsi_disk_7");
                    break;

                case 8:
                    where = getMessage("tabbedpropertiesdialog.disk");
                    break;

                case 9:
                    where = getMessage("tabbedpropertiesdialog.ram");
                    break;

                case 10:
                    where = getMessage("tabbedpropertiesdialog.rom");
                    break;

                case 11:
                    where = getMessage("tabbedpropertiesdialog.unkown");
                    break;

                default:
                    where = getMessage("tabbedpropertiesdialog.unrecognized");
                    break;
                }

                // Column order is name, type, location; the ROM checks read the location from
                // index 2.
                record.addElement(printername);
                record.addElement(prtType);
                record.addElement(where);
                printerData.addElement(record);
            }

            // Replaces all rows at once; the columns stay because automatic column creation is
            // switched off.
            sortableModel.setDataVector(printerData, columnIds);

            // The first row, if there is one, is selected after every load.
            fontListTable.setBackground(Color.white);
            // The first row, if there is one, is selected after every load.
            if (sortableModel.getRowCount() > 0)
                rowSelector.setSelectionInterval(0, 0);

            // The newly set row vector is handed back to the model as its unsorted data.
            Vector tempPrinterList = sortableModel.getDataVector();

            sortableModel.setUnsortedDataVector(tempPrinterList);
        }

        // Both print buttons follow the row count: any row enables them, an empty table disables
        // them.
        if (sortableModel.getRowCount() > 0) {
            printSampleButton.setEnabled(true);
            printListButton.setEnabled(true);
        } else {
            printSampleButton.setEnabled(false);
            printListButton.setEnabled(false);
            // With no rows nothing is selected, and there is nothing to remove.
            removeFontButton.setEnabled(false);
            return;
        }

        // Remove Font button is enabled only when the currently selected
        // font is not a ROM font ( rom fonts can't be removed)

        int selectedRow = fontListTable.getSelectedRow();
        // Takes the first selected row, which after a load is row 0 because of the selection made
        // above.
        String where = (String) sortableModel.getValueAt(selectedRow, 2);

        // ROM detection compares the displayed location text, so it depends on the same localized
        // string that the where-switch wrote; a font with location code 10 shows the ROM text and
        // blocks removal.
        if (where.equals(getMessage("tabbedpropertiesdialog.rom"))) {
            removeFontButton.setEnabled(false);
        } else
            removeFontButton.setEnabled(true);
    }

    /**
     * Updates the progress bar of the main window until the printer
     * properties have been read or the time-out has elapsed. On time-out the
     * error code is set for show() to pick up. Afterwards the status is
     * displayed, the progress bar is reset and the dialog is shown.
     * 
     */
    public void run() {
        // This local copy shadows the fdl field; both refer to the parent frame.
        FontDownloaderMainFrame fdl = (FontDownloaderMainFrame) parent;
        JProgressBar pbar = fdl.statusPanel.getProgressBar();
        // The bar runs on a 0 to 100 scale; the loop below moves it in steps of 5.
        pbar.setMaximum(100);
        int i = 0;

        // The loop runs for i = 10, 15, ..., 95, which is 18 steps; each step sleeps one
        // eighteenth of CTimeOut seconds, so the whole wait is about CTimeOut seconds, e.g. 9
        // seconds as 18 sleeps of 500 ms.
        for (i = 10; i < 100; i = i + 5) {
            pbar.invalidate();
            pbar.setValue(i);
            fdl.statusPanel.validate();

            // Locks the Boolean object the flag refers to at this moment; the reader thread
            // replaces the object when it finishes.
            synchronized (gotPropsFlag) {
                // Once the properties are in, the bar jumps to 100 and the wait ends early.
                if (gotPropsFlag.booleanValue()) {
                    pbar.invalidate();
                    pbar.setValue(100);
                    fdl.statusPanel.validate();
                    break;
                }
            }

            try {
                Thread.sleep((FontDownloaderMainFrame.CTimeOut * 1000) / 18);
            } catch (Exception ie) {
            }
        }
        // Still false after the last step means the reader never finished in time; show() then
        // reports the time-out instead of the tabs.
        if (gotPropsFlag.booleanValue() == false) {
            errCode = ERR_TIMEOUT;
        }

        String status;

        // On a time-out or a driver error printerPropertiesStatus is false, so the error text is
        // shown.
        if (printerPropertiesStatus == true)
            status = getMessage("tabbedpropertiesdialog.printer_properties_have_successfully_been_read");
        else
            status = getMessage("tabbedpropertiesdialog.error_reading_printer_properties");

        // Makes the tabbed pane's resize listener skip its first event, as the general tab was
        // just built at the dialog width.
        firstTimeFlag = true;
        fdl.statusPanel.displayStatus(status);
        pbar.setValue(0);
        fdl.setBusy(false);
        fdl.prtList.prtTable.setBusy(false);
        fdl.validate();
        // Because the dialog is modal, this call returns only after the user closes it; it reaches
        // the overridden show() below.
        setVisible(true);
    }

    /** Shows this dialog and layout general properties */
    public void show() {
        FontDownloaderMainFrame fdl = (FontDownloaderMainFrame) parent;

        // errCode is set by the reader thread or by run() on time-out; only NO_ERROR shows the
        // dialog, every other value shows an error box and leaves it hidden.
        switch (errCode) {
        case NO_ERROR:
            firstTimeFlag = true;

            // Fills the text panels first and then the font table; both read fdl.prtProps as
            // loaded by the reader thread.
            displayGeneralProperties();
            FillTable();

            // A CID tab is added only when the printer reported at least one CID font.
            if ((fdl.prtProps.CIDFontArray != null)
                    && (fdl.prtProps.CIDFontArray.length > 0)) {
                JPanel CIDFontPanel = createCIDFontPanel();
                tabbedPane.addTab(
                        getMessage("tabbedpropertiesdialog.cid_fonts"),
                        CIDFontPanel);
            }
            // A CMap tab is added only when the printer reported at least one CMap file.
            if ((fdl.prtProps.CMAPArray != null)
                    && (fdl.prtProps.CMAPArray.length > 0)) {
                JPanel CMapFilesPanel = createCMapFilesPanel();
                tabbedPane.addTab(
                        getMessage("tabbedpropertiesdialog.cmap_files"),
                        CMapFilesPanel);

            }
            // Added after the optional tabs so that it is always last; the tab change listener
            // enables OK and Apply only on the last tab.
            tabbedPane.addTab(
                    getMessage("tabbedpropertiesdialog.advanced"),
                    advancedPanel);
            tabbedPane.setSize(WIDTH, HEIGHT - 40);
            // The dialog always opens on the general properties tab.
            tabbedPane.setSelectedIndex(TAB_INDEX_0);
            // Formatting has no target without a disk, so the button is disabled.
            if (fdl.prtProps.getNumDisks() == 0)
                formatDiskButton.setEnabled(false);
            // The modal show blocks here until OK or Cancel hides the dialog.
            super.show();
            break;
        // Driver failures show the message text supplied by the printer properties object.
        case ERR_DRIVER:
            JOptionPane.showMessageDialog(propDialog, fdl.prtProps.errorMsg,
                    getMessage("tabbedpropertiesdialog.error"),
                    JOptionPane.ERROR_MESSAGE);
            fdl.statusPanel.displayStatus(fdl.prtProps.errorMsg);
            break;
        // Set by run() when the 18 polling steps pass without a result.
        case ERR_TIMEOUT:
            JOptionPane
                    .showMessageDialog(
                            propDialog,
                            getMessage("tabbedpropertiesdialog.could_not_get_printer_properties_-_operation_timed_out"),
                            getMessage("tabbedpropertiesdialog.error"),
                            JOptionPane.ERROR_MESSAGE);
            fdl.statusPanel
                    .displayStatus(getMessage("tabbedpropertiesdialog.could_not_get_printer_properties_-_operation_timed_out"));
            break;
        case ERR_FORMAT:
            JOptionPane
                    .showMessageDialog(
                            propDialog,
                            getMessage("tabbedpropertiesdialog.printer_returned_unrecognized_information"),
                            getMessage("tabbedpropertiesdialog.error"),
                            JOptionPane.ERROR_MESSAGE);
            fdl.statusPanel
                    .displayStatus(getMessage("tabbedpropertiesdialog.printer_returned_unrecognized_information"));
            break;
        // Any other code is treated as an internal error.
        default:
            JOptionPane
                    .showMessageDialog(
                            propDialog,
                            getMessage("tabbedpropertiesdialog.font_downloader_internal_error"),
                            getMessage("tabbedpropertiesdialog.error"),
                            JOptionPane.ERROR_MESSAGE);
            fdl.statusPanel
                    .displayStatus(getMessage("tabbedpropertiesdialog.font_downloader_internal_error"));
        }

    }

    /**
     * Called by a <code> FontDownloaderList </code> when its selection
     * changes; enables the remove button of the focused list only when an
     * item is selected.
     * 
     * @param numElements int
     */
    public void SetSelectedCount(int numElements) {
        // The count argument is not used; only the list that has focus is updated, and an index of
        // -1 means nothing is selected, which disables its remove button.
        if (cidList != null)
            if (cidList.hasFocus())
                if (cidList.getSelectedIndex() == -1)
                    removeCIDFont.setEnabled(false);
                else
                    removeCIDFont.setEnabled(true);

        if (cmapList != null)
            if (cmapList.hasFocus())
                if (cmapList.getSelectedIndex() == -1)
                    removeCmap.setEnabled(false);
                else
                    removeCmap.setEnabled(true);
    }

    /**
     * Not used; required by the ListCallbackInt interface.
     * 
     */
    public void MouseDoubleClicked() {
    }

    /**
     * Starts a thread that reads the printer properties.
     * 
     */
    public void getPrinterProperties() {
        // The flag is replaced before the thread starts, so run() sees false until this reader has
        // finished.
        gotPropsFlag = new Boolean(false);
        GetPrinterPropertiesThread gp = new GetPrinterPropertiesThread();
        gp.start();
    }

    /**
     * Fills in the general properties panel.
     * 
     * 
     * @return boolean true if a property could not be read.
     */
    boolean displayGeneralProperties() {
        // Each getter may return null; a null marks an error but the remaining fields are still
        // filled.
        String psVersion = fdl.prtProps.getPSVersion();
        String psLangLevel = fdl.prtProps.getPSLangLevel();
        String trueType = fdl.prtProps.isTrueType();
        String type11 = fdl.prtProps.isType11Fonts();
        String ramInfo = fdl.prtProps.getTotalRam();
        fdl.prtProps.getFreeRam();
        String productStr = fdl.prtProps.getProductInfo();
        boolean errorFlag = false;

        Integer numdisks;

        if (productStr != null)
            product.setText((productStr).trim());
        else
            errorFlag = true;

        if (psVersion != null)
            psInterpreter.setText((psVersion).trim());
        else
            errorFlag = true;

        if (psLangLevel != null)
            psLevel.setText((psLangLevel).trim());
        else
            errorFlag = true;

        if (trueType != null) {
            // Support is shown when the trimmed answer starts with "true"; the check is
            // case-sensitive, so "true " counts and "True" does not.
            if (trueType.trim().startsWith("true")) {
                type42Fonts.setText(getMessage("tabbedpropertiesdialog.supported"));
            } else {
                type42Fonts.setText(getMessage("tabbedpropertiesdialog.not_supported"));
            }
        } else
            errorFlag = true;

        if (type11 != null) {
            if (type11.trim().startsWith("true"))
                type11Fonts.setText(getMessage("tabbedpropertiesdialog.supported"));
            else
                type11Fonts.setText(getMessage("tabbedpropertiesdialog.not_supported"));
        } else
            errorFlag = true;

        if (ramInfo != null)
            totalMemory.setText(ramInfo);
        else
            errorFlag = true;

        // With one or more disks the counts and sizes come from the printer; with none every disk
        // field reads "0" and is greyed out together with its label.
        if (fdl.prtProps.getNumDisks() > 0) {
            Integer t = new Integer(fdl.prtProps.getNumDisks());
            numdisks = t;
            numDisks.setText(numdisks.toString());
            diskSize.setText(fdl.prtProps.getDiskSize());
            availDisk.setText(fdl.prtProps.getFreeDisk());
        } else {
            numDisks.setText("0");
            diskSize.setText("0");
            availDisk.setText("0");
            // textf is the text field inside the PropertiesTextPanel.
            diskSize.textf.setEnabled(false);
            availDisk.textf.setEnabled(false);
            diskSizeLabel.setEnabled(false);
            availDiskLabel.setEnabled(false);
        }
        totalPages.setText(fdl.prtProps.getTotalPages());
        // True means at least one property could not be read.
        return errorFlag;
    }

    /**
     * Create all the property panels: the general properties tab, the font
     * list tab and the advanced tab (sample page options, exit server
     * password, disk formatting), together with the OK, Apply and Cancel
     * buttons.
     * 
     */
    void createPropsDialog() {
        // Tab order is fixed here for the first two tabs; show() appends the rest.
        tabbedPane = new JTabbedPane();

        // The first layout uses the full dialog width; the resize listener below redoes it at the
        // real panel width.
        generalPanel = layoutGenProperties(WIDTH);

        // Rebuilds the general tab whenever the tabbed pane is resized, so the text panels match
        // the available width.
        tabbedPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {

                // avoid laying out the general properties twice when the
                // dialog is first shown
                if (firstTimeFlag == true) {
                    // Skips the one resize that follows showing the dialog, so the tab is not laid
                    // out and validated twice.
                    firstTimeFlag = false;
                    return;
                }

                JTabbedPane tpane = (JTabbedPane) evt.getComponent();
                // Assumes the general tab sits at index 0, as added below.
                JPanel panel = (JPanel) tpane.getComponentAt(TAB_INDEX_0);
                int panWidth = panel.getSize().width;

                panel.invalidate();
                // The old panel is emptied and then replaced by a newly built one.
                panel.removeAll();
                panel = layoutGenProperties(panWidth);
                // layoutGenProperties creates new, empty text panels, so their contents must be
                // filled again right after it.
                displayGeneralProperties();
                panel.validate();

                tpane.setComponentAt(TAB_INDEX_0, panel);
                tpane.validate();
            }
        });

        defListModel = new DefaultListModel();

        // Creates removeFontButton, printSampleButton and printListButton, so it has to run before
        // their listeners are added.
        JPanel flistButtonPanel = createFontListButtonPanel();

        RemoveFontListener removeFontListener = new RemoveFontListener();

        removeFontButton.addActionListener(removeFontListener);

        PrintSampleListener printSampleListener = new PrintSampleListener();

        printSampleButton.addActionListener(printSampleListener);
        // All three buttons start disabled; FillTable enables them once rows exist.
        printSampleButton.setEnabled(false);
        printListButton.setEnabled(false);
        removeFontButton.setEnabled(false);

        // Prints the list of every font, independent of the table selection.
        printListButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fdl.prtProps.printFontList();
            }
        });

        // Table cell spans two columns with weight 1 while the button panel has weight 0, so extra
        // space goes to the table.
        JPanel topPanel = new JPanel(false);
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        topPanel.setLayout(gbl);
        topPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        JPanel fontListPanel = new JPanel();

        // Creates fontListScrollPane, which FontListPanelLayout adds to its panel in its
        // constructor.
        createFontListTable();
        fontListPanel.setLayout(new FontListPanelLayout(fontListPanel));

        // Put scroll pane into grid cell

        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;

        // Table fills its cell in both directions.
        gbl.setConstraints(fontListPanel, gbc);
        topPanel.add(fontListPanel);

        // Put the button panel in another grid cell

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        // Button column sits to the right of the table and takes the remaining columns.
        gbc.gridx = 3;
        gbc.gridy = 0;

        gbl.setConstraints(flistButtonPanel, gbc);
        topPanel.add(flistButtonPanel);

        // Status panel is incorporated into the font list tabbed pane

        statusPanel = new JPanel(false);

        // A horizontal strip holding the single status label.
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
        // Assigns the field inside the call, so displayStatus and PrintSampleThread can reach the
        // label.
        statusPanel.add(fontListStatus = new JLabel(EMPTY_STRING));
        statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        // Table and buttons in the center, status strip at the bottom.
        fontPanel = new JPanel();
        fontPanel.setLayout(new BorderLayout());
        fontPanel.add("Center", topPanel);
        fontPanel.add("South", statusPanel);

        // Wide bottom margin keeps the lower controls away from the tab edge.
        advancedPanel = new JPanel(false);
        advancedPanel.setLayout(new BorderLayout());
        advancedPanel.setBorder(new EmptyBorder(15, 15, 45, 15));

        exitServerPasswdTextfield = new JTextField();
        // Starts with the password currently held by the printer properties.
        exitServerPasswdTextfield.setText(fdl.prtProps.getExitServerPasswd());
        exitServerPasswdTextfield.setBackground(Color.white);
        // Caret at 0 keeps the start of a long value visible.
        exitServerPasswdTextfield.setCaretPosition(0);

        JPanel exitServerPanel = new JPanel();

        exitServerPanel
                .setLayout(new BoxLayout(exitServerPanel, BoxLayout.X_AXIS));

        // The label, field and format button must exist before exitLayout is created, because its
        // constructor adds all three.
        exitPasswdLabel = new JLabel(getMessage("tabbedpropertiesdialog.exitserver_password:"));

        formatDiskButton = new JButton(getMessage("tabbedpropertiesdialog.format_disk"));

        JPanel exitServerPasswdPanel = new JPanel();

        exitServerPasswdPanel.setLayout(new exitLayout(exitServerPasswdPanel));
        exitServerPanel.setBorder(new EmptyBorder(10, 20, 10, 20));

        // Enter in the field stores the trimmed password at once, like Apply.
        exitServerPasswdTextfield.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String passwd = exitServerPasswdTextfield.getText().trim();
                fdl.prtProps.setExitServerPasswd(passwd);
            }
        });

        JPanel topAdvPanel = new JPanel();

        topAdvPanel = createAdvancedPanel();

        // Sample page options at the top, password and format button below them.
        advancedPanel.add(topAdvPanel, "North");
        advancedPanel.add(exitServerPasswdPanel, "Center");

        // These two adds make the general tab index 0 and the font list tab index 1, matching
        // TAB_INDEX_0 and TAB_INDEX_1.
        tabbedPane.addTab(getMessage("tabbedpropertiesdialog.general_properties"), generalPanel);
        tabbedPane.addTab(getMessage("tabbedpropertiesdialog.font_list"), fontPanel);

        tabbedPane.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                int index = tabbedPane.getSelectedIndex();
                int total = tabbedPane.getTabCount();
                String title = tabbedPane.getTitleAt(index);
                ComponentEvent ce;

                // Selecting the general tab sends a synthetic resize event, so its contents are
                // laid out again at the current width.
                if (index == TAB_INDEX_0) {
                    ce = new ComponentEvent(tabbedPane,
                            ComponentEvent.COMPONENT_RESIZED);
                    tabbedPane.dispatchEvent(ce);
                }
                // Selecting the font list tab gives the table the keyboard focus.
                if (index == TAB_INDEX_1) {
                    fontListTable.grabFocus();
                }
                // Optional tabs have no fixed index, so they are recognized by their title text.
                if (title == getMessage("tabbedpropertiesdialog.cid_fonts"))
                    cidList.grabFocus();

                if (title == getMessage("tabbedpropertiesdialog.cmap_files"))
                    cmapList.grabFocus();

                // OK and Apply work only on the last tab, the advanced one; with both optional
                // tabs present there are 5 tabs and index 4 enables them.
                if (index == (total - 1)) {
                    okButton.setEnabled(true);
                    applyButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                    applyButton.setEnabled(false);
                }
            }
        });

        // The buttons start disabled because the dialog opens on the general tab.
        okButton = new JButton(getMessage("tabbedpropertiesdialog.ok"));
        okButton.setMnemonic(KeyEvent.VK_O);

        applyButton = new JButton(getMessage("tabbedpropertiesdialog.apply"));
        applyButton.setMnemonic(KeyEvent.VK_A);

        cancelButton = new JButton(getMessage("tabbedpropertiesdialog.cancel"));
        cancelButton.setMnemonic('C');

        okButton.setMnemonic(KeyEvent.VK_O);
        okButton.setEnabled(false);
        applyButton.setEnabled(false);

        JPanel buttonPanel = new JPanel();
        // ButtonPanelLayout adds OK, Apply and Cancel in its constructor, so the three buttons
        // must already exist.
        buttonPanel.setLayout(new ButtonPanelLayout(buttonPanel));

        // Height 10 from labelvpad leaves a gap above the tabs.
        getContentPane().add(Box.createRigidArea(labelvpad), "North");
        getContentPane().add(tabbedPane, "Center");
        getContentPane().add(buttonPanel, "South");

        // Needs rowSelector from createFontListTable and the three dialog buttons, all created
        // above.
        addActions();

        // After confirmation the typed password is stored first, so formatting uses the text
        // currently in the field; the wait cursor covers the synchronous format call.
        formatDiskButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String dialogTitle = getMessage("tabbedpropertiesdialog.format_disk_confirm_dialog");
                String confirmStr = getMessage("tabbedpropertiesdialog.formatting_disk_will_cause_deletion_of_new_line_");
                confirmStr += getMessage("tabbedpropertiesdialog.all_fonts_residing_on_the_disk_new_line__new_line_");
                confirmStr += getMessage("tabbedpropertiesdialog.are_you_sure_that_you_wish_to_format_the_disk?");

                int ans = JOptionPane.showConfirmDialog(parent, confirmStr,
                        dialogTitle, JOptionPane.YES_NO_OPTION);

                if (ans == JOptionPane.YES_OPTION) {
                    propDialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    String passwd = exitServerPasswdTextfield.getText().trim();
                    fdl.prtProps.setExitServerPasswd(passwd);
                    fdl.prtProps.formatDisk();
                    propDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
    }

    /**
     * Create panel that shows CID Fonts list
     * 
     * 
     * @return a JPanel instance
     */
    JPanel createCIDFontPanel() {
        // Called only from show(), and only when CIDFontArray is non-empty.
        JPanel panel = new JPanel();

        removeCIDFont = new JButton(getMessage("tabbedpropertiesdialog.remove"));

        dlmCID = new DefaultListModel();
        // The list reports its selection changes back to this dialog through SetSelectedCount.
        cidList = new FontDownloaderList(dlmCID, propDialog);

        cidLabel = new JLabel(getMessage("tabbedpropertiesdialog.cid_fonts:"));

        // The scroll pane must exist before CIDPanelLayout, which adds it in its constructor.
        CIDScroll = new JScrollPane(cidList);
        for (int i = 0; i < fdl.prtProps.CIDFontArray.length; i++) {
            dlmCID.addElement(fdl.prtProps.CIDFontArray[i]);
        }
        // The first CID font is selected when the tab opens.
        cidList.setSelectedIndex(0);
        panel.setLayout(new CIDPanelLayout(panel));

        removeCIDFont.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A click while another remove or print operation is running is ignored.
                synchronized (isOpened) {
                    if (isOpened) {
                        return;
                    }
                }
                synchronized (isOpened) {
                    isOpened = new Boolean(true);
                }
                // Selected names are copied into an array here on the event thread, before the
                // worker thread starts.
                int[] selRows = cidList.getSelectedIndices();
                int numfonts = selRows.length;

                pmd = new ProgressMonitorDialog(
                        propDialog,
                        getMessage("tabbedpropertiesdialog.removing_font_dot__dot__dot_"));

                pmd.setTitle(getMessage("tabbedpropertiesdialog.progress:_removing_cid_font"));

                // The monitor thread shows pmd and clears isOpened once it closes; the worker
                // below calls pmd.setTrue() when done.
                new ProgressMonitorThread().start();

                String[] files = new String[numfonts];
                int i = 0;

                for (i = 0; i < numfonts; i++) {
                    int FontIndex = selRows[i];

                    files[i] = (String) (dlmCID.getElementAt(FontIndex));
                }

                new RemoveCIDThread(files).start();
            }
        });

        return panel;
    }

    /**
     * Create the panel that shows CMap files
     * 
     * 
     * @return JPanel instance
     */
    JPanel createCMapFilesPanel() {
        // Same structure as the CID panel, driven by CMAPArray.
        JPanel panel = new JPanel();
        removeCmap = new JButton(getMessage("tabbedpropertiesdialog.remove"));

        dlmCMAP = new DefaultListModel();
        cmapList = new FontDownloaderList(dlmCMAP, propDialog);

        cmapLabel = new JLabel(getMessage("tabbedpropertiesdialog.cmap_files:"));

        CMapScroll = new JScrollPane(cmapList);

        for (int i = 0; i < fdl.prtProps.CMAPArray.length; i++) {
            dlmCMAP.addElement(fdl.prtProps.CMAPArray[i]);
        }

        cmapList.setSelectedIndex(0);
        panel.setLayout(new CMapPanelLayout(panel));

        removeCmap.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ignored while another remove or print operation holds isOpened.
                synchronized (isOpened) {
                    if (isOpened) {
                        return;
                    }
                }

                synchronized (isOpened) {
                    isOpened = new Boolean(true);
                }

                // Selected file names are copied before the worker thread starts.
                int[] selRows = cmapList.getSelectedIndices();

                int numfonts = selRows.length;

                pmd = new ProgressMonitorDialog(
                        propDialog,
                        getMessage("tabbedpropertiesdialog.removing_font_dot__dot__dot_"));
                pmd.setTitle(getMessage("tabbedpropertiesdialog.progress:_removing_cmap_files"));

                new ProgressMonitorThread().start();

                String[] files = new String[numfonts];
                int i = 0;

                for (i = 0; i < numfonts; i++) {
                    int FontIndex = selRows[i];

                    files[i] = (String) (dlmCMAP.getElementAt(FontIndex));
                }
                // The worker removes the files, reloads the list and calls pmd.setTrue().
                new RemoveCMapThread(files).start();
            }
        });

        return panel;
    }

    /**
     * Create the general properties panel.
     * 
     * @param width width available for the panel
     * @return general properties panel
     */
    JPanel layoutGenProperties(int width) {

        // Ten labels, one per row; their order must match the ten value panels added to
        // generalProps below.
        JPanel generalLabels = new JPanel(false);
        generalLabels.setLayout(new GridLayout(0, 1));
        generalLabels.setBorder(new EmptyBorder(0, 10, 5, 0));
        generalLabels.add(new JLabel(getMessage("tabbedpropertiesdialog.product"),
                JLabel.LEFT));

        generalLabels.add(new JLabel(getMessage("tabbedpropertiesdialog.version"),
                JLabel.LEFT));
        generalLabels.add(new JLabel(getMessage("tabbedpropertiesdialog.postscript_level"),
                JLabel.LEFT));
        generalLabels.add(new JLabel(getMessage("tabbedpropertiesdialog.type_42_fonts"),
                JLabel.LEFT));
        generalLabels.add(new JLabel(getMessage("tabbedpropertiesdialog.type_11_fonts"),
                JLabel.LEFT));

        totalRamLabel = new JLabel(getMessage("tabbedpropertiesdialog.total_ram"), JLabel.LEFT);
        generalLabels.add(totalRamLabel);

        generalLabels.add(new JLabel(getMessage("tabbedpropertiesdialog.number_of_disks"),
                JLabel.LEFT));
        diskSizeLabel = new JLabel(getMessage("tabbedpropertiesdialog.total_disk_size"),
                JLabel.LEFT);
        generalLabels.add(diskSizeLabel);
        availDiskLabel = new JLabel(getMessage("tabbedpropertiesdialog.available_disk"),
                JLabel.LEFT);
        generalLabels.add(availDiskLabel);
        generalLabels.add(new JLabel(
                getMessage("tabbedpropertiesdialog.total_pages_printed"), JLabel.LEFT));

        // The pixel width of the interpreter label text in the default font stands in for the
        // label column width.
        FontMetrics fm = getFontMetrics(FontDownloaderMainFrame.defaultFont);

        int maxstrlen = fm.stringWidth(new String(
                getMessage("tabbedpropertiesdialog.postscript_interpreter")));

        // Value panels get what is left: width 500 and a 120-pixel label give 500 - 120 - 50 = 330
        // pixels.
        int panWidth = width - maxstrlen - 50;

        // Each call creates new panels and replaces the fields, which is why callers must refill
        // them afterwards.
        product = new PropertiesTextPanel(panWidth);
        psInterpreter = new PropertiesTextPanel(panWidth);
        psLevel = new PropertiesTextPanel(panWidth);
        type42Fonts = new PropertiesTextPanel(panWidth);
        type11Fonts = new PropertiesTextPanel(panWidth);
        totalMemory = new PropertiesTextPanel(panWidth);
        numDisks = new PropertiesTextPanel(panWidth);
        diskSize = new PropertiesTextPanel(panWidth);
        availDisk = new PropertiesTextPanel(panWidth);
        totalPages = new PropertiesTextPanel(panWidth);

        JPanel generalProps = new JPanel(false);
        generalProps.setLayout(new GridLayout(0, 1));
        generalProps.add(product);
        generalProps.add(psInterpreter);
        generalProps.add(psLevel);
        generalProps.add(type42Fonts);
        generalProps.add(type11Fonts);
        generalProps.add(totalMemory);
        generalProps.add(numDisks);
        generalProps.add(diskSize);
        generalProps.add(availDisk);
        generalProps.add(totalPages);

        generalProps.setBorder(new EmptyBorder(0, 10, 5, 0));

        JPanel generalFolder = new JPanel(false);
        generalFolder
                .setLayout(new BoxLayout(generalFolder, BoxLayout.X_AXIS));
        // The printer name is shown in the title of the etched border.
        String printerName = fdl.prtProps.getPrinterName();
        generalFolder.setBorder(new TitledBorder(new EtchedBorder(),
                getMessage("tabbedpropertiesdialog.printer:") + printerName));

        generalFolder.add(generalLabels);
        generalFolder.add(Box.createRigidArea(new Dimension(20, 1)));
        generalFolder.add(generalProps);

        JPanel generalPanel = new JPanel();

        GridBagLayout gbl_gen = new GridBagLayout();
        GridBagConstraints gbc_gen = new GridBagConstraints();

        // NORTHWEST with no fill and vertical weight keeps the folder at its own size in the
        // top-left corner.
        gbc_gen.anchor = GridBagConstraints.NORTHWEST;
        gbc_gen.fill = GridBagConstraints.NONE;
        gbc_gen.gridx = 0;
        gbc_gen.gridy = 0;
        gbc_gen.weightx = 0.0;
        gbc_gen.weighty = 1.0;
        gbl_gen.setConstraints(generalFolder, gbc_gen);

        generalPanel.setLayout(gbl_gen);
        generalPanel.add(generalFolder);

        generalPanel.setBorder(new EmptyBorder(0, 10, 0, 0));

        JPanel generalJustifiedPanel = new JPanel();
        generalJustifiedPanel.setLayout(new BorderLayout());
        // WEST keeps the block left-aligned however wide the tab becomes.
        generalJustifiedPanel.add(generalPanel, BorderLayout.WEST);

        return generalJustifiedPanel;
    }

    /**
     * Creates the action buttons displayed in the font list tab.
     * 
     * 
     * @return JPanel holding action buttons
     */

    JPanel createFontListButtonPanel() {
        JPanel buttonPanel = new JPanel();

        // Four rows for three buttons leave an empty cell at the bottom, so each button takes a
        // quarter of the column height.
        buttonPanel.setLayout(new GridLayout(4, 1));

        printSampleButton = new JButton(getMessage("tabbedpropertiesdialog.print_sample"));

        removeFontButton = new JButton(getMessage("tabbedpropertiesdialog.remove"));
        printListButton = new JButton(getMessage("tabbedpropertiesdialog.print_list"));

        printSampleButton.setMnemonic('S');
        printListButton.setMnemonic('L');

        // Top to bottom: Remove, Print Sample, Print List.
        buttonPanel.add(removeFontButton);
        buttonPanel.add(printSampleButton);
        buttonPanel.add(printListButton);
        buttonPanel.setBorder(new EmptyBorder(15, 15, 15, 15));

        JPanel outerPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;

        gbl.setConstraints(buttonPanel, gbc);
        outerPanel.add(buttonPanel);

        return outerPanel;
    }

    /**
     * Create the font list table.
     * 
     * 
     */
    public void createFontListTable() {

        // Shared selection model: FillTable, the key handler and the selection listener in
        // addActions all use it.
        rowSelector = new DefaultListSelectionModel();

        rowSelector.setSelectionInterval(0, 0);

        // Several rows can be chosen, for removing or printing samples of several fonts in one
        // action.
        rowSelector.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Starts empty; FillTable supplies the rows.
        sortableModel = new SortableTable(0);
        fontListTable = new PrinterTable(sortableModel);
        fontListTable.setBackground(Color.white);

        fontListTable.setGridColor(Color.white);
        // Column widths are set by FontListPanelLayout, and long names scroll horizontally instead
        // of being squeezed.
        fontListTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // columns: name, type, location
        col1 = new TableColumn(0, 100);

        col1.setIdentifier(new String(getMessage("tabbedpropertiesdialog.name")));
        col1.setHeaderValue(new String(getMessage("tabbedpropertiesdialog.name")));
        col2 = new TableColumn(1, 100);
        col2.setIdentifier(new String(getMessage("tabbedpropertiesdialog.type")));
        col2.setHeaderValue(new String(getMessage("tabbedpropertiesdialog.type")));
        col3 = new TableColumn(2, 100);
        col3.setIdentifier(new String(getMessage("tabbedpropertiesdialog.location")));
        col3.setHeaderValue(new String(getMessage("tabbedpropertiesdialog.location")));

        // Columns are added by hand, each bound to its model index 0, 1 or 2.
        fontListTable.addColumn(col1);
        fontListTable.addColumn(col2);
        fontListTable.addColumn(col3);

        header = fontListTable.getTableHeader();

        header.setReorderingAllowed(false);
        header.setResizingAllowed(true);
        fontListTable.setTableHeader(header);
        // With automatic creation off, later structure changes such as setColumnIdentifiers and
        // setDataVector keep col1 to col3 instead of replacing them.
        fontListTable.setAutoCreateColumnsFromModel(false);
        fontListTable.setColumnSelectionAllowed(false);
        fontListTable.setBorder(new EmptyBorder(2, 2, 2, 2));
        fontListTable.setSelectionModel(rowSelector);
        fontListTable.setGridColor(Color.white);
        fontListTable.setBackground(Color.white);

        fontListTable.getCellSelectionEnabled();

        // Selected rows show white text on black.
        fontListTable.setSelectionBackground(Color.black);
        fontListTable.setSelectionForeground(Color.white);
        fontListScrollPane = new JScrollPane(fontListTable);
        fontListScrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        fontListScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // End selects and scrolls to the last row, Home to the first; the other listed keys do
        // nothing here, and as no case consumes the event the table's own key bindings still run
        // afterwards.
        fontListTable.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                // Get the selected rows
                int key = e.getKeyCode();
                int prevRow;
                int newRow;

                switch (key) {
                case KeyEvent.VK_UP:
                    break;
                case KeyEvent.VK_DOWN:
                    break;
                case KeyEvent.VK_END:
                    // Last row index is the row count minus one: 12 rows give index 11.
                    int lastRow = fontListTable.getRowCount();

                    lastRow--;
                    prevRow = lastRow;
                    newRow = lastRow;
                    rowSelector.setSelectionInterval(prevRow, newRow);
                    Rectangle visRect = fontListTable.getCellRect(lastRow, 0,
                            true);
                    fontListTable.scrollRectToVisible(visRect);
                    break;
                case KeyEvent.VK_HOME:
                    prevRow = 0;
                    newRow = 0;
                    rowSelector.setSelectionInterval(newRow, prevRow);
                    fontListTable
                            .scrollRectToVisible(fontListTable.getCellRect(0,
                                    0, true));
                    repaint();
                    break;
                case KeyEvent.VK_PAGE_UP:
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    break;
                }
            }
        });

    }

    /**
     * Add the font selection listener and the cancel and OK buttons action
     * listeners.
     * 
     * 
     */
    void addActions() {
        // Any selection change re-evaluates the Remove button and the status text.
        rowSelector.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                boolean romfont_exists = false;
                final int[] selectedRows = fontListTable.getSelectedRows();

                // With nothing selected there is nothing to remove.
                if (selectedRows.length == 0) {
                    removeFontButton.setEnabled(false);
                    return;
                }

                // One ROM font in the selection blocks removal of all: three rows with one ROM
                // entry keep Remove disabled.
                for (int i = 0; i < selectedRows.length; i++) {
                    String where = (String) sortableModel.getValueAt(
                            selectedRows[i], 2);

                    if (where.equals(getMessage("tabbedpropertiesdialog.rom")))
                        romfont_exists = true;
                }

                if (romfont_exists)
                    removeFontButton.setEnabled(false);
                else
                    removeFontButton.setEnabled(true);

                // The count is shown only for multiple selections; a single selection blanks the
                // status.
                if (selectedRows.length > 1)
                    displayStatus(getMessage("tabbedpropertiesdialog.number_of_fonts_selected:")
                            + selectedRows.length);
                else
                    displayStatus("  ");
            }
        });

        // OK stores the trimmed password, clears the main status and hides the dialog, which lets
        // the modal show() return.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String passwd = exitServerPasswdTextfield.getText().trim();
                fdl.prtProps.setExitServerPasswd(passwd);
                fdl.statusPanel.displayStatus(" ");
                propDialog.setVisible(false);
            }
        });
        // Apply stores the typed password as OK does, and leaves the dialog open.
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fdl.prtProps.setExitServerPasswd(exitServerPasswdTextfield.getText().trim());
            }
        });
        // Cancel hides the dialog without storing the field; a password already stored by Enter or
        // Apply stays stored.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fdl.statusPanel.displayStatus(" ");
                propDialog.setVisible(false);
            }
        });
    }

    /**
     * Displays the given text in the status field of the font list panel.
     * 
     * 
     * @param text string text to be displayed
     */
    public void displayStatus(String text) {
        // The label's grandparent is fontPanel, which is invalidated and validated around the
        // change so the status strip takes the size of the new text.
        fontListStatus.getParent().getParent().invalidate();
        fontListStatus.invalidate();
        fontListStatus.setText(text);
        fontListStatus.validate();
        fontListStatus.getParent().getParent().validate();
    }

    /**
     * Creates the panel housing option for sample page options: paper size and
     * hex vs. dec format for the output.
     * 
     */
    JPanel createAdvancedPanel() {
        JPanel sampleConfPanel = new JPanel();
        sampleConfPanel.setLayout(new BoxLayout(sampleConfPanel,
                BoxLayout.X_AXIS));
        buttongroup = new ButtonGroup();
        // Decimal is preselected; the button group keeps exactly one of the two selected.
        decButton = new JRadioButton(getMessage("tabbedpropertiesdialog.decimal"), true);
        hexButton = new JRadioButton(getMessage("tabbedpropertiesdialog.hexadecimal"));
        buttongroup.add(decButton);
        buttongroup.add(hexButton);
        sampleConfPanel.add(decButton);
        sampleConfPanel.add(hexButton);

        JPanel label1panel = new JPanel();
        label1panel.setLayout(new BoxLayout(label1panel, BoxLayout.X_AXIS));
        label1panel.add(new JLabel(getMessage("tabbedpropertiesdialog.sample_page_radix")));
        label1panel.setBorder(new EmptyBorder(26, 5, 0, 0));

        JPanel topPanel1 = new JPanel();
        topPanel1.setLayout(new BoxLayout(topPanel1, BoxLayout.X_AXIS));
        topPanel1.add(label1panel);
        topPanel1.add(Box.createRigidArea(new Dimension(10, 1)));
        topPanel1.add(sampleConfPanel);

        JPanel topPanel = new JPanel(false);
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        topPanel.setLayout(gbl);
        topPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbl.setConstraints(topPanel1, gbc);
        topPanel.add(topPanel1);
        JPanel lowerPanel = new JPanel();
        lowerPanel.setLayout(new BoxLayout(lowerPanel, BoxLayout.X_AXIS));

        paperChoice = new JComboBox();

        JPanel label2panel = new JPanel();
        label2panel.setLayout(new BoxLayout(label2panel, BoxLayout.X_AXIS));
        label2panel.setBorder(new EmptyBorder(0, 17, 0, 25));
        label2panel.add(new JLabel(getMessage("tabbedpropertiesdialog.sample_page_size")));
        lowerPanel.add(label2panel);
        lowerPanel.add(paperChoice);
        // The order here fixes the indexes PrintSampleThread sends as paper type: letter 0, legal
        // 1, A4 2.
        paperChoice.addItem(PrinterProperties.US_LETTER_PAPERSIZE_STR);
        paperChoice.addItem(PrinterProperties.US_LEGAL_PAPERSIZE_STR);
        paperChoice.addItem(PrinterProperties.A4_PAPERSIZE_STR);
        lowerPanel.setBorder(new EmptyBorder(20, 0, 20, 0));

        JPanel combinedPanel = new JPanel();
        combinedPanel.setLayout(new BoxLayout(combinedPanel, BoxLayout.Y_AXIS));
        combinedPanel.add(topPanel);
        combinedPanel.add(lowerPanel);
        combinedPanel.setBorder(new TitledBorder(new EtchedBorder(),
                getMessage("tabbedpropertiesdialog.sample_page_configuration")));

        return combinedPanel;
    }

    /**
     * Removes the fonts the user has selected through
     * prtProps.RemoveFonts() and refreshes the font table.
     */
    public class RemoveFontThread extends Thread {
        /**
         * Font records chosen for removal, copied from allFonts by the listener.
         */
        FontInfo[] temp;

        int numfonts;

        public RemoveFontThread(FontInfo[] t, int numfonts) {
            // Runs two levels below normal priority.
            setPriority(Thread.NORM_PRIORITY - 2);
            temp = t;
            this.numfonts = numfonts;
        }

        public void run() {

            // The progress dialog is passed along; the returned string is used to reload all
            // properties.
            String s = fdl.prtProps.RemoveFonts(fdl.prtProps.printerName,
                    fdl.prtProps.exitserverpasswd, temp, pmd);

            fdl.prtProps.getAllProperties(s);

            // The progress dialog is told to finish only after the properties have been reloaded.
            pmd.setTrue();

            // The table and labels are rebuilt on the event thread, which also paints them.
            SwingUtilities.invokeLater(new Runnable() {
                // Runs on the event thread after the worker has finished reloading.
                public void run() {
                    FillTable();
                    // Free disk space is refreshed only when the printer has a disk.
                    if (fdl.prtProps.getNumDisks() > 0) {
                        availDisk.setText(fdl.prtProps.getFreeDisk());
                    }
                    displayStatus(numfonts
                            + " "
                            + getMessage("tabbedpropertiesdialog.font(s)_have_been_removed"));
                }
            });
        }
    }

    /**
     * Removes the selected CID fonts through fdl.prtProps.RemoveCIDFiles.
     */
    public class RemoveCIDThread extends Thread {
        String[] files;

        public RemoveCIDThread(String[] t) {
            setPriority(Thread.NORM_PRIORITY - 2);
            files = t;
        }

        public void run() {
            // The selection is noted before removal so a nearby item can be selected afterwards.
            int index = cidList.getSelectedIndex();

            String s = fdl.prtProps.RemoveCIDFiles(fdl.prtProps.printerName,
                    fdl.prtProps.exitserverpasswd, files, pmd);
            fdl.prtProps.getAllProperties(s);

            // The list is rebuilt from the reloaded CIDFontArray rather than by removing single
            // entries.
            dlmCID.removeAllElements();
            for (int i = 0; i < fdl.prtProps.CIDFontArray.length; i++) {
                dlmCID.addElement(fdl.prtProps.CIDFontArray[i]);

            }
            // Keeps the index in range: with 5 fonts and index 4 selected, removing one leaves 4
            // items, so index 4 becomes 3.
            if (index == dlmCID.size())
                index = index - 1;

            // When no CID fonts remain, the currently selected tab, the one whose button was
            // pressed, is removed.
            if (dlmCID.getSize() == 0) {
                int tab = tabbedPane.getSelectedIndex();

                tabbedPane.removeTabAt(tab);
            }

            else
                cidList.setSelectedIndex(index);
            // Signals the progress dialog after the list has been updated.
            pmd.setTrue();
        }
    }

    /**
     * Removes the selected CMAP files through
     * fdl.prtProps.RemoveCMapFiles.
     */
    public class RemoveCMapThread extends Thread {
        String[] files;

        public RemoveCMapThread(String[] t) {
            setPriority(Thread.NORM_PRIORITY - 2);
            files = t;
        }

        public void run() {
            // Same reselection logic as the CID thread, applied to the CMap list.
            int index = cmapList.getSelectedIndex();
            String s = fdl.prtProps.RemoveCMapFiles(fdl.prtProps.printerName,
                    fdl.prtProps.exitserverpasswd, files, pmd);

            fdl.prtProps.getAllProperties(s);

            dlmCMAP.removeAllElements();
            for (int i = 0; i < fdl.prtProps.CMAPArray.length; i++) {
                dlmCMAP.addElement(fdl.prtProps.CMAPArray[i]);
            }

            // An index equal to the new size is one past the end and is moved back by one.
            if (index == dlmCMAP.size())
                index = index - 1;

            // An empty list removes the current tab, the one whose button was pressed.
            if (dlmCMAP.getSize() == 0) {
                int tab = tabbedPane.getSelectedIndex();

                tabbedPane.removeTabAt(tab);
            }

            else
                cmapList.setSelectedIndex(index);

            pmd.setTrue();
        }
    }

    /**
     * Runs the progress monitor dialog and clears the isOpened flag once it
     * has been closed.
     */
    public class ProgressMonitorThread extends Thread {

        public void run() {
            // The progress dialog also runs as a Runnable on its own thread at maximum priority.
            Thread t = new Thread(pmd);

            t.setPriority(Thread.MAX_PRIORITY);
            t.start();

            // isOpened is cleared only after setVisible(true) returns, which keeps new actions
            // blocked until then.
            pmd.setVisible(true);
            synchronized (isOpened) {
                isOpened = new Boolean(false);
            }
        }
    }

    /**
     * Gets the selected fonts and sends each of the requested samples
     * to the printer with the selected radix and paper size.
     */
    public class PrintSampleThread extends Thread {
        TabbedPropertiesDialog tpd;

        ProgressMonitorDialog pmd;

        public PrintSampleThread(TabbedPropertiesDialog tpd,
                ProgressMonitorDialog pmd) {
            setPriority(Thread.NORM_PRIORITY - 2);
            this.tpd = tpd;
            this.pmd = pmd;
        }

        public void run() {
            // Selection is read when the thread starts, not when the button was clicked.
            int[] selRows = fontListTable.getSelectedRows();
            int numfonts = selRows.length;
            Object selFonts[] = new Object[numfonts];
            int i = 0;

            for (i = 0; i < numfonts; i++) {
                // Column 0 of the table view holds the font name sent to the printer.
                selFonts[i] = fontListTable.getValueAt(selRows[i], 0);
            }
            // The combo box index is the paper type; its items were added as letter, legal, A4.
            int paperType = paperChoice.getSelectedIndex();
            int radix;

            // Radix follows the advanced tab's radio buttons: decimal unless hexadecimal is
            // chosen.
            if (decButton.isSelected()) {
                radix = PrinterProperties.DEC_RADIX;
            } else {
                radix = PrinterProperties.HEX_RADIX;
            }

            for (i = 0; i < numfonts; i++) {
                String fontName = (String) selFonts[i];
                String printerName = fdl.prtProps.getPrinterName();

                // Each font name is shown in the progress dialog before its sample is sent.
                pmd.setMessageNL(fontName);
                fdl.prtProps.printSampleFont(printerName, fontName, radix,
                        paperType);
            }

            // Called after every sample has been sent.
            pmd.setTrue();

            // The status text reports how many samples were sent.
            fontListStatus.invalidate();
            fontListStatus.setText(numfonts
                    + " "
                    + getMessage("tabbedpropertiesdialog.font_sample(s)_sent_to_the_printer"));
            fontListStatus.getParent().getParent().validate();
            fontListTable.grabFocus();
        }
    }

    /**
     * Starts printing samples of the selected fonts with a progress monitor.
     */

    class PrintSampleListener extends AbstractAction {
        public PrintSampleListener() {
        }

        public void actionPerformed(ActionEvent e) {
            // Ignored while another remove or print operation holds isOpened.
            synchronized (isOpened) {
                if (isOpened) {
                    return;
                }
            }
            synchronized (isOpened) {
                isOpened = new Boolean(true);
            }
            // Both pmd and the thread below use this new dialog; it is passed to PrintSampleThread
            // explicitly.
            pmd = new ProgressMonitorDialog(propDialog, "Printing font samples:");
            pmd.setTitle(getMessage("tabbedpropertiesdialog.progress:_printing_font_samples"));
            new ProgressMonitorThread().start();

            new PrintSampleThread(propDialog, pmd).start();
        }
    }

    /**
     * Asks for confirmation and removes the selected fonts.
     */

    class RemoveFontListener extends AbstractAction {
        public RemoveFontListener() {
        }

        public void actionPerformed(ActionEvent e) {
            // Ignored while another remove or print operation holds isOpened.
            synchronized (isOpened) {
                if (isOpened) {
                    return;
                }
            }
            // The flag is set before the confirmation box, so the box itself also blocks new
            // actions.
            synchronized (isOpened) {
                isOpened = new Boolean(true);
            }

            String removeConfirmMsg = getMessage("tabbedpropertiesdialog.are_you_sure_you_want_to_remove_the_selected_fonts?");
            int ans = JOptionPane.showConfirmDialog(propDialog,
                    removeConfirmMsg,
                    getMessage("tabbedpropertiesdialog.remove_font_confirmation"),
                    JOptionPane.YES_NO_OPTION);
            // On No the flag is cleared again, as no progress thread will do it.
            if (ans != JOptionPane.YES_OPTION) {
                synchronized (isOpened) {
                    isOpened = new Boolean(false);
                }
                return;
            }

            int[] selRows = fontListTable.getSelectedRows();
            int numfonts = selRows.length;
            pmd = new ProgressMonitorDialog(propDialog,
                    getMessage("tabbedpropertiesdialog.removing_font_dot__dot__dot_"));
            pmd.setTitle(getMessage("tabbedpropertiesdialog.progress:_removing_fonts"));
            new ProgressMonitorThread().start();

            FontInfo[] temp = new FontInfo[numfonts];
            int i = 0;

            for (i = 0; i < numfonts; i++) {
                int FontInfoIndex = selRows[i];

                // Table row i was built from allFonts[i] by FillTable, so selected row indexes are
                // used directly as font indexes.
                temp[i] = fdl.prtProps.allFonts[FontInfoIndex];
            }

            // The count is passed separately for the status message shown after removal.
            new RemoveFontThread(temp, numfonts).start();
        }
    }

    class GetPrinterPropertiesThread extends Thread {

        public GetPrinterPropertiesThread() {
        }

        public void run() {

            try {
                // Waits half a second before reading the printer.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            // An exit value of 0 means the read succeeded.
            int exitValue = fdl.prtProps.getAllProperties();

            // Success also requires a font list; a zero exit with no fonts leaves errCode
            // unchanged but marks the status as failed.
            printerPropertiesStatus = false;
            if (exitValue != 0) {
                errCode = ERR_DRIVER;
            } else if (fdl.prtProps.allFonts != null) {

                printerPropertiesStatus = true;
            }

            // Set last, after errCode and printerPropertiesStatus, so run() sees those values once
            // it sees the flag.
            synchronized (gotPropsFlag) {
                gotPropsFlag = new Boolean(true);
            }
        }
    }

    /**
     * Lays out components in the button panel.
     * 
     */

    public class ButtonPanelLayout implements LayoutManager {
        JPanel panel;

        int buttonX;

        int panelWidth;

        int panelHeight;

        int padding = 5;

        int buttonWidth = (new Integer(
                getMessage("dimensions.okcancelbuttonwidth"))).intValue();

        int buttonHeight = (new Integer(
                getMessage("dimensions.okcancelbuttonheight"))).intValue();

        /**
         * The three dialog buttons are added here in the order OK, Apply, Cancel.
         */
        public ButtonPanelLayout(Container c) {
            panel = (JPanel) c;
            panel.add(okButton);
            panel.add(applyButton);
            panel.add(cancelButton);
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension preferredLayoutSize(Container parent) {
            Dimension dim = new Dimension();

            // Fixed size regardless of button widths.
            dim.width = 385;
            dim.height = 67;
            return dim;
        }

        public Dimension minimumLayoutSize(Container parent) {
            Dimension dim = new Dimension();

            dim.width = 385;
            dim.height = 67;
            return dim;
        }

        public void layoutContainer(Container parent) {
            Dimension d = new Dimension();

            d = panel.getSize(d);
            panelWidth = d.width;
            panelHeight = d.height;
            // Buttons are right-aligned: panel 500, button 100, padding 5 gives OK at 185, Apply
            // at 290, Cancel at 395, ending at 495.
            buttonX = panelWidth - 3 * padding - 3 * buttonWidth;
            okButton.setBounds(buttonX, 15, buttonWidth, buttonHeight);
            applyButton.setBounds(buttonX + (buttonWidth + padding), 15,
                    buttonWidth, buttonHeight);
            cancelButton.setBounds(buttonX + 2 * (buttonWidth + padding), 15,
                    buttonWidth, buttonHeight);
        }
    }

    /**
     * Lays out the components for the CID Fonts tab.
     * 
     */
    public class CIDPanelLayout implements LayoutManager {
        JPanel panel;

        int panelWidth;

        int panelHeight;

        int buttonX;

        int scrollPaneWidth;

        int scrollPaneHeight;

        /**
         * Adds the remove button, scroll pane and label, which createCIDFontPanel creates before
         * this constructor runs.
         */
        public CIDPanelLayout(Container c) {
            panel = (JPanel) c;
            panel.add(removeCIDFont);
            panel.add(CIDScroll);
            panel.add(cidLabel);
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension preferredLayoutSize(Container parent) {
            Dimension dim = new Dimension(0, 0);

            // Fixed preferred and minimum size of 525 by 450.
            dim.width = 525;
            dim.height = 450;
            return dim;
        }

        public Dimension minimumLayoutSize(Container parent) {
            Dimension dim = new Dimension(0, 0);

            dim.width = 525;
            dim.height = 450;
            return dim;
        }

        public void layoutContainer(Container parent) {
            Dimension d = new Dimension();

            d = panel.getSize(d);
            panelWidth = d.width;
            panelHeight = d.height;
            // Button on the right, list filling the rest: panel 525 wide with BUTTON_WIDTH 100
            // puts the button at 413 and makes the list 525 - 100 - 24 - 12 = 389 wide, from 12 to
            // 401.
            buttonX = panelWidth - BUTTON_WIDTH - BUTTON_PADDING;
            scrollPaneWidth = panelWidth - BUTTON_WIDTH - BUTTON_PADDING * 2
                    - PADDING_LEFT;
            // List starts at y 22 under the label and leaves 12 pixels at the bottom: a 450-high
            // panel gives 416.
            scrollPaneHeight = panelHeight - 22 - 12;
            removeCIDFont.setBounds(buttonX, 22, BUTTON_WIDTH, BUTTON_HEIGHT);
            CIDScroll.setBounds(PADDING_LEFT, 22, scrollPaneWidth,
                    scrollPaneHeight);
            // The label sits above the list at a fixed 258 by 14.
            cidLabel.setBounds(PADDING_LEFT, 5, 258, 14);

        }
    }

    /**
     * Lays out components for the CMAP Files tab.
     * 
     */
    public class CMapPanelLayout implements LayoutManager {
        JPanel panel;

        int panelWidth;

        int panelHeight;

        int buttonX;

        int scrollPaneWidth;

        int scrollPaneHeight;

        /**
         * Adds the remove button, scroll pane and label created by createCMapFilesPanel.
         */
        public CMapPanelLayout(Container c) {
            panel = (JPanel) c;
            panel.add(removeCmap);
            panel.add(CMapScroll);
            panel.add(cmapLabel);
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension preferredLayoutSize(Container parent) {
            Dimension dim = new Dimension(0, 0);

            dim.width = 525;
            dim.height = 450;
            return dim;
        }

        public Dimension minimumLayoutSize(Container parent) {
            Dimension dim = new Dimension(0, 0);

            dim.width = 525;
            dim.height = 450;
            return dim;
        }

        public void layoutContainer(Container parent) {
            Dimension d = new Dimension();

            d = panel.getSize(d);
            panelWidth = d.width;
            panelHeight = d.height;
            // Same geometry as the CID layout, applied to the CMap controls.
            buttonX = panelWidth - BUTTON_WIDTH - BUTTON_PADDING;
            scrollPaneWidth = panelWidth - BUTTON_WIDTH - BUTTON_PADDING * 2
                    - PADDING_LEFT;
            scrollPaneHeight = panelHeight - 22 - 12;
            removeCmap.setBounds(buttonX, 22, BUTTON_WIDTH, BUTTON_HEIGHT);
            CMapScroll.setBounds(PADDING_LEFT, 22, scrollPaneWidth,
                    scrollPaneHeight);
            cmapLabel.setBounds(PADDING_LEFT, 5, 258, 14);
        }
    }

    /**
     * Lays out the font list scroll pane and sizes the table columns.
     */
    public class FontListPanelLayout implements LayoutManager {
        JPanel panel;

        int panelWidth;

        int panelHeight;

        int scrollPaneWidth;

        int scrollPaneHeight;

        /**
         * Adds the scroll pane created by createFontListTable, which must run first.
         */
        public FontListPanelLayout(Container c) {
            panel = (JPanel) c;
            panel.add(fontListScrollPane);
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        /**
         * Zero preferred and minimum size leave the size to the grid bag weights of the
         * surrounding panel.
         */
        public Dimension preferredLayoutSize(Container parent) {
            Dimension dim = new Dimension(0, 0);

            return dim;
        }

        public Dimension minimumLayoutSize(Container parent) {
            Dimension dim = new Dimension(0, 0);

            return dim;
        }

        public void layoutContainer(Container parent) {
            Dimension d = new Dimension();

            d = panel.getSize(d);
            panelWidth = d.width;
            panelHeight = d.height;
            scrollPaneWidth = panelWidth;
            scrollPaneHeight = panelHeight;

            // The scroll pane fills the whole panel.
            fontListScrollPane.setBounds(0, 0, scrollPaneWidth,
                    scrollPaneHeight);

            int totalwidth = fontListScrollPane.getWidth();
            Insets i = fontListTable.getInsets();

            totalwidth -= (i.left + i.right);

            // Name gets 60% and the other two split the rest less 9 pixels each: 500 pixels give
            // 300, 91 and 91.
            int width = (int) (totalwidth * .60);

            col1.setPreferredWidth(width);
            width = (totalwidth - width) / 2;
            col2.setPreferredWidth(width - 9);
            col3.setPreferredWidth(width - 9);
            fontListTable.getRowHeight();
            fontListTable.getVisibleRect();
        }
    }

    /**
     * Lays out the exit server password field and the format disk button.
     */
    public class exitLayout implements LayoutManager {
        JPanel panel;

        int panelWidth;

        int panelHeight;

        int x, y;

        int buttonWidth = (new Integer(
                getMessage("dimensions.okcancelbuttonwidth"))).intValue();

        int buttonHeight = (new Integer(
                getMessage("dimensions.okcancelbuttonheight"))).intValue();

        public exitLayout(Container c) {
            panel = (JPanel) c;
            panel.add(exitServerPasswdTextfield);
            panel.add(formatDiskButton);
            panel.add(exitPasswdLabel);

        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        /**
         * Width comes from the surrounding layout; the 100-pixel height fits the field row and the
         * button below it.
         */
        public Dimension preferredLayoutSize(Container parent) {
            Dimension dim = new Dimension(0, 100);

            return dim;
        }

        public Dimension minimumLayoutSize(Container parent) {
            Dimension dim = new Dimension(0, 100);

            return dim;
        }

        public void layoutContainer(Container parent) {
            Dimension d = new Dimension();

            d = panel.getSize(d);
            panelWidth = d.width;
            panelHeight = d.height;

            // Label at the left, field from x 127 to the right edge.
            exitPasswdLabel.setBounds(5, 8, 117, 17);
            exitServerPasswdTextfield
                    .setBounds(127, 5, panelWidth - 127, 25);

            // Button centred horizontally below the field: panel 400 and button 100 put it at x
            // 150.
            formatDiskButton.setBounds(panelWidth / 2 - buttonWidth / 2,
                    35, buttonWidth, buttonHeight);

        }
    }

}
