/*
 * Runs each test's body through Host.run. Host.run starts the framework once and loads the body
 * class anew with the bundle's class loader as parent, so the body works with the plug-in's
 * classes and state in the started host. Each @Test method only hands a nested Callable to
 * Host.run, and an assertion error thrown inside the body surfaces as that test's failure. Since
 * the host is shared, each body sees what earlier bodies left behind, such as the plug-in's single
 * container and its committed statements.
 */
package com.galvaro.ontostudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.exception.DataModelException;
import com.galvaro.ontostudio.datamodel.AbstractLoggingUIPlugin;
import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.IModuleContainer;
import com.galvaro.ontostudio.datamodel.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.natures.OntologyProjectNature;
import com.galvaro.ontostudio.datamodel.statements.SubclassOf;
import com.galvaro.ontostudio.script.ProcedureCallLogger;
import com.galvaro.util.TermUtilities;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The datamodel plug-in in its host: each body runs in the class space of the bundle.
 */
public class PluginHostTest {

    @Test
    public void activationIsRefusedByTheLicenceCheck() throws Exception {
        Host.run(Activation.class);
    }

    public static class Activation implements Callable<Object> {
        public Object call() throws Exception {
            // The bundle found through the plug-in class is the host's bundle, because the body is
            // loaded inside its class space.
            Bundle bundle = FrameworkUtil.getBundle(DatamodelPlugin.class);
            try {
                // Starting the bundle runs its activator, whose licence check refuses. The cause
                // of the BundleException must have passed through showErrorAndExit.
                bundle.start();
                fail("the licence stand-in refuses");
            } catch (BundleException e) {
                assertTrue(Arrays.stream(e.getCause().getStackTrace()).anyMatch(
                        frame -> frame.getMethodName().equals("showErrorAndExit")));
            }
            // After the refused start the bundle is back in RESOLVED, yet getDefault already
            // returns a plug-in tied to this very bundle.
            assertEquals(Bundle.RESOLVED, bundle.getState());
            assertSame(bundle, DatamodelPlugin.getDefault().getBundle());
            return null;
        }
    }

    @Test
    public void preferenceDefaultsAreInitialized() throws Exception {
        Host.run(Preferences.class);
    }

    public static class Preferences implements Callable<Object> {
        public Object call() throws Exception {
            // the keys are hidden strings: the last default set for the empty key is false
            assertEquals("false", DatamodelPlugin.getDefault().getPluginPreferences()
                    .getDefaultString(""));
            return null;
        }
    }

    @Test
    public void pluginHoldsOneContainerAndCreatesTerms() throws Exception {
        Host.run(Container.class);
    }

    public static class Container implements Callable<Object> {
        public Object call() throws Exception {
            DatamodelPlugin plugin = DatamodelPlugin.getDefault();
            // The shared container of the plug-in, not a new one; it must be connected.
            IModuleContainer container = plugin.getContainer();
            assertTrue(container.isConnected());
            // The lookups by name and by index return the same instance, so the plug-in holds one
            // container.
            assertSame(container, plugin.getContainer("connection"));
            assertSame(container, plugin.getContainers()[0]);
            // The term splits at #: the namespace loses its quotes, and the parameters stay in the
            // local name.
            Term term = plugin.createTerm("\"http://a.org\"#f(b)");
            assertEquals("http://a.org", TermUtilities.getNamespace(term));
            assertEquals("f(b)", TermUtilities.getLocalName(term).toString());
            // The host contributes no datatypes, so the descriptor list is expected to be empty.
            assertEquals(0, plugin.getDatatypes().length);
            return null;
        }
    }

    @Test
    public void controlRunsTransactionsAndReadsIds() throws Exception {
        Host.run(Control.class);
    }

    public static class Control implements Callable<Object> {
        public Object call() throws Exception {
            // An anonymous subclass reaches the protected getEntities through a helper; var lets
            // the body call that helper on the anonymous type.
            var control = new DatamodelControl() {
                String[][] entities(String start) {
                    return getEntities(start, null, new String[0], 0);
                }
            };
            // Parameters are the parts inside the parentheses split at commas, with variables kept
            // as ?X; an id without parentheses gives null.
            assertArrayEquals(new String[] { "a", "?X" },
                    control.getParameters("\"http://a.org\"#f(a,?X)"));
            assertNull(control.getParameters("\"http://a.org\"#g"));
            // The id loses its parameters and namespace quotes; text with a space comes back in
            // double quotes, as "a b".
            assertEquals("http://a.org#f", control.getIdWithoutParameters("\"http://a.org\"#f(a)"));
            assertEquals("\"a b\"", control.getIdWithoutParameters("a b"));
            // Only the XML Schema namespace marks a datatype; the same local name in another
            // namespace does not.
            assertTrue(control.isDatatype("http://www.w3.org/2001/XMLSchema#string"));
            assertFalse(control.isDatatype("\"http://a.org\"#string"));
            // Rows of getDataTypes hold the local name at index 1 and the namespace at index 2.
            assertTrue(Arrays.stream(control.getDataTypes()).anyMatch(row -> row[1].equals("date")
                    && row[2].equals("http://www.w3.org/2001/XMLSchema")));

            IModuleContainer container = DatamodelPlugin.getDefault().getContainer();
            Term module = container.createTerm("m");
            // The control's transaction works on the container's list, so the statement added
            // between begin and commit stays.
            control.transactionBegin();
            container.addStatement(new SubclassOf(container.createTerm("\"http://a.org\"#'Zo o'"),
                    module, module));
            control.transactionCommit();
            control.transactionBegin("project");
            container.addStatement(new SubclassOf(container.createTerm("Zed"), module, module));
            // The aborted transaction drops Zed. The commit that follows finds no open
            // transaction, and the container's DataModelException reaches the caller wrapped in
            // InternalOntoStudioException.
            control.transactionAbort("project");
            try {
                control.transactionCommit("project");
                fail("no transaction is open");
            } catch (InternalOntoStudioException e) {
                assertTrue(e.getCause() instanceof DataModelException);
            }
            // Only the committed 'Zo o' matches Z: Zed left with the abort, and the module m does
            // not start with Z. The row holds null, the unquoted local name, the namespace and an
            // empty last field.
            String[][] entities = control.entities("Z");
            assertEquals(1, entities.length);
            assertArrayEquals(new String[] { null, "Zo o", "http://a.org", "" }, entities[0]);
            return null;
        }
    }

    @Test
    public void procedureCallsAreLogged() throws Exception {
        Host.run(CallLog.class);
    }

    public static class CallLog implements Callable<Object> {
        public Object call() throws Exception {
            File file = File.createTempFile("calls", ".log");
            // The two-argument call runs while logging is off and must not fail.
            ProcedureCallLogger.log("Control", "noLogFile");
            ProcedureCallLogger._enabled = true;
            try (FileWriter writer = new FileWriter(file)) {
                // Each argument is written as its type name and value: the string quoted with its
                // inner quote escaped, the array as its elements run together with null written as
                // null, and the int plain, then a newline.
                ProcedureCallLogger.log(writer, "Control", "rename", new Class[] { String.class,
                        String[].class, int.class }, new Object[] { "a\"b",
                        new String[] { "x", null }, 7 });
            } finally {
                // Reset in finally, so later bodies run with logging off even if the write fails.
                ProcedureCallLogger._enabled = false;
            }
            assertEquals("Control rename java.lang.String \"a\\\"b\" [Ljava.lang.String; xnull"
                    + " int 7\n", new String(Files.readAllBytes(file.toPath())));
            return null;
        }
    }

    @Test
    public void logHelpersWriteToThePlatformLog() throws Exception {
        Host.run(Logging.class);
    }

    public static class Logging implements Callable<Object> {
        public Object call() throws Exception {
            List<IStatus> logged = new ArrayList<IStatus>();
            // Collects every status the platform log receives, in arrival order.
            ILogListener listener = (status, plugin) -> logged.add(status);
            Platform.addLogListener(listener);
            Exception cause = new Exception("cause");
            DatamodelPlugin.logError("error", cause);
            DatamodelPlugin.logWarning("warning", cause);
            DatamodelPlugin.logInfo("info", cause);
            DatamodelPlugin.logInfo("note");
            // An unnamed subclass started with the runtime bundle's context logs under that
            // bundle's name, as the last assertion checks.
            AbstractLoggingUIPlugin other = new AbstractLoggingUIPlugin() {
            };
            other.start(FrameworkUtil.getBundle(Platform.class).getBundleContext());
            other.logWarning("other", cause);
            // Log delivery may lag, so the body polls up to 50 times at 100 ms, about 5 seconds,
            // until five entries have arrived.
            for (int i = 0; i < 50 && logged.size() < 5; i++) {
                Thread.sleep(100);
            }
            Platform.removeLogListener(listener);
            // The order follows the calls: error, warning, info with a cause, info without one,
            // then the other plug-in's warning.
            assertEquals(5, logged.size());
            int[] severities = { IStatus.ERROR, IStatus.WARNING, IStatus.INFO, IStatus.INFO,
                    IStatus.WARNING };
            for (int i = 0; i < 5; i++) {
                assertEquals(severities[i], logged.get(i).getSeverity());
            }
            assertSame(cause, logged.get(0).getException());
            assertEquals("note", logged.get(3).getMessage());
            assertEquals("org.eclipse.core.runtime", logged.get(4).getPlugin());
            return null;
        }
    }

    @Test
    public void projectsAndDefaultNamespaces() throws Exception {
        Host.run(Projects.class);
    }

    public static class Projects implements Callable<Object> {
        public Object call() throws Exception {
            DatamodelPlugin plugin = DatamodelPlugin.getDefault();
            // A plain project in the workspace of the host's instance area, without the ontology
            // nature.
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("plain");
            project.create(null);
            project.open(null);
            // the ontology nature's id is a hidden string: no project carries it
            assertEquals(0, plugin.getOntologyProjects().length);
            assertEquals(0, plugin.getProjects("onto").length);
            // A plain project lists no ontologies.
            assertEquals(0, plugin.getProjectOntologies("plain").length);

            // The namespace set for onto is found with or without a project name. An unknown
            // ontology falls back to OB_CONFIG_ID through the one-argument form, while the project
            // form returns null.
            plugin.setDefaultNamespace("onto", "http://a.org/onto#");
            assertEquals("http://a.org/onto#", plugin.getDefaultNamespace("onto"));
            assertEquals("http://a.org/onto#", plugin.getDefaultNamespace("plain", "onto"));
            assertEquals(DatamodelPlugin.OB_CONFIG_ID, plugin.getDefaultNamespace("other"));
            assertNull(plugin.getDefaultNamespace("plain", "other"));

            // The nature works without a project: setting a null location removes the key, leaving
            // no ontologies.
            OntologyProjectNature nature = new OntologyProjectNature();
            URL location = new URL("file:/tmp/onto.flo");
            nature.setLocation("onto", location);
            assertSame(location, nature.getLocation("onto"));
            assertArrayEquals(new String[] { "onto" }, nature.getOntologies());
            nature.setLocation("onto", null);
            assertEquals(0, nature.getOntologies().length);
            return null;
        }
    }
}
