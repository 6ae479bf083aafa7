/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.exception;

/**
 * The engine's base exception; each kind names its error code.
 */
public abstract class GalvaroException extends Exception {

    public GalvaroException(String message) {
        super(message);
    }

    public GalvaroException(Throwable cause) {
        super(cause);
    }

    public GalvaroException(String message, Throwable cause) {
        super(message, cause);
    }

    public abstract String getErrorCode();
}
