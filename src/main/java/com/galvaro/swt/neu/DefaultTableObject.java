package com.galvaro.swt.neu;

/**
 * Default implementation of ITableObject. This class just references an object
 * and uses its toString() method for rendering.
 */
public class DefaultTableObject implements CloneableTableObject {

  private Object _object = "";

  /**
   * Creates a TableObject which contains a reference to a object.
   * 
   * @param object
   *          The reference.
   */
  public DefaultTableObject(Object object) {
    this._object = object;
  }

  /**
   * Sets the corresponding object of the object.
   * 
   * @param object
   *          The new value
   */
  public void setObjectValue(Object object) {
    this._object = object;
  }

  /**
   * Gets the corresponding object of this object.
   * 
   * @return The corresponding object.
   */
  public Object getObjectValue() {
    return _object;
  }

  /**
   * Sets the corresponding object's string representation. Note
   * that only the string representation of an object should be stored in the
   * value, not the object itself!
   * 
   * @param value
   *          The new value
   */
  public void setStringValue(String value) {
    this._object = value;
  }

  /**
   * Interprets the object as a string and returns that one.
   * 
   * @return The string representation of the object.
   */
  public String toString() {
    return _object != null ? _object.toString() : "";
  }

  /**
   * Clones the object.
   * 
   * @return The copy.
   */
  public Object clone() {
    return new DefaultTableObject(this._object);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.galvaro.swt.neu.ITableObject#isEditable()
   */
  public boolean isEditable() {
    return true;
  }

}
