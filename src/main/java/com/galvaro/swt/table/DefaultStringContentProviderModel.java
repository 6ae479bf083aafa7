package com.galvaro.swt.table;

import java.util.Vector;

public class DefaultStringContentProviderModel implements StringContentProviderModel {

    private Vector _rows;
    private Vector _removedRows;
    private int _columns;
    
    /** 
     * Constructor.
     * @param columns the number of columns
     */
    public DefaultStringContentProviderModel(int columns) {
        _rows = new Vector();
        _removedRows = new Vector();
        _columns = columns;
        addRow();
    }
    
    /**
     * Reset this model to mark all rows as unchanged.
     */
    public void init() {
        for (int i=0; i<_rows.size(); i++) {
            ((StringRow)_rows.elementAt(i)).init();
        }
    }

    /**
     * Adds an empty row to the table.
     * @return the added row. The new row is always at the end of the set.
     */
    public StringRow addRow() {
        StringRow myRow = new StringRow(_columns);
        _rows.addElement(myRow);
        return myRow;
    }

    /**
     * Adds a row to the table.
     * @param values array with values for table row. values.length must not exceed the number of columns.
     * @return the added row.
     */
    public StringRow addRow(String[] values) {

        if (values.length > _columns) {
            throw new ArrayIndexOutOfBoundsException();
        } else if (values.length < _columns){
            String[] newValues = new String[_columns];
            for (int i=0; i<values.length; i++) {
                newValues[i] = values[i];
            }
            for (int i=values.length; i < _columns; i++) {
                newValues[i] = "";
            }
            values = newValues;
        }

        final StringRow row = new StringRow(values);
        if ( _rows.size() > 0 && ((StringRow)_rows.lastElement()).isEmpty() ) {
            _rows.insertElementAt(row, _rows.size() - 1);
        } else {
            _rows.addElement(row);
        }
        return row;
    }

    /**
     * Returns the row at the index position specified by <i>rowIndex</i>.
     * @param rowIndex the index of the row in question.
     * @return the row at the given index.
     */
    public StringRow getRowAt(int rowIndex) {
        return (StringRow) _rows.elementAt(rowIndex);
    }

    /**
     * Returns the data of the model.
     * @return the data of the model.
     */
    public StringRow[] getRows() {
        return (StringRow[]) _rows.toArray(new StringRow[0]);
    }

    /**
     * Returns the value of the specified field.
     * @param rowIndex the row index
     * @param colIndex the col index
     * @return the value of the specified table cell.
     */
    public String getValueAt(int rowIndex, int colIndex) {
        return ((StringRow)_rows.elementAt(rowIndex)).getValueAt(colIndex);
    }

    /**
     * Removes a row from the table table provider.
     * @param myRow the row.
     */
    public void removeRow(StringRow myRow) {
        _rows.remove(myRow);
        _removedRows.addElement(myRow);
    }

    /**
     * This method is empty.
     */
    public void rowChanged(StringRow stringRow) {
    	// empty
    }

    /**
     * Sets the value of a given cell.
     * @param rowIndex the row index.
     * @param colIndex the col index.
     * @param value the new value.
     */
    public void setValueAt(int rowIndex, int colIndex, String value) {
        ((StringRow)_rows.elementAt(rowIndex)).setValueAt(colIndex, value);
    }

    /**
     * @return always false.
     */
    public boolean hasChanged() {
        return false;
    }

    /**
     * @return the number of columns.
     */
    public int getColumnCount() {
        return _columns;
    }

    /**
     *
     * @return Array with all removed rows
     */
    public StringRow[] getRemovedRows() {
        return (StringRow[]) _removedRows.toArray(new StringRow[0]);
    }

    /**
	 * @return Array with all changed rows
	 */
	public StringRow[] getChangedRows() {
		Vector changedRows = new Vector();
		for (int i = 0; i < _rows.size(); i++) {
			StringRow myRow = ((StringRow) _rows.elementAt(i));
			if (myRow.hasChanged())
				changedRows.add(myRow);
		}
		return (StringRow[]) changedRows.toArray(new StringRow[0]);
	}

    /**
	 * @return if last row is empty
	 */
	public boolean isLastRowEmpty() {
		return ((StringRow) _rows.lastElement()).isEmpty();
	}

	/**
	 * @return the number of rows
	 */
	public int getRowCount() {
		return _rows.size();
	}

    /**
     * Deletes all rows and adds a new row.
     */
    public void clear() {
        _rows.clear();
        _removedRows.clear();
        addRow();
    }

    public void setSize(int size) {
        _columns = size;
        clear();
    }
}
