/*
 * Stand-in for the KAON2 logic API, which no registry serves: own code written from the
 * project's callers, not the maker's library.
 */
package org.semanticweb.kaon2.api.logic;

/**
 * A variable, written ?X.
 */
public class Variable extends Term {

    public Variable(String name) {
        super(null, name);
    }

    public Term withoutNamespace() {
        return this;
    }

    public String toString() {
        return "?" + _name;
    }
}
