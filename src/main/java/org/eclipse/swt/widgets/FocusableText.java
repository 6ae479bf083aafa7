package org.eclipse.swt.widgets;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * This class allows to handle the focus events globally by forwarding
 * them to a focus manager.
 */
public class FocusableText extends Text {
	
	/**
	 * focus manager
	 */
	private IFocusManager _fManager;
	 public static boolean focusBatching = false;

	/**
	 * @see Text#Text(Composite, int)
	 */
    public FocusableText(Composite parent, int style) {
	    super(parent, style);
	    
	    // The manager is looked up on each event, so one set after construction still gets events;
	    // with none set, events are dropped.
	    super.addFocusListener(new FocusListener() {
	    	
	    	public void focusGained(FocusEvent e) {
		    	if(getFocusManager(FocusableText.this) != null) {
			    	getFocusManager(FocusableText.this).focusGained(e);
		    	}
	    	}
	    	
	    	public void focusLost(FocusEvent e) {
		    	if(getFocusManager(FocusableText.this) != null) {
			    	getFocusManager(FocusableText.this).focusLost(e);
		    	}
	    	}
	    });
    }
    
    @Override
    public void addFocusListener(FocusListener listener) {
    	// With a manager set, the listener is registered with the manager, which receives this
    	// widget's events through the forwarding listener.
    	if(_fManager != null) {
    		_fManager.addFocusListener(listener);
    		if(!focusBatching) {
    			return;
    		}
    	}
    	super.addFocusListener(listener);
    }
    
    @Override
    public void removeFocusListener(FocusListener listener) {
    	// A listener may have been added before the manager was set, so it also leaves the widget.
    	if(_fManager != null) {
    		_fManager.removeFocusListener(listener);
    	}
    	super.removeFocusListener(listener);
    }
    
	/**
	 * Sets the manager which will notified about the focus events.
	 * 
	 * @param manager
	 */
    public void setFocusManager(IFocusManager manager) {
    	// Listeners added before this call stay on the widget; only later additions go to the
    	// manager.
    	_fManager = manager;
    }

	/**
	 * Returns the focus manager of <code>text</code>.
	 */
	static IFocusManager getFocusManager(FocusableText text) {
	    return text._fManager;
    }
}
