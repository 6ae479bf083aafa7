package com.galvaro.ontostudio.datamodel;

import com.galvaro.util.TermUtilities;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Represents a string or an element that is part of an completion expression.
 */
public class CompletionElement implements Comparable {
    private Term _term=null;
    private String _startString=null;
    private int _matches=-1;
    
    /**
     * @param term
     */
    public CompletionElement(Term term) {
        super();
        this._term = term;
    }
    
    /**
     * @param s
     * @param minNumberOfMatches 
     */
    public CompletionElement(String s, int minNumberOfMatches) {
        super();
        this._startString = s;        
        this._matches=minNumberOfMatches;
    }
    
    /**
     * Returns true if the element is a term
     * @return true if the element is a term
     */
    public boolean isTerm() {    	
        return _term!=null;
    }
    
    /**
     * Returns the string. Can be null!
     * @return string. Can be null!
     */
    public String getString() {    	
        return _startString;
    }   
    
    /**
     * Returns the number of matches of the string 
     * in the completion expression.
     * Default is -1!
     * @return the number of matches.
     */
    public int getNumberOfMatches() {
    	return _matches;
    }
    
    
    
    /**
     * Returns the term.
     * @return the term. Can be null.
     */
    public Term getTerm() {
        return _term;
    }   
    
    
    /**
     * Compares one completion element to another.
     * In order to be sorted correctly the elements will appear as follows:
     *   - terms before strings.
     *   - compare strings lexicographically
     *   - compare terms according to their local name. 
     * @param b the second element.
     */
    public int compareTo(CompletionElement b){
    	if(isTerm()){
    		return b.isTerm() ? compareLocalNames(getTerm(),b.getTerm()) : -1;
    	} else {
    		// this element is a string
    		return b.isTerm() ? +1 : getString().compareTo(b.getString());
    	} 
    }

    private int compareLocalNames(Term a, Term b){
    	Term aLocal = TermUtilities.getLocalName(a);
    	Term bLocal = TermUtilities.getLocalName(b);
    	if(aLocal!=null){
    		if(bLocal!=null){
    			return aLocal.toString().compareTo(bLocal.toString());
    		} else {
    			return -1;
    		}
    	} else {
    		// aLocal = null
    		if(bLocal!=null){
    			return 1;
    		} else {
    			return a.toString().compareTo(b.toString());
    		}
    	}

    }
    
    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        return compareTo((CompletionElement)o);
    }
}
