/*
 * Edits StringRow cells of a JFace TableViewer whose rows come from a
 * DefaultStringContentProvider's model. Each method turns the property name into a column index by
 * its position in the viewer's column properties. The type of that column's cell editor then
 * decides the value format: combo boxes use item indices, checkboxes use Boolean, and other
 * editors use plain strings. When removal is enabled, canModify treats the last column as a remove
 * button, and modify may append a fresh empty row in multi-row mode. Both paths notify the
 * registered ModifierListener objects through fireModificationEvent.
 */
package com.galvaro.swt.table;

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

public class DefaultStringCellModifier implements ICellModifier {
	private TableViewer _viewer;

	private DefaultStringContentProvider _contentProvider;

	/**
	 * When true, the last cell editor column acts as a remove button instead of an editable cell.
	 */
	private boolean _remove = false;

	/**
	 * When true, editing the last table row appends a new empty row so there is always a blank row
	 * to type into.
	 */
	private boolean _multiRow;

	/**
	 * Held in a HashSet, so adding the same listener twice registers it once, and notification
	 * order is not fixed.
	 */
	private Set _changeListeners;

	private Logger _logger = Logger.getLogger(this.getClass());

	/**
	 * Key looked up in Messages for the error logged when modify receives an item whose data is
	 * not a StringRow.
	 */
	private static String messageKey;

	/* Decodes the message key. */
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int end = length;
		char[] buffer = chars;
		int state;
		if (length == 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] target = buffer;
				int index = pos;
				while (true) {
					char c = target[index];
					int key;
					switch (pos % 5) {
						case 0:
							key = 123;
							break;
						case 1:
							key = 100;
							break;
						case 2:
							key = 42;
							break;
						case 3:
							key = 30;
							break;
						default:
							key = 87;
							break;
					}
					target[index] = (char) (c ^ key);
					pos++;
					if ((end = end) != 0) {
						break;
					}
					target = buffer;
					index = end;
				}
				state = 1;
				continue;
			}
			if ((end = end) <= pos) {
				String s = new String(buffer).intern();
				int index = end;
				messageKey = s;
				break;
			}
			state = 0;
		}
	}

	/**
	 * Constructor.
	 * @param viewer the table viewer.
	 * @param contentProvider the content provider.
	 * @param remove if true, the last column holds an remove button.
	 * @param multiRow if true, a new row is added after the last row has been changed.
	 */
	public DefaultStringCellModifier(
		TableViewer viewer,
		DefaultStringContentProvider contentProvider,
		boolean remove,
		boolean multiRow) {
		_changeListeners = new HashSet();
		_viewer = viewer;
		_contentProvider = contentProvider;
		_remove = remove;
		_multiRow = multiRow;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object,
	 * java.lang.String)
	 */
	public boolean canModify(Object element, String property) {
		// The column index is the position of the property in the viewer's column properties
		// array, and it is also the index into the cell editors array.
		int column =
			Arrays.asList(_viewer.getColumnProperties()).indexOf(property);
		CellEditor[] celleditors = _viewer.getCellEditors();

		/* Disable editing if press on remove button(not all). */
		if (_remove && column == celleditors.length - 1) {
			StringRow row = (StringRow) element;
			if (!row.isEmpty()) {
				_contentProvider._model.removeRow(row);
				_viewer.remove(element);
				// Unlike modify, this passes the row itself as the event element, not a TableItem.
				fireModificationEvent(element, column);
			}
			return false;
		} else {
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object,
	 * java.lang.String)
	 */
	public Object getValue(Object element, String property) {
		int index =
			Arrays.asList(_viewer.getColumnProperties()).indexOf(property);
		CellEditor[] celleditors = _viewer.getCellEditors();

		if (element instanceof StringRow) {
			StringRow row = (StringRow) element;

			if (celleditors[index]instanceof TextCellEditor) {
				return row.getValueAt(index);
			} else if (celleditors[index]instanceof ComboBoxCellEditor) {
				// Combo editors expect an item index: the first item equal to the cell text wins,
				// so items {"a","b"} with value "b" give 1.
				String value = row.getValueAt(index);
				String[] items =
					((ComboBoxCellEditor) celleditors[index]).getItems();
				int i = 0;
				while (i < items.length) {
					if (value.equals(items[i])) {
						// found
						return new Integer(i);
					}
					i++;
				}
				// editor not in list use text
				return new Integer(-1);
	
			} else if (celleditors[index]instanceof CheckboxCellEditor) {
				String value = row.getValueAt(index);
				// The Boolean constructor yields true only for "true", ignoring case, so any other
				// text shows as unchecked.
				return new Boolean(value);
				
			} else {
				// default
				return row.getValueAt(index);
			}
		}
	
		// Elements that are not StringRow get an empty string.
		return "";
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object,
	 * java.lang.String, java.lang.Object)
	 */
	public void modify(Object element, String property, Object value) {
		int index =
			Arrays.asList(_viewer.getColumnProperties()).indexOf(property);
		CellEditor[] celleditors = _viewer.getCellEditors();
		// Here the element is the viewer's TableItem; the row is taken from its data.
		TableItem item = (TableItem) element;
		if (item.getData() instanceof StringRow) {
			StringRow data = (StringRow) item.getData();
			if (celleditors[index]instanceof TextCellEditor) {
				data.setValueAt(index, value.toString());
			} else if (celleditors[index]instanceof ComboBoxCellEditor) {
				// -1 means the combo text matched no item, so the typed text is read from the
				// CCombo control.
				if (((Integer) value).intValue() == -1) {
					/* Editorchange. */
					data.setValueAt(
						index,
						((CCombo) celleditors[index].getControl()).getText());
				} else {
					data.setValueAt(
						index,
						((ComboBoxCellEditor) celleditors[index]).getItems()[((Integer) value).intValue()]);
				}
			} else if (celleditors[index]instanceof CheckboxCellEditor) {
				// Stores the checkbox state as "true" or "false", the form getValue parses back.
				data.setValueAt(
						index,
						((Boolean) value).toString());
			} else {
				data.setValueAt(index, value.toString());

			}

			// A null property list refreshes every label of the row.
			_viewer.update(data, null);
			// The new row is appended only when the edited item is the table's last item, the row
			// reports a change, and multi-row mode is on.
			if (_viewer.getTable().indexOf(item) == _viewer.getTable().getItemCount() - 1) {
				if (data.hasChanged() && _multiRow) {
					_viewer.add(_contentProvider._model.addRow());
				}
			}
			/* if something changed notify the listeners */
			if(data.hasChanged()) {
				// The event element here is the TableItem passed in, not the StringRow.
				fireModificationEvent(element, index);
			}
		} else {
			_logger.error(Messages.getString(messageKey));
		}
	}

	/**
	 * Adds a modifier listener.
	 * @param l the listener.
	 */
	public void addModifierListener(ModifierListener l) {
		_changeListeners.add(l);
	}

	/**
	 * Remove a modifier listener.
	 * @param l the listener.
	 */
	public void removeModifierListener(ModifierListener l) {
		_changeListeners.remove(l);
	}

	/**
	 * Builds one event with this modifier as source and passes it to each listener in turn; it is
	 * public, so other code can trigger notification.
	 */
	public void fireModificationEvent(Object element, int index) {
		ModifierEvent event = new ModifierEvent(this, element, index);
		Iterator iterator = _changeListeners.iterator();
		while (iterator.hasNext()) {
			((ModifierListener) iterator.next()).modified(event);
		}
	}

}
