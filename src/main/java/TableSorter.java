import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A sorter for TableModels. The sorter has a model (conforming to TableModel)
 * and itself implements TableModel. TableSorter does not store or copy
 * the data in the TableModel, instead it maintains an array of
 * integers which it keeps the same size as the number of rows in its
 * model. When the model changes the internal array of integers
 * is reallocated. Requests made of the sorter (like
 * getValueAt(row, col)) are redirected to its model via the mapping
 * array. That way the TableSorter appears to hold another copy of the table
 * with the rows in a different order. The sorting algorithm used is stable 
 * which means that it does not move around rows when its comparison 
 * function returns 0 to denote that they are equivalent. 
 */

public class TableSorter extends TableMap {
    int             indexes[];
    Vector          sortingColumns = new Vector();
    boolean         ascending      = true;
    int compares;
    

    public TableSorter() {
	// Starts empty so that indexes is never null before a model is set.
	indexes = new int[0]; // For consistency.
    }

    public TableSorter(TableModel model) {
	setModel(model);
    }

    public void setModel(TableModel model) {
	super.setModel(model);
	reallocateIndexes();
    }

    public int compareRowsByColumn(int row1, int row2, int column) 
    {
	Class type = model.getColumnClass(column);
	TableModel data = model;

	// Check for nulls.

	Object o1 = data.getValueAt(row1, column);
        Object o2 = data.getValueAt(row2, column);

	// If both values are null, return 0.
	if (o1 == null && o2 == null) {
	    // Nulls sort first when ascending and last when descending.
	    return 0;
	}
	else if (o1 == null) { // Define null less than everything.
	    return -1;
	}
	else if (o2 == null) {
	    return 1;
	}

	// Only classes whose direct superclass is Number, such as Integer or Double, compare
	// numerically. Any other class falls through to the string comparison below.
	if (type.getSuperclass() == Number.class) {
	    double d1 = ((Number)model.getValueAt(row1, column)).doubleValue();
	    double d2 = ((Number)model.getValueAt(row2, column)).doubleValue();

	    if (d1 < d2)
		return -1;
	    else if (d1 > d2)
		return 1;
	    else
		return 0;
	}		
	else if (type == java.util.Date.class) {
	    long n1 = ((java.util.Date)model.getValueAt(row1, column)).getTime();
	    long n2 = ((java.util.Date)model.getValueAt(row2, column)).getTime();

	    if (n1 < n2)
		return -1;
	    else if (n1 > n2)
		return 1;
	    else 
		return 0;
	}
	else if (type == String.class) {
	    // compareTo orders by character code, so it is case-sensitive and "Z" sorts before "a".
	    int result = ((String)model.getValueAt(row1, column)).compareTo((String)model.getValueAt(row2, column));
	    if (result < 0)
		return -1;
	    else if (result > 0)
		return 1;
	    else
		return 0;

	}
	else if (type == Boolean.class) {
	    boolean b1 = ((Boolean)model.getValueAt(row1, column)).booleanValue();
	    boolean b2 = ((Boolean)model.getValueAt(row2, column)).booleanValue();
	    if (b1 == b2) {
		return 0;
	    }
	    else if (b1) { // Define false < true
		return 1;
	    }
	    else {
		return -1;
	    }
	}
	else {
	    Object v1 = data.getValueAt(row1, column);
	    // Values are compared by their toString text, so "10" sorts before "9".
	    String s1 = v1.toString();
	    Object v2 = data.getValueAt(row2, column);
	    String s2 = v2.toString();
	    int result = s1.compareTo(s2);
	 
	    if (result < 0)
		return -1;
	    else if (result > 0)
		return 1;
	    else
		return 0;
	}
    }    
    
    public int compare(int row1, int row2) {
	compares++;
	for (int level = 0; level < sortingColumns.size(); level++) {
	    Integer column = (Integer)sortingColumns.elementAt(level);
	    int result = compareRowsByColumn(row1, row2, column.intValue());
	    if (result != 0) {
		// Descending negates only the first non-zero column result, so rows that tie on every
		// column still keep their stable order.
		return ascending ? result : -result;
	    }
	}
	return 0;
    }

    public void reallocateIndexes() {
	int rowCount = model.getRowCount();
        
	// Set up a new array of indexes with the right number of elements
	// for the new data model.
	indexes = new int[rowCount];
        
	// Initialise with the identity mapping.
	for (int row = 0; row < rowCount; row++) {
	    indexes[row] = row;
	}
    }

    public void tableChanged(TableModelEvent e) {
	// Any change to the underlying model resets the mapping to identity, so an earlier sort is
	// dropped until sortByColumn runs again.
	reallocateIndexes();
	
	super.tableChanged(e);
    }
    
    public void checkModel() {
	if (indexes.length != model.getRowCount()) {
	}
    }

    public void sort(Object sender) {
	checkModel();
	
	compares = 0;
	// shuttlesort needs two separate arrays. It swaps their roles at each recursion level, so the
	// finished order always ends up in indexes.
	shuttlesort((int[])indexes.clone(), indexes, 0, indexes.length);
    }

    public void n2sort() {
	for (int i = 0; i < getRowCount(); i++) {
	    for (int j = i+1; j < getRowCount(); j++) {
		if (compare(indexes[i], indexes[j]) == -1) {
		    swap(i, j);
		}
	    }
	}
    }
    
    // Stable merge sort that shuttles the values between the two arrays.
    public void shuttlesort(int from[], int to[], int low, int high) {
	if (high - low < 2) {
	    return;
	}
	int middle = (low + high)/2;
	// Each half is sorted into from by passing the arrays swapped, so the merge below reads from
	// and writes to. For example, low 0 and high 5 give a middle of 2.
	shuttlesort(to, from, low, middle);
	shuttlesort(to, from, middle, high);

	int p = low;
	int q = middle;

	/* Short-cut: if the two halves are already in order, the
           sub-array is copied without further comparisons. It is
           skipped for three elements or fewer. */
	if (high - low >= 4 && compare(from[middle-1], from[middle]) <= 0) {
	    for (int i = low; i < high; i++) {
		to[i] = from[i];
	    }
	    return;
	}
		    
	// A normal merge. 
	
	for (int i = low; i < high; i++) {
	    // On a tie this takes from the left half, which keeps equal rows in their earlier order
	    // and makes the sort stable.
	    if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
		to[i] = from[p++];
	    }
	    else {
		to[i] = from[q++];
	    }
	}
    }

    public void swap(int i, int j) {
	int tmp = indexes[i];
	indexes[i] = indexes[j];
	indexes[j] = tmp;
    }

    // The mapping only affects the contents of the data rows.
    // Pass all requests to these rows through the mapping array: "indexes".

    public Object getValueAt(int row, int column) {
	checkModel();
	// The row is a view row, and indexes maps it to the model row. Before the first sort the
	// mapping is identity.
	return model.getValueAt(indexes[row], column);
    }

    public void setValueAt(Object aValue, int row, int column) {
	checkModel();
	model.setValueAt(aValue, indexes[row], column);
    }

    public void sortByColumn(int column) {
	sortByColumn(column, true);
    }

    public void sortByColumn(int column, boolean ascending) {
	this.ascending = ascending;
	sortingColumns.removeAllElements();
	sortingColumns.addElement(new Integer(column));
	sort(this);
	// This calls super.tableChanged, not this class's tableChanged, because the override would
	// rebuild indexes as the identity mapping and undo the sort that was just made.
	super.tableChanged(new TableModelEvent(this));
    }

    // Add a mouse listener to the Table to trigger a table sort 
    // when a column heading is clicked in the JTable.
    
    public void addMouseListenerToHeaderInTable(JTable table) { 
	final TableSorter sorter = this;
	final JTable tableView = table;
	tableView.setColumnSelectionAllowed(false);
	MouseAdapter listMouseListener = new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
		TableColumnModel columnModel = tableView.getColumnModel();
		int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		int column = tableView.convertColumnIndexToModel(viewColumn);
		// Only single clicks sort. The column is -1 when the click lands outside every column.
		if(e.getClickCount() == 1 && column != -1) {
		    // Shift-click sorts descending.
		    boolean ascending = (e.getModifiers() & InputEvent.SHIFT_MASK) == 0;
		    sorter.sortByColumn(column, ascending);
		}
	    }
	};
	JTableHeader th = tableView.getTableHeader();
	th.addMouseListener(listMouseListener);
    }
}
