package com.galvaro.swt.neu;

import com.galvaro.ontostudio.datamodel.Messages;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The default content provider that associates the model and provides the
 * <code>TableObjectRow</code> objects of the model to be rendered by the
 * <code>TableViewer</code>.
 */
public class DefaultContentProvider implements IStructuredContentProvider {

  ContentProviderModel _model;

  private static String errorMessageKey = decode("".toCharArray());

  /**
   * Decodes an encoded string by a repeating XOR key.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 10;
        break;
      case 1:
        key = 24;
        break;
      case 2:
        key = 46;
        break;
      case 3:
        key = 6;
        break;
      default:
        key = 60;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public DefaultContentProvider(ContentProviderModel model) {
    this._model = model;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
   */
  public Object[] getElements(Object inputElement) {
    return _model.getRows();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.IContentProvider#dispose()
   */
  public void dispose() {
    // do nothing
  }

  /**
   * This implementation requires the <code>newInput</code> object to be an
   * <code>ContentProviderModel</code> instance.
   * 
   * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer,
   *      Object, Object)
   */
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    if (newInput instanceof ContentProviderModel) {
      _model = (ContentProviderModel) newInput;
    }
    else if (newInput != null) {
      throw new IllegalArgumentException(Messages.getString(errorMessageKey));
    }
  }

  /**
   * Returns the number of columns of the model.
   * 
   * @return the number of columns of the model
   */
  public int getColumnCount() {
    return _model.getColumnCount();
  }

  /**
   * Returns the model.
   * 
   * @return the model
   */
  public ContentProviderModel getModel() {
    return _model;
  }

  /**
   * @see ContentProviderModel#addModelListener(IModelListener)
   */
  public void addModelListener(IModelListener listener) {
    _model.addModelListener(listener);
  }

  /**
   * @see ContentProviderModel#removeModelListener(IModelListener)
   */
  public void removeModelListener(IModelListener listener) {
    _model.removeModelListener(listener);
  }

}
