package com.galvaro.ontostudio.datamodel.exception;

import com.galvaro.exception.GalvaroException;

/**
 * This abstract exception class is the superclass of the control exceptions
 * of the ontostudio data model.
 */
public abstract class ControlException extends GalvaroException {

    public ControlException(String message) {
        super(message);
    }

    public ControlException(Throwable t) {
        super(t);
    }

    public ControlException(String message, Throwable t) {
        super(message, t);
    }
}
