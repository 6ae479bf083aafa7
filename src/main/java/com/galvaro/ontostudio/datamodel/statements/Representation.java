/*
 * Holds a three-part statement that ties an entity to a language and a value. The three terms sit
 * at fixed slots 0, 1 and 2 of the inherited _arguments array, and the header goes to the
 * Statement constructor.
 */
package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.Statement;

import org.semanticweb.kaon2.api.logic.Term;

public class Representation extends Statement {
    
    private final static String predicateName = "".intern();
    
    public Representation(Term entity,
			Term language,
			Term value,
			Term header) {
        
        super(header);
        
        // The array must have exactly three slots, because every getter and setter below reads or
        // writes one fixed index of it.
        _arguments = new Term[3];
        _arguments[0] = entity;
        _arguments[1] = language;
        _arguments[2] = value;
    }
    
    public void setEntity(Term newEntity) {
        _arguments[0] = newEntity;
    }
    
    public Term getEntity() {
        return _arguments[0];
    }
    
    public void setLanguage(Term newLanguage) {
        _arguments[1] = newLanguage;
    }
    
    public Term getLanguage() {
        return _arguments[1];
    }
    
    public void setValue(Term newValue) {
        _arguments[2] = newValue;
    }
    
    public Term getValue() {
        return _arguments[2];
    }
    
    public String getPredicateName() {
        return predicateName;
    }
    
}
