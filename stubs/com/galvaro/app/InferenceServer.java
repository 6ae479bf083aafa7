/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.app;

import com.galvaro.api.FLogicConnection;
import com.galvaro.api.OntoBrokerManager;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.EDatamodel;
import com.galvaro.license.LicenseException;

import java.io.IOException;

/**
 * Plain stand-in of the inference server: it serves no port and hands back a local
 * connection to its datamodel.
 */
public class InferenceServer {

    private final IConfig _config;

    private FLogicConnection _connection;

    public InferenceServer(IConfig config, ClassLoader pluginLoader, boolean verbose) {
        _config = config;
    }

    public IConfig getConfig() {
        return _config;
    }

    public void parseArguments(String[] args, boolean exitOnError) {
    }

    public void start() throws IOException, LicenseException {
        _connection = OntoBrokerManager.newConnection(new EDatamodel(_config, false));
    }

    public FLogicConnection getConnection() {
        return _connection;
    }
}
