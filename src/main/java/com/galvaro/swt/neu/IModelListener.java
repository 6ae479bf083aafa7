package com.galvaro.swt.neu;

/**
 * Listener for changes of the rows of a <code>ContentProviderModel</code>.
 */
public interface IModelListener {

  /**
   * The model removed a row. This method is called every time the model removes
   * something.
   * 
   * @param args
   *          A ModelEvent indicating which row has been removed from the model.
   */
  public void rowRemoved(ModelEvent args);

  /**
   * The model added a row. This method is called every time the model adds
   * something.
   * 
   * @param args
   *          A ModelEvent indicating which row has been added to the model.
   */
  public void rowAdded(ModelEvent args);

  /**
   * The model modified a row. This method is called every time a row of the
   * model is modified.
   * 
   * @param args
   *          A ModelEvent indicating which row has been modified in the model.
   */
  public void rowModified(ModelEvent args);
}
