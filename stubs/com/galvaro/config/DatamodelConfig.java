/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.config;

import com.galvaro.api.OntoBrokerManager;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The configuration of a local datamodel: a set of switched-on options.
 */
public class DatamodelConfig implements IConfig {

    public static final String INTERNAL_DB = "internalDB";

    private final Set<String> _on = new HashSet<String>();

    public DatamodelConfig(boolean verbose) {
        _on.add(INTERNAL_DB);
    }

    public boolean isOn(String option) {
        return _on.contains(option);
    }

    public Term createTerm(String text) throws KAON2Exception {
        return OntoBrokerManager.factory().groundTerm(text, new Namespaces());
    }

    public void setInternalDBEnabled(boolean enabled) {
        if (enabled) {
            _on.add(INTERNAL_DB);
        } else {
            _on.remove(INTERNAL_DB);
        }
    }
}
