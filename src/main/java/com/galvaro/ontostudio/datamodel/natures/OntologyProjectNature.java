package com.galvaro.ontostudio.datamodel.natures;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature of an ontology project: the modules assigned to the project, by key, with
 * their locations.
 */
public class OntologyProjectNature implements IProjectNature {

    private IProject _project;

    private final Map<String, URL> _locations = new LinkedHashMap<String, URL>();

    public void configure() {
    }

    public void deconfigure() {
    }

    public IProject getProject() {
        return _project;
    }

    public void setProject(IProject project) {
        _project = project;
    }

    /**
     * Returns the keys of the assigned modules.
     */
    public String[] getOntologies() {
        return _locations.keySet().toArray(new String[0]);
    }

    /**
     * Returns the default namespace of the ontology: the project keeps none of its own.
     */
    public String getDefaultNamespace(String ontology) {
        return DatamodelPlugin.OB_CONFIG_ID;
    }

    /**
     * Assigns the location to the module of the key; a null location removes the assignment.
     */
    public void setLocation(String key, URL location) {
        if (location == null) {
            _locations.remove(key);
        } else {
            _locations.put(key, location);
        }
    }

    public URL getLocation(String key) {
        return _locations.get(key);
    }
}
