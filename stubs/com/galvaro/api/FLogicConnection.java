/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.api;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.Datamodel;

/**
 * A local connection to a datamodel.
 */
public class FLogicConnection {

    private final Datamodel _datamodel;

    FLogicConnection(Datamodel datamodel) {
        _datamodel = datamodel;
    }

    public Datamodel getDatamodel() {
        return _datamodel;
    }

    public IConfig getConfig() {
        return _datamodel.getConfig();
    }
}
