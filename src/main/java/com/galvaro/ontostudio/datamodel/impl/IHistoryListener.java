package com.galvaro.ontostudio.datamodel.impl;

public interface IHistoryListener {

    /**
     * Called when the history has been changed.
     */
    void historyChanged();
    
    /**
     * Called when an undo has been performed.
     */
    void undoPerformed();
    
    /**
     * Called when a redo has been performed.
     */
    void redoPerformed();
}
