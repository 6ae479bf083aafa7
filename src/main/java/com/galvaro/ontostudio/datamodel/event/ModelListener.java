package com.galvaro.ontostudio.datamodel.event;

/**
 * Basic interface for DataModel Listeners.
 */
public interface ModelListener {

    /**
     * The method that handles the changes in the model.
     *
     * @param elements The changes in the model.
     */
    void modelChanged(final EventStackElement[] elements);
}
