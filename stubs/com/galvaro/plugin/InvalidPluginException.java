/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.plugin;

/**
 * A builtin or rewriter plug-in of the engine could not be loaded.
 */
public class InvalidPluginException extends Exception {

    public InvalidPluginException(String message) {
        super(message);
    }
}
