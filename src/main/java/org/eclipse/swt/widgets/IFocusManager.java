package org.eclipse.swt.widgets;

import org.eclipse.swt.events.FocusListener;

/**
 * Allows the registration of global focus listener.
 *
 */
public interface IFocusManager extends FocusListener {
	
	/**
	 * Adds a focus listener.
	 */
	public void addFocusListener(FocusListener listener);
	
	/**
	 * Removes a focus listener.
	 */
	public void removeFocusListener(FocusListener listener);
	
	/**
	 * Sends a focus gained event to the listeners other than the initiator.
	 */
	public void sendFocusGainedEvent(IFocusListener initiator);
	
	/**
	 * Sends a focus lost event to the listeners other than the initiator.
	 */
	public void sendFocusLostEvent(IFocusListener initiator);
}
