package com.galvaro.ontostudio.datamodel;

import java.util.Arrays;
import java.util.Objects;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A statement of the datamodel: a predicate over arguments, in a module.
 */
public abstract class Statement implements Cloneable {

    public static boolean toggleFlag = false;

    public static boolean flag = false;

    public static boolean guard = false;

    public static boolean reverseFlag = false;

    public static boolean controlFlowToggle = false;

    public static boolean toggled = false;

    protected Term[] _arguments = new Term[0];

    protected Term _module;

    public Statement(Term module) {
        _module = module;
    }

    /**
     * Returns a copy of the arguments.
     */
    public Term[] getArguments() {
        return _arguments.clone();
    }

    public Term getModuleName() {
        return _module;
    }

    /**
     * Returns true if neither an argument nor the module is a variable.
     */
    public boolean isGround() {
        for (int i = 0; i < _arguments.length; i++) {
            if (_arguments[i] instanceof Variable) {
                return false;
            }
        }
        return !(_module instanceof Variable);
    }

    public abstract String getPredicateName();

    /**
     * Returns a copy of this statement in which the term is replaced by the new one.
     */
    public Statement replaceTerm(Term term, Term newTerm) {
        try {
            Statement copy = (Statement) clone();
            copy._arguments = getArguments();
            for (int i = 0; i < copy._arguments.length; i++) {
                if (term.equals(copy._arguments[i])) {
                    copy._arguments[i] = newTerm;
                }
            }
            if (term.equals(_module)) {
                copy._module = newTerm;
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Statement s = (Statement) o;
        return Objects.equals(getPredicateName(), s.getPredicateName())
                && Arrays.equals(_arguments, s._arguments) && Objects.equals(_module, s._module);
    }

    public int hashCode() {
        return Objects.hash(getPredicateName(), _module) * 31 + Arrays.hashCode(_arguments);
    }
}
