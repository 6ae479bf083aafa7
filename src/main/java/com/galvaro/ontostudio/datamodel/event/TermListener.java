package com.galvaro.ontostudio.datamodel.event;

/**
 * Marker interface for listeners to term changes.
 */
public interface TermListener extends ModelListener {

}
