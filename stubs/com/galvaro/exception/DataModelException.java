/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;

public class DataModelException extends KAON2Exception {

    public DataModelException(String message) {
        super(message);
    }

    public DataModelException(Throwable cause) {
        super(cause);
    }

    public DataModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
