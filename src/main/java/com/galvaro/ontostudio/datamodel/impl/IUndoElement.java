package com.galvaro.ontostudio.datamodel.impl;

/**
 * Basic interface for an undo element.
 */
public interface IUndoElement {

    /**
     * Undo the operation that this element contains.
     * @throws UndoFailedException
     */
    void undo() throws UndoFailedException;

    /**
     * Redo the operation that this element contains.
     * @throws UndoFailedException
     */
    void redo() throws UndoFailedException;

    /**
     * @return true if the operation can be undone
     */
    boolean isUndoable();

    boolean isRedoable();
}
