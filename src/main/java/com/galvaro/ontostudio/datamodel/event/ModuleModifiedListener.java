package com.galvaro.ontostudio.datamodel.event;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Yields an callback when dirty state of a named module has changed.
 */
public interface ModuleModifiedListener {

    /**
     * Called when the dirty state of a named module has changed.
     *
     * @param namedModule The named module.
     * @param isDirty The dirty state.
     */
    void dirtyChanged(Term namedModule, boolean isDirty);
}
