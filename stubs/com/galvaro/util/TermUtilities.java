/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.util;

import org.semanticweb.kaon2.api.logic.Term;

public class TermUtilities {

    /** The term's namespace, unquoted, or null for a term without one. */
    public static String getNamespace(Term term) {
        return term.getNamespace();
    }

    /** The term without its namespace. */
    public static Term getLocalName(Term term) {
        return term.withoutNamespace();
    }
}
