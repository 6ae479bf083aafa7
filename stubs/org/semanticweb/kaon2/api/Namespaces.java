/*
 * Stand-in for the KAON2 logic API, which no registry serves: own code written from the
 * project's callers, not the maker's library.
 */
package org.semanticweb.kaon2.api;

/**
 * Namespace declarations; guesses the namespace and local name of a URI.
 */
public class Namespaces {

    /** The namespace of the URI up to and including its last '#' (or else '/'), or null. */
    public static String guessNamespace(String uri) {
        int index = separator(uri);
        return index < 0 ? null : uri.substring(0, index + 1);
    }

    /** What follows the namespace of the URI: the whole URI if it has none. */
    public static String guessLocalName(String uri) {
        return uri.substring(separator(uri) + 1);
    }

    private static int separator(String uri) {
        int index = uri.lastIndexOf('#');
        return index >= 0 ? index : uri.lastIndexOf('/');
    }
}
