package com.galvaro.swt.neu;

import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.swt.ModifierEvent;
import com.galvaro.swt.ModifierListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.TableItem;

/**
 * Class for modifying the contents of a <code>TableObjectRow</code>.
 */
public class DefaultCellModifier implements ICellModifier {

  protected TableViewer _viewer;

  protected DefaultContentProvider _contentProvider;

  private Logger _logger = Logger.getLogger(this.getClass());

  private boolean _remove = false;

  private boolean _multiRow;

  private Set _changeListeners = new HashSet();

  private static String errorMessageKey = decode("".toCharArray());

  /**
   * Decodes an encoded string by a repeating XOR key.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 61;
        break;
      case 1:
        key = 24;
        break;
      case 2:
        key = 90;
        break;
      case 3:
        key = 19;
        break;
      default:
        key = 112;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Constructs a <code>CellModifier</code> that is attached to the given
   * <code>TableViewer</code>.
   * 
   * @param viewer
   *          the viewer this modifier is attached to
   * @param contentProvider
   *          the provider of the contents
   * @param remove
   *          shows if there is a remove button
   * @param multiRow
   *          shows if multiple rows are allowed for adding
   */
  public DefaultCellModifier(TableViewer viewer, DefaultContentProvider contentProvider, boolean remove, boolean multiRow) {
    _viewer = viewer;
    _contentProvider = contentProvider;
    _remove = remove;
    _multiRow = multiRow;
  }

  /**
   * Returns whether the cell can be edited. A click into the remove column
   * removes the row instead.
   * 
   * @see org.eclipse.jface.viewers.ICellModifier#canModify(Object, String)
   */
  public boolean canModify(Object element, String property) {
    int index = Arrays.asList(_viewer.getColumnProperties()).indexOf(property);
    CellEditor[] editors = _viewer.getCellEditors();

    TableObjectRow row = (TableObjectRow) element;
    if (_remove && index == editors.length - 1) {
      if (!row.isEmpty() && row.isDeletable()) {
        if (_contentProvider._model.removeRow(row) != null) {
          // removal successful: update ui accordingly
          _viewer.remove(element);
          fireModificationEvent(null, index);
        }
      }
      return false;
    }
    else if (row.isEditable()) {
      ITableObject object = row.getValueAt(index);
      return object.isEditable();
    }
    else {
      return false;
    }
  }

  /**
   * Returns the value for the cell
   * 
   * @see org.eclipse.jface.viewers.ICellModifier#getValue(Object, String)
   */
  public Object getValue(Object element, String property) {
    // Find the index of the column
    int index = Arrays.asList(_viewer.getColumnProperties()).indexOf(property);
    CellEditor[] editors = _viewer.getCellEditors();

    // get value for TableObjectRow
    if (element instanceof TableObjectRow) {
      TableObjectRow row = (TableObjectRow) element;

      if (editors[index] instanceof TextCellEditor) {
        return row.getValueAt(index).toString();
      }
      else if (editors[index] instanceof ComboBoxCellEditor) {
        String text = row.getValueAt(index).toString();
        String[] items = ((ComboBoxCellEditor) editors[index]).getItems();

        for (int i = 0; i < items.length; i++) {
          if (text.equals(items[i])) {
            return new Integer(i);
          }
        }
        return new Integer(-1);
      }
      else if (editors[index] instanceof CheckboxCellEditor) {
        // column is checkable
        return new Boolean(row.getValueAt(index).toString());
      }
      return row.getValueAt(index);
    }
    else {
      // just for safety
      return "";
    }
  }

  /**
   * Modifies the corresponding value in the TableObjectRow.
   * 
   * @see org.eclipse.jface.viewers.ICellModifier#modify(Object, String, Object)
   */
  public void modify(Object element, String property, Object value) {
    // Find the index of the column
    int index = Arrays.asList(_viewer.getColumnProperties()).indexOf(property);
    CellEditor[] editors = _viewer.getCellEditors();

    TableItem item = (TableItem) element;
    if (item.getData() instanceof TableObjectRow) {
      TableObjectRow row = (TableObjectRow) item.getData();

      if (editors[index] instanceof TextCellEditor) {
        row.setValueAt(index, value.toString());
      }
      else if (editors[index] instanceof ComboBoxCellEditor) {
        if (((Integer) value).intValue() == -1) {
          row.setValueAt(index, ((CCombo) editors[index].getControl()).getText());
        }
        else {
          row.setValueAt(index, ((ComboBoxCellEditor) editors[index]).getItems()[((Integer) value).intValue()]);
        }
      }
      else if (editors[index] instanceof CheckboxCellEditor) {
        row.setValueAt(index, ((Boolean) value).toString());
      }
      else {
        row.setValueAt(index, value.toString());
      }

      // update ui with value
      _viewer.update(row, null);

      // trigger adding of a row if the last row was modified
      if (_viewer.getTable().indexOf(item) == _viewer.getTable().getItemCount() - 1) {
        if (row.hasChanged() && _multiRow) {
          TableObjectRow newRow = _contentProvider._model.addRow();
          _viewer.add(newRow);
        }
      }
      // (re)fire if row has changed
      if (row.hasChanged()) {
        fireModificationEvent(item, index);
      }

    }
    else {
      _logger.error(Messages.getString(errorMessageKey));
    }

  }

  /**
   * Adds the given <code>ModifierListener</code> to the object.
   * 
   * @param listener
   *          The ModifierListener that will be notified about value changes.
   */
  public void addModifierListener(ModifierListener listener) {
    _changeListeners.add(listener);
  }

  /**
   * Removes the given <code>ModifierListener</code> from the object.
   * 
   * @param listener
   *          The ModifierListener that will be removed.
   */
  public void removeModifierListener(ModifierListener listener) {
    _changeListeners.remove(listener);
  }

  /**
   * Method for firing a modifier event.
   * 
   * @param item
   *          The TableItem that has been modified.
   * @param columnIndex
   *          The column of the table item that has been modified.
   */
  public void fireModificationEvent(TableItem item, int columnIndex) {
    ModifierEvent event = new ModifierEvent(this, item, columnIndex);
    // Tell every subscribed listener
    Iterator it = _changeListeners.iterator();
    while (it.hasNext()) {
      ((ModifierListener) it.next()).modified(event);
    }

    if (item != null && item.getData() instanceof TableObjectRow) {
      ModelEvent modelEvent = new ModelEvent((TableObjectRow) item.getData(), new int[] { columnIndex });
      _contentProvider.getModel().fireModelChange(modelEvent, DefaultContentProviderModel.UPDATE);
    }
  }
}
