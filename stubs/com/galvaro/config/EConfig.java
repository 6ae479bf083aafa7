/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.config;

/**
 * The configuration of the engine with its builtins and rewriters.
 */
public class EConfig extends DatamodelConfig {

    public EConfig(boolean verbose, String configFile, String pathToBuiltins,
            String pathToRewriters, ClassLoader pluginLoader) {
        super(verbose);
    }

    public static String getVersion() {
        return "1.0";
    }
}
