/*
 * Represents a rule as a statement with the identifier in slot 0 and the rule term in slot 1.
 * toString builds its text by interleaving fixed strings from predicateNames with the identifier,
 * the inherited _module and the unquoted rule text.
 */
package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.Statement;
import com.galvaro.utils.StringUtil;

import org.semanticweb.kaon2.api.logic.Term;

public class RuleStatement extends Statement {

    /**
     * Index 3 is the predicate name. toString places indexes 1, 2 and 0, in that order, before the
     * identifier, the module and the rule.
     */
    private static String[] predicateNames = {"".intern(), "".intern(), "".intern(), "".intern()};

    public RuleStatement(Term identifier, Term rule, Term header) {

        super(header);

        _arguments = new Term[2];
        _arguments[0] = identifier;
        _arguments[1] = rule;
    }

    public void setIdentifier(Term newRuleIdentifier) {
        _arguments[0] = newRuleIdentifier;
    }

    public Term getIdentifier() {
        return _arguments[0];
    }

    public void setRule(Term newRule) {
        _arguments[1] = newRule;
    }

    public Term getRule() {
        return _arguments[1];
    }

    public String getPredicateName() {
        return predicateNames[3];
    }
    
    public String toString(){
        boolean __flip = flipOnToString;
        
        StringBuffer res = new StringBuffer();
        res.append(predicateNames[1]);
        res.append(_arguments[0].toString());
        res.append(predicateNames[2]);
        res.append(_module);
        res.append(predicateNames[0]);
        // The rule term's own text is unquoted before it is appended, so the rendered rule carries
        // no surrounding quotes.
        res.append(StringUtil.unQuote(_arguments[1].toString()));
        String returnString = res.toString();

        if (__flip)
            Statement.toggleFlag = !Statement.toggleFlag;
        
        return returnString;
        
    }

    public static boolean flipOnToString = false;
}
