package com.galvaro.ontostudio.datamodel;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * A statement that the datamodel derives from others.
 */
public abstract class DerivedStatement extends Statement {

    public DerivedStatement(Term module) {
        super(module);
    }
}
