/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.datamodel;

import com.galvaro.config.IConfig;

/**
 * The datamodel of the engine with builtins and rewriters.
 */
public class EDatamodel extends Datamodel {

    public EDatamodel(IConfig config, boolean verbose) {
        super(config, verbose);
    }
}
