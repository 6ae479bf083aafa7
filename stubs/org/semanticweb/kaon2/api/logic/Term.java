/*
 * Stand-in for the KAON2 logic API, which no registry serves: own code written from the
 * project's callers, not the maker's library.
 */
package org.semanticweb.kaon2.api.logic;

import java.util.Arrays;
import java.util.Objects;

/**
 * A term: a constant (an instance of this class itself) with an optional namespace, or one
 * of the subclasses. A constant's name is kept as written, quotes included.
 */
public class Term {

    protected final String _namespace;

    protected final String _name;

    protected final Term[] _arguments;

    public Term(String namespace, String name) {
        this(namespace, name, new Term[0]);
    }

    protected Term(String namespace, String name, Term[] arguments) {
        _namespace = namespace;
        _name = name;
        _arguments = arguments;
    }

    public String getNamespace() {
        return _namespace;
    }

    public int getArity() {
        return _arguments.length;
    }

    public Term getArgument(int index) {
        return _arguments[index];
    }

    /** This term without its namespace. */
    public Term withoutNamespace() {
        return new Term(null, _name);
    }

    public String toString() {
        return _namespace == null ? _name : '"' + _namespace + "\"#" + _name;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Term t = (Term) o;
        return Objects.equals(_namespace, t._namespace) && _name.equals(t._name)
                && Arrays.equals(_arguments, t._arguments);
    }

    public int hashCode() {
        return Objects.hash(_namespace, _name) * 31 + Arrays.hashCode(_arguments);
    }
}
