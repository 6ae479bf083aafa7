package com.galvaro.swt.table;

/**
 * This class represents a row of a table.
 */
public class ObjectRow {
    private Object[] _data;
    private boolean _changed;
    private boolean _isEmpty;
    private boolean[] _columnChanged;

    public ObjectRow(Object[] data) {
        _changed = false;
        _isEmpty = true;
        _data = data;
        _columnChanged = new boolean[data.length];
        for (int i=0; i<data.length; i++) {
            _columnChanged[i] = false;
        }
        _isEmpty = false;
    }

    public ObjectRow(int length) {
        this(new String[length]);
        for (int i=0; i<length; i++) {
            _data[i] = "";
        }
        _isEmpty = true;
    }

    /**
     * Reset the row to mark it unchanged.
     */
    public void init() {
        _changed = false;
        for (int i=0; i<_data.length; i++) {
            _columnChanged[i] = false;
        }
    }

    /**
     * Return the number of columns
     * @return the number of columns.
     */
    public int length() {
        return _data.length;
    }

    public int[] getChangedColumns() {
        int c = 0;
        for (int i=0; i<_columnChanged.length; i++) {
            if (_columnChanged[i])
                c++;
        }
        final int[] scs = new int[c];
        for (int i=_columnChanged.length-1; i>=0; i--) {
            if (_columnChanged[i])
                scs[--c] = i;
        }
        return scs;
    }

    /**
     * Return the data of the specified column
     */
    public Object getValueAt(int col) {
        return _data[col];
    }

    /**
     * Has the row been changed
     * @return boolean
     */
    public boolean hasChanged() {
        return _changed;
    }

    /**
     * Is the row empty
     * @return is empty.
     */
    public boolean isEmpty() {
        return _isEmpty;
    }

    /**
     * Set an new value for a column of the row
     */
    public void setValueAt(int col, Object value) {
        if (!value.equals(_data[col])) {
            _data[col] = value;
            _changed = true;
            _columnChanged[col] = true;
            _isEmpty = false;
        }
    }
}
