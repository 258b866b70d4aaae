/*
 * Shows printer names in a three-column table (name, type, comments) inside a scroll pane, and
 * ties that table to the main frame's menus and status bar. setPrinterList builds one row per name
 * from user defaults, loads the rows into the sortable model, selects the first row and saves the
 * loaded order as the unsorted data. Row clicks enable menu items by fixed menu and item
 * positions, and a double click fires the properties item. Key handlers use the shared shiftkey
 * flag, selectedRows snapshot and lazily cached menuBar. Each key release other than Shift sends a
 * synthetic mouse release, so the status bar reacts as it does to a click.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PrinterListPanel extends JPanel {

    
    /**
     * Created in createPrinterList, which the constructor must run before wrapping this table in
     * the scroll pane.
     */
    PrinterTable prtTable=null;
    JScrollPane scrollpane;
    JTableHeader header=null;
    FontDownloaderMainFrame fontdl;
    /**
     * Every selection made in code goes through this model, not through the table's own selection
     * methods.
     */
    DefaultListSelectionModel rowSelector;
    SortableTable sortableModel; 
    /**
     * Fetched from the main frame the first time a listener needs it, then reused by all
     * listeners.
     */
    JMenuBar menuBar=null;
    /**
     * True between a Shift press and its release; Home, End and Page Down use it to choose which
     * range to select.
     */
    boolean shiftkey=false;

    String[] printerlist = null;

    int direction=0;
    final int SHIFT_UP_DIR=1;
    final int SHIFT_DN_DIR=2;
    /**
     * Snapshot of selected rows, refreshed on each row click and on each key press while more than
     * one row is selected; Shift+Page Down uses its first entry as the anchor.
     */
    int[] selectedRows=null;

    /**
     * Localized header names, kept so setPrinterList can pass them again to setDataVector and the
     * headers survive each reload.
     */
    Vector columnIds;


    /**
     * Starting widths only; layoutContainer replaces them with a 30/30/40 split of the table width
     * on every layout.
     */
    public static int COL1_WIDTH = 120;
    public static int COL2_WIDTH = 175;

    TableColumn col1, col2, col3;

    /**
     * Loaded on the first getMessage call and reused afterwards.
     */
    ResourceBundle bundle;

    /**
     * Returns the text for key from the ResourceStrings bundle, or an empty string after printing
     * a message when the key is absent.
     */
    public String getMessage(String key) {
        if(bundle == null) {
            try {
                bundle = ResourceBundle.getBundle("ResourceStrings");
            } catch(MissingResourceException eee) {
                System.out.println("Could not load Resources");
                // Ends the whole application with status 0 if the bundle cannot be found.
                System.exit(0);
            }
        }
        String value = "";
        try {
            // The cast assumes each bundle value is a String; any other type throws
            // ClassCastException.
            value = (String)bundle.getObject(key);
        } catch(MissingResourceException mre) {
            System.out.println("Could not find " + key);
        }
        return value;
    }

    /**
     * Order matters: createPrinterList builds prtTable and sortableModel before the scroll pane
     * wraps the table and before the layout, whose constructor adds scrollpane to this panel.
     */
    public PrinterListPanel( FontDownloaderMainFrame fontdl ) {
        super();
        this.fontdl = fontdl;
        createPrinterList();
        scrollpane = new JScrollPane(prtTable);
        scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The layout's constructor calls panel.add(scrollpane), so scrollpane must already be
        // assigned here.
        setLayout(new PrinterListPanelLayout(this));

        columnIds = new Vector();
        columnIds.addElement(new String(getMessage("printerlistpanel.printer_name")));
        columnIds.addElement(new String(getMessage("printerlistpanel.printer_type")));
        columnIds.addElement(new String(getMessage("printerlistpanel.comments")));
        sortableModel.setColumnIdentifiers(columnIds);
    }

    //set the printer list that will be displayed in the printer field
    public void setPrinterList(String[] printerlist) {
        // A null array is stored but leaves the table rows unchanged.
        this.printerlist = printerlist;
        if (printerlist != null) {
            Vector printerData = new Vector();
            for ( int i=0; i < printerlist.length; i++ ) {
                Vector record = new Vector();
                String printername = printerlist[i];
                // Per-printer settings are read under the printer name plus ".comments" and
                // ".prttype".
                UserDefaults ud = FontDownloaderMainFrame.userdefs;
                record.addElement(printername);
                String commentStr = ud.stringForKey(printername + ".comments");
                if(commentStr == null) {
                    // A missing comment becomes an empty string, so the comments cell is never
                    // null.
                    commentStr = new String();
                }
                String prtType = ud.stringForKey(printername + ".prttype");
                // A missing or blank type falls back to the generic label; for example a stored "
                // " trims to length 0 and is replaced.
                if ((prtType == null) || (prtType.trim().length() == 0)) {
                    prtType = "Generic (Port 9100)";
                } 
                record.addElement(prtType);
                record.addElement(commentStr);
                printerData.addElement(record);
            }	

            // Replaces all rows at once; the same columnIds vector keeps the localized
            // identifiers.
            sortableModel.setDataVector(printerData, columnIds);
            prtTable.setBackground(Color.white);
            //The following lines cause the first printer in the list
            //to be highlighted after the list has been displayed.
            rowSelector.setSelectionInterval(0,0);
            // Runs after setDataVector, so the unsorted copy holds the rows just loaded rather
            // than the previous list.
            Vector tempPrinterList = sortableModel.getDataVector();
            sortableModel.setUnsortedDataVector(tempPrinterList);
        }
    }


    /**
     * Builds the model, the table and three fixed columns bound to model indices 0, 1 and 2, then
     * attaches the header, mouse and key listeners.
     */
    void createPrinterList() {
        sortableModel = new SortableTable(0);
        prtTable = new PrinterTable(sortableModel);

        // Model index 0 with a starting width of 100, replaced at once by the preferred width.
        col1 = new TableColumn(0,100); 
        col1.setIdentifier(new String(getMessage("printerlistpanel.printer_name")));
        col1.setHeaderValue(new String(getMessage("printerlistpanel.printer_name")));
        col1.setPreferredWidth(COL1_WIDTH);

        col2 = new TableColumn(1,100);
        col2.setIdentifier(new String(getMessage("printerlistpanel.printer_type")));

        col2.setHeaderValue(new String(getMessage("printerlistpanel.printer_type")));
        col2.setPreferredWidth(COL2_WIDTH);

        col3 = new TableColumn(2,100);
        col3.setIdentifier(new String(getMessage("printerlistpanel.comments")));
        col3.setHeaderValue(new String(getMessage("printerlistpanel.comments")));

        prtTable.addColumn(col1);
        prtTable.addColumn(col2);
        prtTable.addColumn(col3);
        // With auto resize off, the widths set in layoutContainer are kept and the horizontal
        // scroll bar appears when they exceed the viewport.
        prtTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        header = prtTable.getTableHeader();
        // Reordering is off, so a view column index equals its model index; the header listener
        // uses one colnum for both the header and the model.
        header.setReorderingAllowed(false);
        header.setResizingAllowed(true);
        prtTable.setTableHeader(header);

        // Set after the three columns are added, so later model changes do not rebuild the columns
        // and lose their headers and widths.
        prtTable.setAutoCreateColumnsFromModel(false);
        prtTable.setColumnSelectionAllowed(false);
        prtTable.setBorder(new EmptyBorder(2, 2, 2, 2));
        rowSelector = new DefaultListSelectionModel();
        // In single selection mode the selection model keeps only the second index of any interval
        // passed to setSelectionInterval.
        rowSelector.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        prtTable.setSelectionModel(rowSelector);
        prtTable.setGridColor(Color.white);
        prtTable.setBackground(Color.white);
        prtTable.getCellSelectionEnabled();
        prtTable.setSelectionBackground(Color.black);
        prtTable.setSelectionForeground(Color.white);

        // add tool tips
        TableCellRenderer renderer = col1.getHeaderRenderer();
        // The instanceof test fails for null as well as for other renderer types, so a tooltip is
        // set only when a DefaultTableCellRenderer is attached.
        if(renderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer)renderer).setToolTipText
             (getMessage("printerlistpanel.logical_name_of_the_printer"));
        }

        TableCellRenderer renderer2 = col2.getHeaderRenderer();
        if(renderer2 instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer)renderer2).setToolTipText
             (getMessage("printerlistpanel.printer_type"));
        }

        TableCellRenderer renderer3 = col3.getHeaderRenderer();
        if(renderer3 instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer)renderer3).setToolTipText
             (getMessage("printerlistpanel.comments"));
        }

        //To enable sorting when column headers are clicked

        header.addMouseListener(new MouseAdapter() 
                {
            // Ignores header clicks while the table is busy and when there are fewer than two
            // rows, since such a list has nothing to reorder.
            public void mouseClicked(MouseEvent e) {
                int PRTNAME_COLNUM = 0;
                if(prtTable.isBusy())
                    return;

                int rows = prtTable.getRowCount();
                if(rows <= 1) {
                    return;
                }

                Point point = e.getPoint();
                int colnum = header.columnAtPoint(point);
                String colId = sortableModel.getColumnName(colnum);
                // Name column clicks return here and type or comment clicks return in the next
                // branch; only a column whose model name matches none of the three reaches the
                // sort code.
                if (colId.equals(getMessage("printerlistpanel.printer_name"))) {
                    return;
                } else if (colId.equals(getMessage
                        ("printerlistpanel.printer_type")) || 
                        (colId.equals(getMessage
                                ("printerlistpanel.comments")))) {
                    //To do nothing when col2 header is clicked because
                    //user should not be able to change the printer type
                    //using this 
                    return;
                }

                int selRow = prtTable.getSelectedRow();
                String sortIndicator = new String();

                // The model re-sorts for this column and returns where the previously selected row
                // now sits, so the selection can follow it.
                int newRow = sortableModel.toggleNextState(colnum, selRow); 

                //keep the previously selected record highlighted after sorting
                rowSelector.setSelectionInterval(newRow, newRow);

                // Unsorted gives no suffix, ascending gives "(^)" and anything else "(v)"; for
                // example "Name" becomes "Name(^)".
                int currentState = sortableModel.getCurrentState(colnum);
                if(currentState == sortableModel.UNSORTED)
                    sortIndicator = "";
                else if (currentState  == sortableModel.SORTED_ASCENDING)
                    sortIndicator = "(^)";
                else
                    sortIndicator = "(v)";
                DefaultTableColumnModel colModel = 
                    (DefaultTableColumnModel)prtTable.getColumnModel(); 
                TableColumn col = colModel.getColumn(colnum);
                // colId comes from the model's column name, not the header value, so suffixes
                // replace each other instead of piling up.
                col.setHeaderValue(colId + sortIndicator);

                //code to set the selected row in the visible area
                if(menuBar == null)
                    menuBar = fontdl.getFMenuBar();
                // Estimate of the frame height not used by the table: menu bar plus status panel
                // plus 70 pixels.
                int HEIGHT_CONST = menuBar.getSize().height + fontdl.statusPanel.getSize().height + 70;

                int rowHeight = prtTable.getRowHeight();
                // Top pixel of the row that moved; for example a row height of 16 and newRow 10
                // give 160.
                int viewportHeight = rowHeight * newRow;
                int currentViewableHeight = fontdl.getSize().height - HEIGHT_CONST;
                // A row below the visible height scrolls a 400 by 450 rectangle into view;
                // otherwise the rectangle is as tall as the frame height minus HEIGHT_CONST.
                if (viewportHeight > prtTable.getVisibleRect().height) {
                    prtTable.scrollRectToVisible(new Rectangle(0, viewportHeight, 400, 450));
                }
                else {
                    prtTable.scrollRectToVisible(new Rectangle(0, viewportHeight, 400, currentViewableHeight));
                }
                return;
            }

                });

        // Clicks on rows enable actions that need a selected printer and react to double clicks.
        prtTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int selRow = prtTable.getSelectedRow();
                if(menuBar == null)
                    menuBar = fontdl.getFMenuBar();

                if (e.getClickCount() > 0) {

                    int clickCount = e.getClickCount();

                    // The items are found by position: menu 0 items 0 and 1, menu 1 item 0, menu 2
                    // items 1, 3 and 5, and menu 3 with its item 0; reordering the frame's menus
                    // changes which items this enables.
                    if (selRow >= 0) {
                        JMenu editMenu = menuBar.getMenu(1);
                        JMenuItem fontbundle = editMenu.getItem(0);
                        fontbundle.setEnabled(true);

                        JMenu dlMenu = menuBar.getMenu(0);
                        JMenuItem font = dlMenu.getItem(0);
                        JMenuItem fontbundle2 = dlMenu.getItem(1);
                        font.setEnabled(true);
                        fontbundle2.setEnabled(true);

                        JMenu prtMenu = menuBar.getMenu(2);
                        JMenuItem delMenuItem = prtMenu.getItem(1);
                        delMenuItem.setEnabled(true);

                        JMenuItem propMenuItem = prtMenu.getItem(5);
                        propMenuItem.setEnabled(true);

                        JMenuItem restartMenuItem = prtMenu.getItem(3);
                        restartMenuItem.setEnabled(true);

                        JMenu fontMenu = menuBar.getMenu(3);
                        fontMenu.setEnabled(true);
                        JMenuItem downloadMenuItem = fontMenu.getItem(0);
                        downloadMenuItem.setEnabled(true);

                        if (clickCount == 2) {
                            // A double click on a selected row runs menu 2 item 5 as if the user
                            // had chosen it.
                            propMenuItem.doClick();
                        } 
                    }

                    selectedRows = prtTable.getSelectedRows();
                } 

            }

            // After a release over a selected row the status text is reset to a single space; with
            // no selection it is left as is.
            public void mouseReleased(MouseEvent e) {

                int selRow = prtTable.getSelectedRow();
                if (selRow < 0) {
                    return;
                }
                int selRows = prtTable.getSelectedRowCount();
                StatusBarPanel statusBar = fontdl.statusPanel;
                statusBar.displayStatus(" ");
            }
                });


        prtTable.addKeyListener(
                new KeyAdapter() {
                    // row is the current selection, or -1 when nothing is selected; this listener
                    // consumes no keys, so the table's own key handling still runs.
                    public void keyPressed(KeyEvent e)	{

                        int key = e.getKeyCode();


                        if(menuBar == null)
                            menuBar = fontdl.getFMenuBar();
                        int HEIGHT_CONST = menuBar.getSize().height + fontdl.statusPanel.getSize().height + 70;

                        int rowHeight = prtTable.getRowHeight();
                        int numSelected = prtTable.getSelectedRowCount();
                        if(numSelected > 1)
                            selectedRows = prtTable.getSelectedRows();


                        boolean fireMouseEvent = true;

                        int currentSelectedIndex = 0;
                        int previousSelectedIndex = 0;
                        int row  = prtTable.getSelectedRow();

                        switch (key)	{

                            case KeyEvent.VK_SHIFT: 
                                shiftkey = true;
                                break;
                            case KeyEvent.VK_HOME: 

                                // Without Shift, Home clears the selection and selects row 0; with
                                // Shift it passes the interval from 0 to the current row.
                                if ( !shiftkey ) {
                                    prtTable.clearSelection();
                                    currentSelectedIndex = 0;
                                    previousSelectedIndex = 0;
                                }
                                else {								
                                    currentSelectedIndex = 0;
                                    previousSelectedIndex = row;
                                }														
                                rowSelector.setSelectionInterval(currentSelectedIndex, previousSelectedIndex);
                                // Scrolls the first cell into view whichever branch ran.
                                prtTable.scrollRectToVisible(prtTable.getCellRect(0, 0, true));
                                repaint();

                                break;
                            case KeyEvent.VK_END: 

                                // lastRow is the row count minus one, so an empty table gives -1.
                                int lastRow = prtTable.getRowCount();
                                lastRow --;
                                if ( !shiftkey )	{
                                    prtTable.clearSelection();							
                                    currentSelectedIndex = lastRow;
                                    previousSelectedIndex = lastRow;
                                }
                                else {
                                    currentSelectedIndex = row;
                                    previousSelectedIndex = lastRow;
                                }								
                                rowSelector.setSelectionInterval(currentSelectedIndex, previousSelectedIndex);								
                                Rectangle visRect = prtTable.getCellRect(lastRow, 0, true);
                                prtTable.scrollRectToVisible(visRect);
                                break;
                            // Page Up only scrolls: the view moves up seven row heights, clamped
                            // at 0, and the selection is not changed; with 16-pixel rows a view at
                            // y 200 moves to 88.
                            case KeyEvent.VK_PAGE_UP: 

                                //get the visible area in pixels
                                JViewport vp = scrollpane.getViewport();
                                Rectangle newView = vp.getViewRect();
                                int rowsPerPage = newView.height / rowHeight;

                                newView.y -= rowHeight * 7;
                                if(newView.y < 0)
                                    newView.y = 0;

                                prtTable.scrollRectToVisible(newView);

                                if ( shiftkey )	{
                                    int firstRow = row;
                                    if(selectedRows != null)
                                        firstRow = selectedRows[numSelected - 1];
                                }								
                                repaint();
                                break;
                            case KeyEvent.VK_PAGE_DOWN: 

                                //get the visible area in pixels
                                vp = scrollpane.getViewport();
                                newView = vp.getViewRect();

                                int currentY = newView.y;
                                // One page down is the view top plus the view height.
                                int newY = currentY + newView.height;

                                //do not scroll past the last row
                                lastRow =prtTable.getRowCount() ;
                                lastRow --;

                                Rectangle rect = prtTable.getCellRect(lastRow, 0, true);
                                // Clamped to the top of the last row; with 16-pixel rows and 20
                                // rows the last row starts at 304, so a newY of 400 becomes 304.
                                if(newY > rect.y)
                                {
                                    newY = rect.y;
                                }

                                newView.y = newY;
                                // Unlike Page Up, this scrolls through the viewport rather than
                                // the table.
                                vp.scrollRectToVisible(newView);

                                if ( shiftkey ) {
                                    // The range starts at the first snapshot row when one exists,
                                    // otherwise at the current row.
                                    int startIndex = 0;
                                    if(selectedRows != null)
                                        startIndex = selectedRows[0];
                                    else
                                        startIndex = row;
                                    // Row under the new view top; for example newY 160 with
                                    // 16-pixel rows gives row 10, clamped to the last row.
                                    int endIndex = newY / rowHeight;

                                    if(endIndex >= prtTable.getRowCount()) {
                                        endIndex = prtTable.getRowCount() - 1;
                                    }
                                    rowSelector.setSelectionInterval(startIndex, endIndex);							
                                    repaint();

                                }
                                break;
                            // Arrow keys are left to the table's default handling.
                            case KeyEvent.VK_DOWN: 
                            case KeyEvent.VK_UP: 
                            default: 
                                break;
                        }
                    }
            // Releasing Shift only clears the flag; any other key release sends a synthetic mouse
            // release to the table, which runs the mouseReleased handler above and updates the
            // status bar.
            public void keyReleased(KeyEvent e) {

                int key = e.getKeyCode();
                switch(key) {
                    case KeyEvent.VK_SHIFT:
                        shiftkey = false;
                        break;
                    default:
                        //generate a new mouse events to notify that selection has changed
                        MouseEvent mousevt = new MouseEvent(prtTable, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false);
                        prtTable.dispatchEvent(mousevt);
                        prtTable.repaint();
                }
            }

                });



    }


    /**
     * Places the scroll pane with a 5-pixel margin on every side and spreads the table width over
     * the three columns.
     */
    public class PrinterListPanelLayout implements LayoutManager {

        JPanel panel;
        int panelWidth, panelHeight;
        int scrollPaneWidth, scrollPaneHeight;

        public PrinterListPanelLayout(Container container) {
            this.panel =  (JPanel) container;
            // Adding the scroll pane here means the panel gets its only child when the layout is
            // created, which needs scrollpane to be set already.
            panel.add(scrollpane);
        }

        public void addLayoutComponent(String name, Component comp) {}
        public void removeLayoutComponent(Component comp) {}

        public Dimension preferredLayoutSize(Container parent) {
            // Preferred and minimum sizes are 0 by 0, so the panel's size comes from its parent's
            // layout.
            return (new Dimension(0,0));

        }

        public Dimension minimumLayoutSize(Container parent) {
            return (new Dimension(0,0));
        }

        public void layoutContainer(Container parent) {

            Dimension d = new Dimension();
            d = panel.getSize(d);
            panelWidth = d.width;
            panelHeight = d.height;
            // A 510 by 310 panel gives scroll pane bounds (5, 5, 500, 300).
            scrollPaneWidth = panelWidth - 10;
            scrollPaneHeight = panelHeight - 10;
            scrollpane.setBounds(5,5,scrollPaneWidth,scrollPaneHeight );

            int totalwidth = scrollpane.getWidth(); 
            Insets i = prtTable.getInsets();
            // The table's 2-pixel empty border takes 4 pixels off the width, so 500 becomes 496.
            totalwidth -= (i.left + i.right);
            // From 496 pixels the first two columns get 148 each (148.8 truncated) and the third
            // gets 198 (198.4 truncated).
            int width = (int)( (double)totalwidth * .30);
            col1.setPreferredWidth(width);
            col2.setPreferredWidth(width);
            width = (int)( (double)totalwidth * .40);
            col3.setPreferredWidth(width);
        }
    }    
}
