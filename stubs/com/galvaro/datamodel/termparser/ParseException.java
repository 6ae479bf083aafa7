/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.datamodel.termparser;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown for a term text that does not parse.
 */
public class ParseException extends KAON2Exception {

    public ParseException(String message) {
        super(message);
    }
}
