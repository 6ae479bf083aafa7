/*
 * Records one model change for listeners and undo. _type holds one of the four constants and
 * decides which of the other public fields are filled in.
 */
package com.galvaro.ontostudio.datamodel.event;

import com.galvaro.ontostudio.datamodel.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * This class represents a basic entry in the event stack.
 */
public class EventStackElement {

    public final static int ADD = 0;
    public final static int REMOVE = 1;
    public final static int ID_CHANGE = 2;
    public final static int COMPLETE_ID_CHANGE = 3;
    public Statement _statement;
    public Term _oldId;
    public Term _newId;
    public Term _module;
    public int _type;

    public EventStackElement(Statement statement, int type) {
        _statement = statement;
        _type = type;
    }

    /**
     * Sets _type to ID_CHANGE and stores the statement with its new id. _oldId and _module stay
     * null.
     */
    public EventStackElement(Statement statement, Term newId) {
        _newId = newId;
        _statement = statement;
        _type = ID_CHANGE;
    }

    /**
     * A COMPLETE_ID_CHANGE carries old id, new id and module but no statement, so _statement is
     * null for this kind of entry.
     */
    public EventStackElement(Term oldId, Term newId, Term m) {
        _oldId = oldId;
        _newId = newId;
        _module = m;
        _type = COMPLETE_ID_CHANGE;
    }
}
