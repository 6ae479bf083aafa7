package com.galvaro.swt.neu;

import org.eclipse.swt.graphics.Color;

/**
 * This class represents a row of table objects.
 */
public class TableObjectRow {
    /**
     * Data represented by the row.
     */
    private ITableObject[] _rowData;

    /**
     * The initial values of the row.
     */
    private ITableObject[] _initialValues;

    /**
     * Remembers if the row has been changed.
     */
    private boolean _changed;

    /**
     * Colors used to mark the row.
     */
    private Color _bgColor, _fgColor;

    /**
     * Remembers for each column if it has been changed.
     */
    private boolean[] _columnChanged;

    /**
     * True if the row is empty.
     */
    private boolean _isEmpty;

    /**
     * True iff row can be deleted manually.
     */
    private boolean _deletable = true;

    /**
     * True iff row can be edited manually.
     */
    private boolean _editable = true;

    /**
     * Constructor.
     * @param data array of initial data for this row.
     */
    public TableObjectRow(ITableObject[] data) {
        _changed = false;
        _rowData = data;
        _initialValues = new ITableObject[_rowData.length];
        _isEmpty = false;
        _columnChanged = new boolean[data.length];
    }

    /**
     * Constructor.
     * @param length the number of columns.
     */
    public TableObjectRow(int length) {
        this(new ITableObject[length]);

        for (int i = 0; i < length; i++) {
            _rowData[i] = new DefaultTableObject("");
        }
        _isEmpty = true;
    }

    /**
     * Resets the row to mark it as unchanged.
     */
    public void init() {
        _changed = false;
        for (int i = 0; i < _rowData.length; i++) {
            initColumn(i);
        }
    }

    public void initColumn(int col) {
        _columnChanged[col] = false;
        if (_rowData[col] instanceof CloneableTableObject) {
            try {
                _initialValues[col] =
                    (CloneableTableObject) ((CloneableTableObject) _rowData[col]).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        } else {
            _initialValues[col] = _rowData[col];
        }
    }

    /**
     * Returns the number of columns.
     * @return the number of columns.
     */
    public int length() {
        return _rowData.length;
    }

    /**
     * Returns an array with the indices of the columns that have changed.
     * @return an array with the indices of the columns that have changed.
     */
    public int[] getChangedColumns() {
        int c = 0;
        for (int i = 0; i < _columnChanged.length; i++) {
            if (_columnChanged[i])
                c++;
        }
        
        final int[] changedColumns = new int[c];
        for (int i = _columnChanged.length-1; i >= 0; i--) {
            if (_columnChanged[i]) 
                changedColumns[--c] = i;
        }
        
        return changedColumns;
    }

    /**
     * @return array of initial values.
     */
    public ITableObject[] getInitialValues() {
        return _initialValues;
    }

    /**
     * Returns the data object of the specified column.
     * @param col the column in question.
     * @return the data object of the specified column.
     */
    public ITableObject getValueAt(int col) {
        return _rowData[col];
    }

    /**
     * Return the row a whole.
     * @return the row data.
     */
    public ITableObject[] getValues() {
        return _rowData;
    }
    /**
     * Id the row has been changed.
     * @return true if the row is changed, false otherwise.
     */
    public boolean hasChanged() {
        return _changed;
    }

	/**
	 * Id a column of the row has been changed.
	 * @return true if the selected column is changed, false otherwise.
	 */
	public boolean hasChanged(int column) {
		return _columnChanged[column];
	}
	
    /**
     * Indicates if the row is empty.
     * A row is empty if it hasn't been changed since its creation or it has been turned to empty explicitly.
     * @return true if it's empty otherwise false.
     */
    public boolean isEmpty() {
        return _isEmpty;
    }

    public void setEmpty() {
        _isEmpty = true;
    }

    /**
     * Sets an new object in the row.
     * @param col the colmn to be changed.
     * @param obj the new object.
     */
    public void setValueAt(int col, ITableObject obj) {
        if (!obj.equals(_rowData[col])) {
            _rowData[col] = obj;
            _changed = true;
            _columnChanged[col] = true;
            _isEmpty = false;
        }
    }

    /**
     * Sets an new string in the row.
     * @param col the colmn to be changed.
     * @param s the new string.
     */
    public void setValueAt(int col, String s) {
        if (!s.equals(_rowData[col].toString())) {
            _rowData[col].setStringValue(s);
            _changed = true;
            _columnChanged[col] = true;
            _isEmpty = false;
        }
    }

    public Color getBackground() {
        return _bgColor;
    }
    public Color getForeground() {
        return _fgColor;
    }
    public void setBackground(Color c) {
        _bgColor = c;
    }
    public void setForeground(Color c) {
        _fgColor = c;
    }

    public boolean isDeletable() {
		return _deletable;
	}

	public void setDeletable(boolean deletable) {
		this._deletable = deletable;
	}
	
	public boolean isEditable() {
		return _editable;
	}

	public void setEditable(boolean editable) {
		this._editable = editable;
	}
	
	 /**
     * Returns the row in a human readable format.
     * @return the object as string.
     */
    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        
        buffer.append('[');
        for (int i = 0; i < _rowData.length; i++)
            buffer.append(_rowData[i]);
        buffer.append(']');
        
        return buffer.toString();
    }
}
