/*
 * Narrows ObjectRow to strings: getValueAt casts the stored cell, so a non-string cell throws
 * ClassCastException.
 */
package com.galvaro.swt.table;

/**
 * A row of string values.
 */
public class StringRow extends ObjectRow {

    public StringRow(int length) {
        super(length);
    }

    public StringRow(String[] data) {
        super(data);
    }

    public String getValueAt(int col) {
        return (String) super.getValueAt(col);
    }
}
