/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.api;

import com.galvaro.datamodel.Datamodel;

import org.semanticweb.kaon2.api.KAON2Factory;

public class OntoBrokerManager {

    private static final KAON2Factory FACTORY = new KAON2Factory();

    public static FLogicConnection newConnection(Datamodel datamodel) {
        return new FLogicConnection(datamodel);
    }

    public static KAON2Factory factory() {
        return FACTORY;
    }
}
