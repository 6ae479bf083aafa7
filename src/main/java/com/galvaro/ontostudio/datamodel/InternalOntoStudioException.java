package com.galvaro.ontostudio.datamodel;

import com.galvaro.ontostudio.datamodel.exception.ControlException;

/**
 * Wraps an internal failure of the datamodel where a control exception is declared.
 */
public class InternalOntoStudioException extends ControlException {

    private static final long serialVersionUID = 1L;

    public InternalOntoStudioException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getErrorCode() {
        return "INTERNAL";
    }
}
