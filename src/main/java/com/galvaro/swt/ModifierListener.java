package com.galvaro.swt;

/**
 * Listener notified of a ModifierEvent
 * 
 * @see ModifierEvent
 */
public interface ModifierListener {
	
   public void modified(ModifierEvent event);
}
