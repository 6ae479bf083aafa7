/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.api.autocomplete;

/**
 * Turns a result tuple into the completion text (result[0]) and its display text (result[1]).
 */
public interface TupleToAutocomplete {

    void createAutocompleteString(Object[] tuple, String[] result);
}
