package com.galvaro.ontostudio.exception;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Logs exceptions through the plug-in and shows them to the user.
 */
public class OntoStudioExceptionHandler {

    public void handleException(Throwable t) {
        log(t.getMessage(), t);
    }

    /**
     * Logs the exception and shows the message in an error dialog on the shell.
     */
    public void handleException(String message, Throwable t, Shell shell) {
        log(message, t);
        MessageDialog.openError(shell, message, message + "\n" + t.getLocalizedMessage());
    }

    private void log(String message, Throwable t) {
        DatamodelPlugin plugin = DatamodelPlugin.getDefault();
        plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), 1,
                message, t));
    }
}
