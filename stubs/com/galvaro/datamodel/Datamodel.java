/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.datamodel;

import com.galvaro.config.IConfig;

public class Datamodel {

    private final IConfig _config;

    private final ExtensionalDB _edb = new ExtensionalDB();

    public Datamodel(IConfig config, boolean verbose) {
        _config = config;
    }

    public IConfig getConfig() {
        return _config;
    }

    public ExtensionalDB getEDB() {
        return _edb;
    }
}
