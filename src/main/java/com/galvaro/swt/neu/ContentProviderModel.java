package com.galvaro.swt.neu;

/**
 * Interface for models of the <code>TableObject</code> objects.
 */
public interface ContentProviderModel {

  /**
   * Adds a new row to the model.
   * 
   * @return the new row
   */
  public TableObjectRow addRow();

  /**
   * Removes all rows of the model.
   */
  public void clear();

  /**
   * Returns the number of columns in the model.
   * 
   * @return the number of columns in the model
   */
  public int getColumnCount();

  /**
   * Returns all contained rows.
   * 
   * @return all contained rows
   */
  public TableObjectRow[] getRows();


  /**
   * Returns the row at the given index.
   * 
   * @param index
   *            the index to get the row for
   * @return the row at the given index
   */
  public TableObjectRow getRowAt(int index);


  /**
   * Returns the value of the cell in row <code>rowIndex</code> and column
   * <code>columnIndex</code>.
   * 
   * @param rowIndex
   *            the index of the row the cell is in
   * @param columnIndex
   *            the index of the column the cell is in
   * @return the value
   */
  public ITableObject getValueAt(int rowIndex, int columnIndex);

  /**
   * Returns true if any row has changed its values.
   * 
   * @return true if any row has changed its values
   */
  public boolean hasChanged();


  /**
   * Removes the given row from the model.
   * 
   * @param row
   *            the row to remove from the model
   * @return the removed row (or null if nothing was removed) 
   */
  public TableObjectRow removeRow(TableObjectRow row);

  /**
   * Notifies that the given row has changed.
   * 
   * @param row
   *            the row that has changed
   */
  public void rowChanged(TableObjectRow row);


  /**
   * Sets the value of the cell in row <code>rowIndex</code> and column
   * <code>columnIndex</code> to <code>object</code>
   * 
   * @param rowIndex
   *            the index of the row the cell is in
   * @param columnIndex
   *            the index of the column the cell is in
   * @param object
   *            the new value of the cell
   */
  public void setValueAt(int rowIndex, int columnIndex, ITableObject object);

  /**
   * Returns all rows in the model that are marked as changed.
   * 
   * @return all rows in the model that are marked as changed
   */
  public TableObjectRow[] getChangedRows();

  /**
   * Returns all rows in the model that are marked as removed.
   * 
   * @return all rows in the model that are marked as removed
   */
  public TableObjectRow[] getRemovedRows();


  /**
   * Initializes the whole model. Therefore, all rows are initialized and all
   * changes in the model are ignored.
   */
  public void init();

  /**
   * Adds <code>IModelListener</code> object to the model.
   * 
   * @param listener
   *            the listener to add
   */
  public void addModelListener(IModelListener listener);


  /**
   * Removes <code>IModelListener</code> object from the model.
   * 
   * @param listener
   *            the listener to remove
   */
  public void removeModelListener(IModelListener listener);


  /**
   * Sends a model change event to all listeners registered at the model.
   * 
   * @param event
   *            the event to be sent to the listeners
   * @param eventType
   *            type of the event
   */
  public void fireModelChange(ModelEvent event, int eventType);

  
  /**
   * Sets the number of columns in the model.
   * 
   * @param size
   *            the number of columns
   */
  public void setSize(int size);
  
}
