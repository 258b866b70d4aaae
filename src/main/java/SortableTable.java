import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/*
 * This class is a derivative of the DefaultTableModel and is used to act on a
 * PrinterExplorer table to allow toggle sorting of the columns when the user clicks on 
 * a header button.  Repeatedly clicking on the header toggles the sorted column between
 * ascending, decending & unsorted states.
 */
@SuppressWarnings("serial")
public class SortableTable extends DefaultTableModel {
	/**
	 * Saved original row order, restored when a column cycles back to unsorted;
	 * setUnsortedDataVector must be called before the first such reset.
	 */
	Vector unsortedDataVector;

	public static int UNSORTED = 0;
	public static int SORTED_ASCENDING = 1;
	public static int SORTED_DESCENDING = 2;

	/**
	 * Each column cycles UNSORTED, SORTED_ASCENDING, SORTED_DESCENDING, then back to UNSORTED.
	 */
	final int MAX_STATE_INDEX = SORTED_DESCENDING;
	int colDisplayState[];
	int numSortableCols;
	int compareColumn;
	boolean ascending = true;

	/**
	 * Constructor for the table model.
	 * 
	 * @param num -
	 *            number of sortable columns
	 */
	public SortableTable(int num) {
		setNumSortableColumns(num);
	}

	/**
	 * This method sets the number of sortable columns and resets each of
	 * them to the unsorted state.
	 * @param num - int the number of sortable columns
	 */
	public void setNumSortableColumns(int num) {
		numSortableCols = num;
		// One state per sortable column; a column index at or beyond num is out of range for
		// getCurrentState and toggleNextState.
		colDisplayState = new int[num];
		for (int i=0; i < num; i++) {
			colDisplayState[i] = UNSORTED;
		}
	}

	/**
	 * This method makes the table noneditable.
	 * @param int row - row number
	 * @param int col - column number
	 * @return false
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * This method gets the original list used to populate the printer explorer
	 * table
	 * 
	 * @return Vector of printer attributes
	 */
	public Vector getUnsortedDataVector() {
		return unsortedDataVector;
	}

	/**
	 * This method sets the original list used to populate the printer explorer
	 * table
	 * 
	 * @param Vector
	 *            of printer attributes
	 */
	public void setUnsortedDataVector(Vector unsortedList) {
		// Copies the outer list so sorting the table does not reorder the saved order; the row
		// vectors themselves are shared, not copied.
		unsortedDataVector = new Vector();
		for (int i=0; i<unsortedList.size(); i++) {
			Vector v = (Vector)unsortedList.elementAt(i);
			unsortedDataVector.addElement(v);
		}
	}

	/**
	 * This method returns the current column sort state
	 * 
	 * @param int -
 	 *            colnum - column number
	 * @return n int column display state
	 */
	public int getCurrentState(int colnum) {
		return colDisplayState[colnum];
	}

	/**
	 * This method compares 2 particular rows using the value in a given column
	 * number.
	 * @param row1 - int 
	 * @param row2 - int 
	 * @param column - int 
	 * @return int 
	 */
	public int compareRowsByColumn(int row1, int row2, int column) {
		// Null sorts before any value; non-null values must be Strings or the cast below fails.
		// The result is reduced to -1, 0 or 1.
		Object o1 = getValueAt(row1, column);
		Object o2 = getValueAt(row2, column);
		if (o1 == null && o2 == null)
			return 0;
		else if (o1 == null)
			return -1;
		else if (o2 == null)
			return 1;
		String s1 = (String) this.getValueAt(row1, column);
		String s2 = (String) this.getValueAt(row2, column);
		int result = s1.compareTo(s2);
		if (result < 0) {
			return -1;
		} else if (result > 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * This method sets the sort order.
	 * @param boolean ascending
	 */
	public void setAscendingSort(boolean ascending) {
		this.ascending = ascending;
	}

	/**
	 * This method compares 2 rows using the sort ordr.
	 * @param int row1 
	 * @param int row2
	 * @return int
	 */
	public int compare(int row1, int row2) {
		int result = compareRowsByColumn(row1, row2, compareColumn);
		if (result != 0) {
			// Descending order comes from negating the ascending result.
			return ascending ?  result : -result;
		}
		return 0;
	}

	/**
	 * This interface method performs the actual sorting of the data
	 * @param colnum - int column number
	 * @param ascendingSortFlag
	 */

	public void sort(int colnum, boolean ascendingSortFlag) {
		compareColumn = colnum;
		setAscendingSort(ascendingSortFlag);
		// Must sort this.dataVector itself: compare reads rows by index through getValueAt, so the
		// list being swapped has to be the one the table reads. An empty table gives r = -1 and
		// returns at once.
		doQuickSort(this.dataVector, 0, this.dataVector.size() - 1);
	}

	/**
	 * This method toggles the next state on the column When it reaches the
	 * maximum state index, the toggle is reset for that column to use the
	 * original list of elements.
	 * 
	 * @param int
	 *            column number to be sorted
	 */
	public int toggleNextState(int colnum, int selectedRow) {
		int currentState = colDisplayState[colnum];
		// The selected row's column-0 value is read before reordering so the same row can be found
		// afterwards.
		String key = (String)this.getValueAt(selectedRow, 0);
		currentState += 1;
		// past the last sorted state, so reset to unsorted state
		if (currentState > MAX_STATE_INDEX) {
			currentState = UNSORTED;
			// create a new vector for this column
			Vector tempPrinterList = new Vector();
			for (int i=0; i<unsortedDataVector.size(); i++) {
				Vector v = (Vector)unsortedDataVector.elementAt(i);
				tempPrinterList.addElement(v);
			}
			// reset it to the original list
			this.setDataVector(tempPrinterList, this.columnIdentifiers);
		}
		else {
			boolean ascendingSortFlag = false;
			if (currentState == SORTED_ASCENDING) {
				ascendingSortFlag = true;
			}
			else {
				ascendingSortFlag = false;
			}
			this.sort(colnum, ascendingSortFlag);
		}
		// now update the state
		colDisplayState[colnum] = currentState;

		// Returns the selected row's new index; if no row matches the key, the result equals
		// getRowCount().
		int row = 0;
		for (row=0; row<this.getRowCount();row++) {
			String prtName = (String)this.getValueAt(row, 0);
			if (prtName.equals(key)) {
				break;
			}
		}
		return row;
	}

	/**
	 * This method does the actual sorting, using the quicksort strategy.
	 */
	private void doQuickSort(Vector list, int l, int r) {
		if (l >= r)
			return;
		int i = l - 1, j = r;
		Object tmp = null;
		while (true) {
			while (compare(++i, r) < 0)
				;
			// The j > 0 test keeps j from going below the first element.
			while (j > 0 && compare(--j, r) > 0)
				;
			tmp = list.elementAt(i);
			list.setElementAt(list.elementAt(j), i);
			list.setElementAt(tmp, j);
			if (j <= i) {
				list.setElementAt(list.elementAt(i), j);
				list.setElementAt(list.elementAt(r), i);
				list.setElementAt(tmp, r);
				doQuickSort(list, l, i - 1);
				doQuickSort(list, i + 1, r);
				break;
			}
		}
	}
}
