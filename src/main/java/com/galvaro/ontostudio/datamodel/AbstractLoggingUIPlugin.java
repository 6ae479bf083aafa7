/*
 * Gives UI plug-in subclasses shorthand methods that write error, warning and info entries to the
 * bundle's own log. Each builds a Status with its severity, the bundle's symbolic name as plug-in
 * id and code 1, then hands it to getLog().
 */
package com.galvaro.ontostudio.datamodel;

import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class AbstractLoggingUIPlugin extends AbstractUIPlugin {

    /**
     * For Exception
     */
    public void logError(String msg, Exception e) {
        getLog().log(
                new Status(Status.ERROR, getBundle().getSymbolicName(), 1, msg, e));
    }

    /**
     * For Exception
     */
    public void logWarning(String msg, Exception e) {
        getLog().log(
                new Status(Status.WARNING, getBundle().getSymbolicName(), 1, msg,
                        e));
    }


    public void logInfo(String msg, Exception e) {
        getLog().log(
                new Status(Status.INFO, getBundle().getSymbolicName(), 1, msg, e));
    }

    public void logInfo(String msg) {
        // Passes null as the exception, so the entry carries only the message.
        getLog().log(
                new Status(Status.INFO, getBundle().getSymbolicName(), 1, msg, null));
    }
}
