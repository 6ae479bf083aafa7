/*
 * Supplies the text and image for each column of StringRow elements in a TableViewer. Columns
 * edited with a CheckboxCellEditor show no text and a checked or unchecked image parsed from the
 * cell string. When removal is enabled, the column one past the row's data columns shows a remove
 * image for non-empty rows. Elements of other types are logged through DatamodelPlugin and get
 * null.
 */
package com.galvaro.swt.table;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.images.OntoStudioImages;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;

public class DefaultStringTableLabelProvider
	extends LabelProvider
	implements ITableLabelProvider {
	/**
	 * Enables the remove image in the column that follows the row's data columns.
	 */
	private boolean _remove;

	private TableViewer _viewer;

	/**
	 * Key looked up in Messages for the error logged on elements that are not StringRow.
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
							key = 56;
							break;
						case 1:
							key = 54;
							break;
						case 2:
							key = 52;
							break;
						case 3:
							key = 92;
							break;
						default:
							key = 20;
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
	 * The three images are fetched once, when the class is initialized, and shared by all
	 * instances.
	 */
	public static final Image REMOVE_IMAGE =
		OntoStudioImages.get(OntoStudioImages.REMOVE_ROW);

	public static final Image CHECKED_IMAGE =
		OntoStudioImages.get(OntoStudioImages.CHECKBOX_CHECKED);

	public static final Image UNCHECKED_IMAGE =
		OntoStudioImages.get(OntoStudioImages.CHECKBOX_UNCHECKED);

	/**
	 * Construktor.
	 */
	public DefaultStringTableLabelProvider(TableViewer viewer, boolean remove) {
		_remove = remove;
		_viewer = viewer;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
	 * int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if (element instanceof StringRow) {
			// A viewer without cell editors returns an empty array, so the length is checked
			// before indexing.
			CellEditor[] cellEditors = _viewer.getCellEditors();
			StringRow row = (StringRow) element;
			// The remove column sits at index row.length(): a three-column row shows its remove
			// image at index 3. Empty rows get none, matching canModify, which does not remove
			// empty rows.
			if (columnIndex == row.length() && _remove && !row.isEmpty()) {
				return REMOVE_IMAGE;
			} else if (cellEditors.length>0 && cellEditors[columnIndex]instanceof CheckboxCellEditor && !row.isEmpty()) {
				return getCheckboxImage(row.getValueAt(columnIndex));
			}
			return null;
		} else {
			DatamodelPlugin.logError(
				Messages.getString(messageKey),
				null);
			return null;
		}
	}

	private Image getCheckboxImage(String toObject) {
		boolean result = false;
		try {
			// Boolean.valueOf gives true only for "true", ignoring case, so "yes" or "" shows the
			// unchecked image.
			result = Boolean.valueOf(toObject).booleanValue();
		}
		catch(IllegalArgumentException e) {
			//ignore
		}
				
		if(result)
			return CHECKED_IMAGE;
		else
			return UNCHECKED_IMAGE;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
	 * int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof StringRow) {
			CellEditor[] cellEditors = _viewer.getCellEditors();
			// Checkbox columns show their state as an image only, so their text is empty.
			if (cellEditors.length>0 && cellEditors[columnIndex] instanceof CheckboxCellEditor) {
				return "";
			} 
			else if (columnIndex >= ((StringRow) element).length()) {
				return "";
			}
			// Other columns show the raw cell string.
			return ((StringRow) element).getValueAt(columnIndex);
		} else {
			DatamodelPlugin.logError(
				Messages.getString(messageKey),
				null);
			// Matches getColumnImage by returning null after logging for elements that are not
			// StringRow.
			return null;
		}
	}
}
