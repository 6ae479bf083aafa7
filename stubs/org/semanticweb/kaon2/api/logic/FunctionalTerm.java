/*
 * Stand-in for the KAON2 logic API, which no registry serves: own code written from the
 * project's callers, not the maker's library.
 */
package org.semanticweb.kaon2.api.logic;

/**
 * A function symbol applied to arguments: ns#f(a,b).
 */
public class FunctionalTerm extends Term {

    public FunctionalTerm(String namespace, String functionSymbol, Term[] arguments) {
        super(namespace, functionSymbol, arguments);
    }

    public Object getFunctionSymbol() {
        return _name;
    }

    public Term[] getArguments() {
        return _arguments.clone();
    }

    public Term withoutNamespace() {
        return new FunctionalTerm(null, _name, _arguments);
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder(super.toString()).append('(');
        for (int i = 0; i < _arguments.length; i++) {
            buffer.append(i > 0 ? "," : "").append(_arguments[i]);
        }
        return buffer.append(')').toString();
    }
}
