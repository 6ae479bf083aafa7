/*
 * Builds a contributed datatype's value factory and value verifier from the "factory" and
 * "verifier" attributes of its extension element, anew on each call. Both getters share one
 * helper, which returns null when the attribute is absent or when creation fails.
 */
package com.galvaro.ontostudio.datamodel;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A datatype contributed by an extension: its value factory and verifier are created from
 * the extension's element.
 */
public class DatatypeDescriptor {

    private final IConfigurationElement _element;

    public DatatypeDescriptor(IConfigurationElement element) {
        _element = element;
    }

    public IDatatypeValueFactory getValueFactory() {
        return (IDatatypeValueFactory) create("factory");
    }

    public IDatatypeValueVerifier getValueVerifier() {
        return (IDatatypeValueVerifier) create("verifier");
    }

    private Object create(String attribute) {
        try {
            // Checking the attribute first means a datatype without that class yields null without
            // a log entry; a CoreException is logged through the plug-in and also yields null.
            return _element.getAttribute(attribute) == null ? null : _element
                    .createExecutableExtension(attribute);
        } catch (CoreException e) {
            DatamodelPlugin.logError(e.getMessage(), e);
            return null;
        }
    }
}
