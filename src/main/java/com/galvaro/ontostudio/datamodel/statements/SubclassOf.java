/*
 * Records a derived subclass relation, with the subclass in slot 0 and the superclass in slot 1 of
 * the inherited _arguments array.
 */
package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.DerivedStatement;

import org.semanticweb.kaon2.api.logic.Term;

public class SubclassOf extends DerivedStatement {
    
    private final static String predicateName = "".intern();
    
    public SubclassOf(Term subclass,
			Term superclass,
			Term header) {
        
        super(header);
        
        _arguments = new Term[2];
        _arguments[0] = subclass;
        _arguments[1] = superclass;
        
    }
    
    /**
     * Only the superclass has an accessor; slot 0 is set once by the constructor.
     */
    public Term getSuperclass() {
        return _arguments[1];
    }
    
    public String getPredicateName() {
        return predicateName;
    }
    
}
