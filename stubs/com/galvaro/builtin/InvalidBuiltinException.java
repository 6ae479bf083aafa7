/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.builtin;

import com.galvaro.plugin.InvalidPluginException;

public class InvalidBuiltinException extends InvalidPluginException {

    public InvalidBuiltinException(String message) {
        super(message);
    }
}
