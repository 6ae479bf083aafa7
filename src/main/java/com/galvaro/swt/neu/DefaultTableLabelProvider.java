/*
 * Supplies the text, image and colors that a JFace TableViewer shows for each TableObjectRow. Text
 * and images depend on the viewer's cell editors, looked up by column index. Checkbox columns get
 * a checked or unchecked image and no text, while other columns within the row's length show the
 * cell value's string. When remove is set, the column just past the row's values shows a remove
 * image. Colors come straight from the row, and elements that are not rows get null text and
 * image, with an error logged.
 */
package com.galvaro.swt.neu;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.images.OntoStudioImages;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * The default label provider class for the <code>TableViewer</code>.
 */
public class DefaultTableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

  public static final Image REMOVE_IMAGE = OntoStudioImages.get(OntoStudioImages.REMOVE_ROW);

  public static final Image CHECKED_IMAGE = OntoStudioImages.get(OntoStudioImages.CHECKBOX_CHECKED);

  public static final Image UNCHECKED_IMAGE = OntoStudioImages.get(OntoStudioImages.CHECKBOX_UNCHECKED);

  public static final Image EMPTY_IMAGE = OntoStudioImages.get(OntoStudioImages.EMPTY);

  private boolean _remove;

  private TableViewer _viewer;

  /**
   * Index 0 is the message logged by getColumnText and index 1 the one logged by getColumnImage
   * when the element is not a TableObjectRow.
   */
  private static String[] messageKeys = { decode("".toCharArray()), decode("".toCharArray()) };

  /**
   * Decodes an encoded string by a repeating XOR key.
   */
  private static String decode(char[] chars) {
    // Each character is XORed with one of five keys chosen by its position modulo 5, and the
    // result is interned.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 100;
        break;
      case 1:
        key = 93;
        break;
      case 2:
        key = 113;
        break;
      case 3:
        key = 77;
        break;
      default:
        key = 26;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Constructs a default label provider for <code>TableViewer</code> objects.
   */
  public DefaultTableLabelProvider(TableViewer viewer, boolean remove) {
    _remove = remove;
    _viewer = viewer;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
   *      int)
   */
  public Image getColumnImage(Object element, int columnIndex) {
    if (element instanceof TableObjectRow) {
      TableObjectRow row = (TableObjectRow) element;
      CellEditor[] editors = _viewer.getCellEditors();

      // last column shows the remove image for deletable, non-empty rows
      if (columnIndex == row.length() && _remove && !row.isEmpty() && row.isDeletable()) {
        return REMOVE_IMAGE;
      }
      else if (editors[columnIndex] instanceof CheckboxCellEditor && !row.isEmpty()) {
        return getCheckImage(row.getValueAt(columnIndex).toString());
      }

      // Cells that need no icon get an empty image rather than null.
      return EMPTY_IMAGE;
    }
    else {
      DatamodelPlugin.logError(Messages.getString(messageKeys[1]), null);
      return null;
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
   *      int)
   */
  public String getColumnText(Object element, int columnIndex) {
    if (element instanceof TableObjectRow) {
      CellEditor[] editors = _viewer.getCellEditors();
      // Checkbox columns show only their image. The length check keeps the remove column, which
      // has no value in the row, from being read and leaves it blank.
      if (!(editors[columnIndex] instanceof CheckboxCellEditor)
          && columnIndex < ((TableObjectRow) element).length()) {
        return ((TableObjectRow) element).getValueAt(columnIndex).toString();
      }
      else {
        return "";
      }

    }
    else {
      DatamodelPlugin.logError(Messages.getString(messageKeys[0]), null);
      return null;
    }
  }

  /**
   * Returns the suiting image for the given value, namely a checked check-box
   * when the string value interprets to <code>true</code> and an unchecked
   * otherwise.
   * 
   * @param value
   *          the string value to interpret
   * @return the suiting image for the given value
   */
  private Image getCheckImage(String value) {
    boolean isChecked = false;

    try {
      // Boolean(String) is true only for "true" in any letter case, so "TRUE" gives a checked box
      // while "yes" or null gives an unchecked one.
      isChecked = (new Boolean(value)).booleanValue();
    }
    catch (IllegalArgumentException e) {
      isChecked = false;
    }

    if (isChecked) {
      return CHECKED_IMAGE;
    }
    else {
      return UNCHECKED_IMAGE;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
   */
  public Color getForeground(Object element) {
    if (element instanceof TableObjectRow) {
      // Returning null for other elements makes the viewer fall back to its default colors.
      return ((TableObjectRow) element).getForeground();
    }
    else {
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
   */
  public Color getBackground(Object element) {
    if (element instanceof TableObjectRow) {
      return ((TableObjectRow) element).getBackground();
    }
    else {
      return null;
    }
  }

}
