/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.config;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public interface IConfig {

    boolean isOn(String option);

    Term createTerm(String text) throws KAON2Exception;

    void setInternalDBEnabled(boolean enabled);
}
