package com.galvaro.ontostudio.datamodel.impl;

/**
 * Thrown to signalize that the undo operation has failed.
 */
public class UndoFailedException extends Exception {

    public UndoFailedException(String message) {
        super(message);
    }

    public UndoFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
