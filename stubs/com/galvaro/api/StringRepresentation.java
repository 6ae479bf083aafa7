/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.api;

import com.galvaro.utils.StringUtil;

/**
 * Names in single quotes: 'a name', for names that are not plain identifiers.
 */
public class StringRepresentation {

    public static String unSingleQuote(String s) {
        return StringUtil.unSingleQuote(s);
    }

    public static String singleQuoteIfNecessary(String s) {
        if (s.matches("[A-Za-z0-9_]+") || s.matches("'.*'")) {
            return s;
        }
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }
}
