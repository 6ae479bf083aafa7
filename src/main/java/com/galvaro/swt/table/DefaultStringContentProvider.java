/*
 * Feeds a JFace TableViewer with the StringRow rows of a StringContentProviderModel. getElements
 * ignores the viewer's input object and always returns the current model's rows, so what is shown
 * depends on _model alone. That model is set by the constructor and replaced by inputChanged
 * whenever the viewer's new input is itself a model. A null input keeps the current model, and any
 * other input type raises IllegalArgumentException with a localized message. The package-visible
 * _model is also read directly by the cell modifier to add and remove rows.
 */
package com.galvaro.swt.table;

import com.galvaro.ontostudio.datamodel.Messages;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DefaultStringContentProvider implements IStructuredContentProvider {
    /**
     * Package-visible so DefaultStringCellModifier in the same package can add and remove rows
     * without an accessor.
     */
    StringContentProviderModel _model;

    /**
     * Key looked up in Messages for the exception text thrown on an unsupported viewer input.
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
                            key = 57;
                            break;
                        case 1:
                            key = 114;
                            break;
                        case 2:
                            key = 62;
                            break;
                        case 3:
                            key = 105;
                            break;
                        default:
                            key = 61;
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
     * @param model the needed model.
     */
    public DefaultStringContentProvider(StringContentProviderModel model) {
        _model = model;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object inputElement) {
        // The input argument is not consulted; rows always come from the current model.
        return _model.getRows();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // A null input leaves the current model unchanged instead of clearing it.
        if (newInput instanceof StringContentProviderModel)
            _model = (StringContentProviderModel) newInput;
        else if (newInput != null)
            throw new IllegalArgumentException(
                Messages.getString(messageKey));
    }

    /**
     * Returns the number of columns.
     * @return int, the number of columns.
     */
    public int getColumnCount() {
        // Delegates to the current model, so the count changes when inputChanged swaps models.
        return _model.getColumnCount();
    }

    public StringContentProviderModel getModel() {
        return _model;
    }
}
