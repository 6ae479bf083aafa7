/*
 * Wraps a one-argument derived statement naming a concept, which is kept in slot 0 of the
 * inherited _arguments array; the header is passed to the DerivedStatement constructor.
 */
package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.DerivedStatement;

import org.semanticweb.kaon2.api.logic.Term;

public class RootConcepts extends DerivedStatement {
    
    private final static String predicateName = "".intern();
    
    public RootConcepts(Term concept,
                        Term header) {
        
        super(header);
        
        _arguments = new Term[1];
        _arguments[0] = concept;
        
    }
    
    public void setConcept (Term rootConcept) {
        _arguments[0] = rootConcept;
    }
    
    public Term getConcept () {
        return _arguments[0];
    }
    
    /**
     * Returns the interned class-wide constant, which every instance shares.
     */
    public String getPredicateName() {
        return predicateName;
    }
}
