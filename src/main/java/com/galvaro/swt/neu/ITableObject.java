/*
 * Contract for a table cell value that can be set from an object or a string and reports whether
 * it is editable.
 */
package com.galvaro.swt.neu;

public interface ITableObject {
    abstract public void setObjectValue(Object obj);
    abstract public void setStringValue(String string);
    abstract public Object getObjectValue();
    abstract public String toString();
    abstract public boolean isEditable();
}
