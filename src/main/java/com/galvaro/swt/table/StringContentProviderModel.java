package com.galvaro.swt.table;

public interface StringContentProviderModel {
    public void init();
    /**
     * Deletes all rows of the table.
     */
    public void clear();
    /**
     * Returns the data of the model.
     * @return the data of the model.
     */
    public StringRow[] getRows();
    /**
     * Returns the row at the index position specified by <i>rowIndex</i>.
     * @param rowIndex the index of the row in question.
     * @return the row at the given index.
     */
    public StringRow getRowAt(int rowIndex);
    /**
     * Returns the value of the specified field.
     * @param rowIndex the row index
     * @param colIndex the col index
     * @return the value of the specified table cell.
     */
    public String getValueAt(int rowIndex, int colIndex);
    /**
     * Adds an empty row to the table.
     * @return the added row.
     */
    public StringRow addRow();
    /**
     * Removes a row from the table table provider.
     * @param row the row.
     */
    public void removeRow(StringRow row);
    /**
     * This is called when a row has changed internally.
     * @param stringRow the empty/changed row.
     */
    public void rowChanged(StringRow stringRow);
    /**
     * Sets the value of a given cell.
     * @param rowIndex the row index.
     * @param colIndex the col index.
     * @param value the new value.
     */
    public void setValueAt(int rowIndex, int colIndex, String value);
    /**
     * @return true if the table contains changed values. Otherwise false.
     */
    public boolean hasChanged();
    /**
     * @return the number of columns.
     */
    public int getColumnCount();
    /**
     * @return array with all deleted rows
     */
    public StringRow[] getRemovedRows();
	/**
	 * @return array with all changed rows
	 */
	public StringRow[] getChangedRows();
    void setSize(int size);
}
