/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.datamodel;

/**
 * The store of the facts: here always in memory.
 */
public class ExtensionalDB {

    public String getTypeInShortFormat() {
        return "memory";
    }

    public boolean isPersistent() {
        return false;
    }
}
