package org.eclipse.swt.widgets;

import org.eclipse.swt.events.FocusListener;

/**
 * A focus listener that a focus manager also tells of the focus changes of the other
 * listeners' controls.
 */
public interface IFocusListener extends FocusListener {

	/**
	 * Called with <code>SWT.FocusIn</code> or <code>SWT.FocusOut</code>.
	 */
	public boolean isLostFocus(int eventType);
}
