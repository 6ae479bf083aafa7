package com.galvaro.ontostudio.datamodel.event;

/**
 * Marker interface for listeners to statement changes.
 */
public interface StatementListener extends ModelListener {

}
