package com.galvaro.swt.dialogs;

/**
 * The model for the list selection dialog.
 * 
 * @see com.galvaro.swt.dialogs.ListSelectionDialog
 */
public interface ListSelectionDialogModel {

  
 /**
  * For updating the contents of the table.
  * 
  * @param query the query to get the items for
  * @return the items to show
  */
 public Object[] getListItems(String query);

  /**
   * Returns true if a table update is needed.
   * @param oldLength the length of the old query.
   * @param newLength the length of the new query.
   * @return true if a table update is needed
   */
  public boolean needsUpdate(int oldLength, int newLength);

  public boolean isItem(Object object);
  
}
