package com.galvaro.swt.neu;

import java.util.Vector;

import org.eclipse.core.runtime.ListenerList;

/**
 * A default implementation of a <code>ContentProviderModel</code>.
 */
public class DefaultContentProviderModel implements ContentProviderModel {

  public static final int ADD = 0;

  public static final int REMOVE = 1;

  public static final int UPDATE = 2;

  protected ListenerList _listeners = new ListenerList();

  protected Vector<TableObjectRow> _rows = new Vector();

  protected Vector<TableObjectRow> _removedRows = new Vector();

  protected int _columns;

  /**
   * Enables subclasses to set the number of columns afterwards.
   */
  protected DefaultContentProviderModel() {
    // empty constructor
  }

  /**
   * Constructs a new default content provider model with the given number of
   * columns.
   * 
   * @param columns
   *          the number of columns of the model
   */
  public DefaultContentProviderModel(int columns) {
    this._columns = columns;
    // add one initial empty row
    addRow();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#init()
   */
  public void init() {
    for (int i = 0; i < _rows.size(); i++) {
      _rows.elementAt(i).init();
    }
    _removedRows.clear();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#addRow()
   */
  public TableObjectRow addRow() {
    TableObjectRow row = new TableObjectRow(_columns);
    _rows.addElement(row);

    // inform the listeners
    ModelEvent eventArgs = new ModelEvent(row);
    fireModelChange(eventArgs, ADD);

    return row;
  }

  /**
   * Adds the given objects as row to the model. If there are less objects the
   * row is filled with empty strings, if there are more objects the
   * <code>ArrayIndexOutOfBoundsException</code> is thrown.
   * 
   * @param objects
   *          the objects to add as row
   * @return the row added to the model
   * @throws ArrayIndexOutOfBoundsException
   *           if the number of objects <code>objects</code> exceeds the number
   *           of columns in the model
   */
  public TableObjectRow addRow(ITableObject[] objects) {
    // fill with empty gaps if necessary
    if (objects.length > _columns) {
      throw new ArrayIndexOutOfBoundsException();
    }
    else if (objects.length < _columns) {
      ITableObject[] tmp = objects;
      objects = new ITableObject[_columns];
      for (int i = 0; i < tmp.length; i++) {
        objects[i] = tmp[i];
      }
      for (int i = tmp.length; i < _columns; i++) {
        objects[i] = new DefaultTableObject("");
      }
    }

    // actually create the new row
    TableObjectRow row = new TableObjectRow(objects);

    // insert the new row between the last two rows so that the empty last
    // row always shows up last
    if ((_rows.size() > 0) && _rows.lastElement().isEmpty()) {
      _rows.insertElementAt(row, _rows.size() - 1);
    }
    else {
      _rows.addElement(row);
    }

    // inform the listeners
    ModelEvent eventArgs = new ModelEvent(row);
    fireModelChange(eventArgs, ADD);

    return row;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#getRowAt(int)
   */
  public TableObjectRow getRowAt(int index) {
    return _rows.elementAt(index);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#getRows()
   */
  public TableObjectRow[] getRows() {
    return _rows.toArray(new TableObjectRow[0]);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#getValueAt(int, int)
   */
  public ITableObject getValueAt(int rowIndex, int columnIndex) {
    TableObjectRow tor = _rows.elementAt(rowIndex);
    return tor.getValueAt(columnIndex);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#removeRow(TableObjectRow)
   */
  public TableObjectRow removeRow(TableObjectRow row) {
    // inform the listeners
    ModelEvent eventArgs = new ModelEvent(row);
    fireModelChange(eventArgs, REMOVE);
    // only remove if the doit flag of the event args is true
    if (eventArgs.doit) {
      _rows.remove(row);
      _removedRows.addElement(row);
      return row;
    }
    else {
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#rowChanged(TableObjectRow)
   */
  public void rowChanged(TableObjectRow row) {
    // do nothing
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#setValueAt(int, int,
   *      ITableObject)
   */
  public void setValueAt(int rowIndex, int columnIndex, ITableObject object) {
    TableObjectRow tor = _rows.elementAt(rowIndex);
    tor.setValueAt(columnIndex, object);
    // inform the listeners
    ModelEvent eventArgs = new ModelEvent(tor);
    fireModelChange(eventArgs, UPDATE);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#hasChanged()
   */
  public boolean hasChanged() {
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#getColumnCount()
   */
  public int getColumnCount() {
    return _columns;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#getRemovedRows()
   */
  public TableObjectRow[] getRemovedRows() {
    return _removedRows.toArray(new TableObjectRow[0]);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#getChangedRows()
   */
  public TableObjectRow[] getChangedRows() {
    Vector<TableObjectRow> changedRows = new Vector<TableObjectRow>();
    for (int i = 0; i < _rows.size(); i++) {
      TableObjectRow tor = _rows.elementAt(i);
      if (tor.hasChanged()) {
        changedRows.add(tor);
      }
    }

    return changedRows.toArray(new TableObjectRow[0]);
  }

  /**
   * Checks whether the last row is empty.
   * 
   * @return true if the last row is empty
   */
  public boolean isLastRowEmpty() {
    return _rows.lastElement().isEmpty();
  }

  /**
   * Returns the number of rows of the model.
   * 
   * @return the number of rows of the model
   */
  public int getRowCount() {
    return _rows.size();
  }

  /**
   * Removes all rows from the model and adds an empty one.
   */
  public void clear() {
    _rows.clear();
    _removedRows.clear();
    addRow();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#addModelListener(IModelListener)
   */
  public void addModelListener(IModelListener listener) {
    _listeners.add(listener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#removeModelListener(IModelListener)
   */
  public void removeModelListener(IModelListener listener) {
    _listeners.remove(listener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#fireModelChange(ModelEvent,
   *      int)
   */
  public void fireModelChange(ModelEvent event, int eventType) {
    Object[] listeners = _listeners.getListeners();

    for (int i = 0; i < listeners.length; ++i) {
      switch (eventType) {
      case ADD:
        ((IModelListener) listeners[i]).rowAdded(event);
        break;
      case REMOVE:
        ((IModelListener) listeners[i]).rowRemoved(event);
        break;
      case UPDATE:
        ((IModelListener) listeners[i]).rowModified(event);
        break;
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ContentProviderModel#setSize(int)
   */
  public void setSize(int size) {
    this._columns = size;
    clear();
  }

}
