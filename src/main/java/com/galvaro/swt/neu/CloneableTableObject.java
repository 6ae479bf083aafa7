package com.galvaro.swt.neu;

/**
 * Cloneable version of <code>ITableObject</code>.
 */
public interface CloneableTableObject extends ITableObject, Cloneable {

  /**
   * Returns a clone of the object.
   * 
   * @return a clone of the object
   * @see java.lang.Object#clone()
   */
  public Object clone() throws CloneNotSupportedException;

}
