/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.utils;

/**
 * Double quotes: "text", with backslash escapes inside.
 */
public class StringUtil {

    public static boolean isQuoted(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"");
    }

    public static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static String unQuote(String s) {
        return isQuoted(s) ? unescape(s.substring(1, s.length() - 1)) : s;
    }

    public static String unSingleQuote(String s) {
        boolean quoted = s.length() >= 2 && s.startsWith("'") && s.endsWith("'");
        return quoted ? unescape(s.substring(1, s.length() - 1)) : s;
    }

    static String unescape(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }
}
