/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.rewriter;

import com.galvaro.plugin.InvalidPluginException;

public class InvalidRewriterException extends InvalidPluginException {

    public InvalidRewriterException(String message) {
        super(message);
    }
}
