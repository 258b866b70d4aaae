/*
 * Extends JList so that its selection is also tracked in rowsSelected, which the keyboard and
 * mouse handlers rebuild themselves rather than relying only on the list's own handling. Key
 * events have the left and right arrows remapped to up and down, and Ctrl+A, Ctrl+Up/Down and
 * Shift+Home/End are handled here. Mouse listeners add Ctrl-click toggling, Shift-press ranges and
 * drag accumulation. After most changes the selected count is passed to listCB.SetSelectedCount,
 * and a double-click on a row goes to listCB.MouseDoubleClicked.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;

class FontDownloaderList extends JList {
  /**
   * Mouse and mouse-motion events are dropped while this holds false, and the checks lock on the
   * Boolean object it currently refers to.
   */
  public Boolean downloadCompleteFlag = new Boolean( true );
  /**
   * The list's own record of the selection, with the anchor at index 0 when a Shift range builds
   * it; null means the next handler re-reads it from getSelectedIndices.
   */
  public int[] rowsSelected;
  public JDialog dialog;
  public DefaultListModel defListModel;
  ListCallbackInt listCB;
  /**
   * Set by the first drag event and cleared in mouseReleased, so each drag starts from the
   * selection as it stood before the drag.
   */
  boolean mouseWasDragged = false;
  ListMouseListener downloadMouseListener;
  ListMouseMotionListener downloadMouseMotionListener;

  public FontDownloaderList( DefaultListModel defListModell, ListCallbackInt listCB_a) {
    super( defListModell );
    defListModel = defListModell;
    listCB = listCB_a;
    setBackground( Color.white );

    downloadMouseListener = new ListMouseListener();
    addMouseListener( downloadMouseListener );
    downloadMouseMotionListener = new ListMouseMotionListener();
    addMouseMotionListener( downloadMouseMotionListener );

  }

  /**
   * Selects from the anchor, rowsSelected[0], up to row 0 and reports the count, reading the live
   * selection first if nothing is cached.
   */
  public void ShiftHome() {
    int numRows;
    int currentRow = 0;
    int previousRow;
    if ( rowsSelected == null ) {
      rowsSelected = getSelectedIndices();
    }
    // With no selected row, row 0 is the anchor. Builds anchor-first from row 0, e.g. anchor 3
    // gives [3, 0, 1, 2]. With anchor 0 the selection is only reapplied.
    if ( rowsSelected.length == 0 ) {
      rowsSelected = new int[] { currentRow };
    }
    previousRow = rowsSelected[0];
    if ( currentRow < previousRow ) {
      numRows = ( previousRow - currentRow ) + 1;
      rowsSelected = new int[ numRows ];
      rowsSelected[0] = previousRow;
      for ( int i = 1; i < numRows; i++ ) {
        rowsSelected[i] = currentRow++;
      }
    }
    setSelectedIndices( rowsSelected );
    // getSelectedIndices returns indices in increasing order, so after this re-read the smallest
    // selected row, not the anchor, sits at index 0.
    rowsSelected = getSelectedIndices();
    listCB.SetSelectedCount( rowsSelected.length );
  }

  /**
   * Selects from the anchor to the last row, scrolls the last row into view and reports the count.
   */
  public void ShiftEnd() {
    int numRows;
    int currentRow = getModel().getSize() - 1;
    int previousRow;
    if ( rowsSelected == null ) {
      rowsSelected = getSelectedIndices();
    }
    // With no selected row, the last row is the anchor.
    if ( rowsSelected.length == 0 ) {
      rowsSelected = new int[] { currentRow };
    }
    previousRow = rowsSelected[0];
    // E.g. anchor 2 with 6 rows gives [2, 3, 4, 5].
    numRows = ( currentRow - previousRow ) + 1;
    rowsSelected = new int[ numRows ];
    rowsSelected[0] = previousRow;
    for ( int i = 1; i < numRows; i++ ) {
      rowsSelected[i] = ++previousRow;
    }
    setSelectedIndices( rowsSelected );
    ensureIndexIsVisible( getModel().getSize() - 1 );
    rowsSelected = getSelectedIndices();
    listCB.SetSelectedCount( rowsSelected.length );
  }

  /**
   * Selects every row by passing 0 to size-1, so an empty model gives an empty selection.
   */
  public void ControlA() {
    int totalList[] = new int[ getModel().getSize() ];
    for ( int i = 0; i < totalList.length; i++ ) {
      totalList[i] = i;
    }
    setSelectedIndices( totalList );
    rowsSelected = getSelectedIndices();
    listCB.SetSelectedCount( rowsSelected.length );
  }

  /**
   * Scrolls the row above the first visible one into view, then replays the key with no modifiers
   * so the list's default handling treats it as a plain key; it does nothing when row 0 is already
   * visible.
   */
  void ControlUp(KeyEvent e) {
    int first = getFirstVisibleIndex();
    if ( (first-1) >= 0 ) {
      ensureIndexIsVisible( first-1 );
      KeyEvent e1 = new KeyEvent( (JComponent) e.getSource(), e.getID(),
		e.getWhen(), 0, e.getKeyCode());
      DefaultKeyAction( e1 );
    }
  }

  /**
   * Mirrors ControlUp downward, bounded by the model size: with 10 rows and row 9 visible, nothing
   * happens.
   */
  void ControlDown(KeyEvent e) {
    int last = getLastVisibleIndex();
    if ( (last+1) < defListModel.size() ) {
      ensureIndexIsVisible( last+1 );
      KeyEvent e1 = new KeyEvent( (JComponent) e.getSource(), e.getID(),
		e.getWhen(), 0, e.getKeyCode());
      DefaultKeyAction( e1 );
    }
  }

  /**
   * Lets JList handle the event as usual, then refreshes rowsSelected from the list and reports
   * the count.
   */
  public void DefaultKeyAction( KeyEvent e) {
    super.processKeyEvent( e );
    rowsSelected = getSelectedIndices();
    listCB.SetSelectedCount( rowsSelected.length );
  }

  public void processKeyEvent( KeyEvent evt ) {
    // Map left/right arrow keys (including keypad arrows) to up/down
    // so they move through the list.
    int code = evt.getKeyCode();
    int id = evt.getID();
    
    if ((code == KeyEvent.VK_LEFT) || (code == KeyEvent.VK_KP_LEFT) || (code == KeyEvent.VK_KP_UP))
    	code = KeyEvent.VK_UP;
    else if ((code == KeyEvent.VK_RIGHT) || (code == KeyEvent.VK_KP_RIGHT) || (code == KeyEvent.VK_KP_DOWN))
    	code = KeyEvent.VK_DOWN;

    // Rebuilt with the remapped code while keeping the original modifiers; the checks below still
    // read the ID and Ctrl/Shift flags from the original event.
    KeyEvent e = new KeyEvent( (JComponent) evt.getSource(), id, evt.getWhen(), evt.getModifiers(), code );
    if ( evt.getID() == KeyEvent.KEY_PRESSED ) {
      // The Ctrl branch does not return, so after ControlA, ControlUp or ControlDown the event
      // still reaches the Shift checks and then DefaultKeyAction below.
      if ( evt.isControlDown() == true ) {  
        if (code == KeyEvent.VK_A) {
          ControlA();
        }
        else if ( code == KeyEvent.VK_UP ) {
          ControlUp(e);
        }
        else if ( code == KeyEvent.VK_DOWN ) {
          ControlDown(e);
        }
      }
      if ( evt.isShiftDown() == true) {
        if ( code == KeyEvent.VK_HOME || code == KeyEvent.VK_NUMPAD7) {
          ShiftHome();
          return;
        }
        else if ( code == KeyEvent.VK_END || code == KeyEvent.VK_NUMPAD1 ) {
          ShiftEnd();
          return;
        }
      }
    }
    else
      if (code == KeyEvent.VK_HOME || code == KeyEvent.VK_END) {
        return;
      } else if (code == KeyEvent.VK_ESCAPE) {
          e = new KeyEvent( (JComponent) evt.getSource(), KeyEvent.KEY_RELEASED,
        		  evt.getWhen(), evt.getModifiers(), code );
          DefaultKeyAction( e );
          return;
      }

    DefaultKeyAction( e );
  }

  /**
   * Returning before super.processMouseEvent also keeps the event from the listeners added in the
   * constructor, so clicks change nothing while the flag is false.
   */
  public void processMouseEvent( MouseEvent evt ){
  synchronized( downloadCompleteFlag ) {
    if( !downloadCompleteFlag.booleanValue() ) 
        return;
      }
    super.processMouseEvent( evt );
  }

  /**
   * Always true, so the list can take focus and receive key events.
   */
  public boolean isFocusable() {
    return true;
  }

  public void processMouseMotionEvent(MouseEvent evt) {
    synchronized( downloadCompleteFlag ) {
      if( !downloadCompleteFlag.booleanValue() ) 
        return;
    }
    super.processMouseMotionEvent( evt );
  }

  class ListMouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      int index;
      int numSelected;
      int i,j;
      int[] newSelectedList;
      int[] numSelectedList;
      int currentRow;

      if ( getModel().getSize() == 0 ) {
        return;
      }

      // A double-click on a row, while the list has a selection, goes to the callback instead of
      // changing the selection.
      if (e.getClickCount() == 2 && getSelectedValue() != null) {
        index = locationToIndex(e.getPoint());
        if (index >= 0) {
          listCB.MouseDoubleClicked();
          return;
        }
      }
      // Ctrl-click toggles the clicked row in rowsSelected. A selected row is removed, so [2, 5,
      // 7] with 5 clicked gives [2, 7]. An unselected row is appended, so the anchor stays first.
      if ( e.isControlDown() ) {
        if ( rowsSelected == null ) {
          rowsSelected = getSelectedIndices();
        }
        numSelectedList = rowsSelected;
        numSelected = numSelectedList.length;
        currentRow = locationToIndex(e.getPoint());
        if ( isSelectedIndex( currentRow ) ) {
          newSelectedList = new int[numSelected - 1];
          j=0;
          for ( i = 0; i < numSelected; i++ ) {
            if (numSelectedList[i] != currentRow) {
              newSelectedList[j]=numSelectedList[i];
              j++;
            }
          }
        }
        else {
          newSelectedList = new int[numSelected + 1];
          for ( i = 0; i < numSelected; i++ ) {
            newSelectedList[i]=numSelectedList[i];
          }
          newSelectedList[numSelected] = currentRow;

        }
        setSelectedIndices(newSelectedList);
        rowsSelected = newSelectedList;
        listCB.SetSelectedCount( rowsSelected.length );
      }
      else
        if ( !e.isShiftDown() ) {
            rowsSelected = getSelectedIndices();
            listCB.SetSelectedCount( rowsSelected.length );
        }
   }

    /**
     * A Shift-press builds and applies the range; the count is reported later in mouseReleased.
     */
    public void mousePressed(MouseEvent e) {
      int currentRow;
      int numRows;
      int previousRow;
      if ( e.isShiftDown()) {
        currentRow = locationToIndex(e.getPoint());
        if ( rowsSelected == null ) {
          rowsSelected = getSelectedIndices();
        }
        // Range from the anchor to the pressed row, anchor first: anchor 4 pressing 1 gives [4, 1,
        // 2, 3]; anchor 2 pressing 5 gives [2, 3, 4, 5]. With no selected row, the pressed row is
        // the anchor.
        if ( rowsSelected.length == 0 ) {
          rowsSelected = new int[] { currentRow };
        }
        previousRow = rowsSelected[0];
        if ( currentRow < previousRow ) {
          numRows = ( previousRow - currentRow ) + 1;
          rowsSelected = new int[ numRows ];
          rowsSelected[0] = previousRow;
          for ( int i = 1; i < numRows; i++ ) {
            rowsSelected[i] = currentRow++;
          }
        }
        else {
          numRows = ( currentRow - previousRow ) + 1;
          rowsSelected = new int[ numRows ];
          rowsSelected[0] = previousRow;
          for ( int i = 1; i < numRows; i++ ) {
            rowsSelected[i] = ++previousRow;
          }
        }
        setSelectedIndices( rowsSelected );
      }
    }

    /**
     * Reapplies rowsSelected after a Ctrl action or a drag so the list's selection ends up
     * matching it, then reports the count. After a drag, rowsSelected is cleared and re-read in
     * increasing order.
     */
    public void mouseReleased(MouseEvent e) {
      if ( getModel().getSize() == 0 ) {
        return;
      }
      if ( e.isControlDown() ) {
        if ( rowsSelected != null ) {
          setSelectedIndices( rowsSelected );
        }
      }
      if ( mouseWasDragged ) {
        if ( rowsSelected != null ) {
          setSelectedIndices(rowsSelected);
        }
        rowsSelected = null;
        mouseWasDragged = false;
      }
      if ( rowsSelected == null ) {
        rowsSelected = getSelectedIndices();
      }
      listCB.SetSelectedCount( rowsSelected.length );
    }
  }

  class ListMouseMotionListener extends MouseMotionAdapter {
    /**
     * Each drag event adds the row under the pointer if it is absent, so rows passed over stay
     * selected even when the pointer moves back.
     */
    public void mouseDragged(MouseEvent e) {
      int rowLen;
      int row;
      int index;
      int i;
      int[] newRows = null;
      boolean indexFound = false;

      if ( !mouseWasDragged ) {
        rowsSelected = getSelectedIndices();
      }

      mouseWasDragged = true;

      if ( rowsSelected == null ) {
        rowsSelected = getSelectedIndices();
      }
      rowLen = rowsSelected.length;
      index = locationToIndex(e.getPoint());
      // With one selected row, the dragged-over row becomes the second entry, e.g. [3] dragged
      // over 6 gives [3, 6].
      if (rowLen == 1) {
        newRows = new int[2];
        newRows[0] = rowsSelected[0];
        newRows[1] = index;
        setSelectedIndices(newRows);
        rowsSelected = newRows;

        return;
      }
      // This loop only checks membership. A new row is appended after the loop, e.g. [3, 6]
      // dragged over 8 gives [3, 6, 8], while a row already present leaves the array unchanged.
      for (i = 0; i < rowLen; i++) {
        row = rowsSelected[i];
        if (row == index) {
          indexFound = true;
          newRows = rowsSelected;
        }
      }
      if (!indexFound) {
        newRows = new int[rowLen + 1];
        for (i = 0; i < rowLen; i++) {
          newRows[i] = rowsSelected[i];
        }
        newRows[i] = index;
      }
      if (newRows != null) {
        rowsSelected = newRows;
        setSelectedIndices(newRows);
      }

      listCB.SetSelectedCount( rowsSelected.length );
    }
  }
}
