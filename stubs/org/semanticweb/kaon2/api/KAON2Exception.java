/*
 * Stand-in for the KAON2 logic API, which no registry serves: own code written from the
 * project's callers, not the maker's library.
 */
package org.semanticweb.kaon2.api;

public class KAON2Exception extends Exception {

    public KAON2Exception(String message) {
        super(message);
    }

    public KAON2Exception(Throwable cause) {
        super(cause);
    }

    public KAON2Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
