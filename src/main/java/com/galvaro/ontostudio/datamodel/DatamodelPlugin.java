/*
 * Eclipse plug-in activator that checks the product license on start, reads extensional-DB and
 * datatype contributions from the extension registry into per-type tables, and lazily builds one
 * FLogicConnection wrapped in a module container the first time any accessor needs it. The
 * connection is created either through an inference server, when the server-mode preference is on,
 * or locally, and a failed first attempt is retried once with the internal database disabled.
 * Accessors for namespaces, terms, datatypes and module locations all go through getContainer or
 * initContainer, which also write the connection kind to the workbench status line. Workspace
 * helpers look up projects carrying the ontology nature, and the static logging helpers write to
 * the plug-in log of the shared instance. All string constants are produced at class load by two
 * xor decoding steps, so the static block must finish before the constructor or start can use
 * stringTable.
 */
package com.galvaro.ontostudio.datamodel;

import com.galvaro.api.FLogicConnection;
import com.galvaro.api.OntoBrokerManager;
import com.galvaro.api.autocomplete.AutocompleteManager;
import com.galvaro.app.ApplicationInfo;
import com.galvaro.app.InferenceServer;
import com.galvaro.builtin.InvalidBuiltinException;
import com.galvaro.config.DatamodelConfig;
import com.galvaro.config.EConfig;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.Datamodel;
import com.galvaro.datamodel.EDatamodel;
import com.galvaro.exception.DataModelException;
import com.galvaro.license.LicenseException;
import com.galvaro.license.LicenseManager;
import com.galvaro.license.LicenseViolationType;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.datamodel.natures.OntologyProjectNature;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.plugin.InvalidPluginException;
import com.galvaro.rewriter.InvalidRewriterException;
import com.galvaro.util.TermUtilities;

import java.io.File;
import java.net.BindException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This is the DatamodelPlugin.
 * </p>
 * It creates and holds the {@link FLogicConnection} and the module container built on it.
 * The preferences for database or server mode are read by this class, as are the
 * extensional DB and datatype extensions.
 */
public class DatamodelPlugin extends AbstractUIPlugin {

    /**
     * Plug-in id used as the plugin identifier of the CoreException status thrown by start when
     * the license check fails.
     */
    public static final String ID = decodeString(xorChars(""));

    /**
     * The path to the builtins inside the builtin bundle.
     */
    private static final String PATH_TO_BUILTINS = decodeString(xorChars(""));

    /**
     * The path to the rewriters inside the builtin bundle.
     */
    private static final String PATH_TO_REWRITERS = decodeString(xorChars(""));

    /**
     * Base name passed to ResourceBundle.getBundle in the constructor; getResourceString falls
     * back to returning keys when this bundle cannot be loaded.
     */
    private static final String BUNDLE_NAME = decodeString(xorChars(""));

    /**
     * Symbolic name of the bundle that createConnection searches for the builtin and rewriter
     * directories; when no such bundle is installed, neither directory joins the class path.
     */
    private static final String BUILTIN_BUNDLE_NAME = decodeString(xorChars(""));

    /**
     * The dialog title.
     */
    private static String dialogTitle = decodeDialogTitle("");

    /**
     * Set inside showErrorAndExit once the license error dialog has been shown; from then on
     * getContainer returns null and isShutdownInProgress reports true.
     */
    private static boolean _licenseCheckFailedMsgDisplayed = false;

    /**
     * The IModuleContainer containing the datamodel.
     */
    private IModuleContainer _moduleContainer = null;

    /**
     * The FLogicConnection used by this IModuleContainer
     */
    private FLogicConnection _connection;

    /**
     * A ResourceBundle for i18n.
     */
    private ResourceBundle _resourceBundle;

    /**
     * Hashtable of registered Datamodel extensions which are adherent to:<br>
     *  Key: Extension's type name<br>
     *  Value: IConfigurationElement
     *
     */
    private Hashtable _extensions = new Hashtable();

    /**
     * Hashtable of properties containers of container extensions.
     *  Key: Extension's type name<br>
     *  Value: Properties object with properties from plugin.xml.
     *
     */

    private Hashtable _properties = new Hashtable();

    /**
     * name of the extension point for the container contributor
     */
    public static final String EXT_POINT_EXTENSIONAL_DB = Messages.getString(decodeString(xorChars("")));

    /**
     * Preference key for the server mode.
     */
    public static final String SERVER_MODE = decodeString(xorChars(""));

    /**
     * name of the boolean configuration option read by {@link #useQueriesOnly()}.
     */
    public static final String USE_QUERIES_ONLY = decodeString(xorChars(""));

    public static final String EEDB_TYPE = Messages.getString(decodeString(xorChars("")));

    public static final String NATURE_INIT = decodeString(xorChars(""));

    public static final String ID_TYPE = Messages.getString(decodeString(xorChars("")));

    /**
     * Preference key for the port of the inference server.
     */
    public static final String INFERENCE_SERVER_PORT = decodeString(xorChars(""));

    /**
     * Used twice below: as the attribute name holding a property value in start, and as the
     * sentinel that getDefaultNamespace(String) returns when no ontology project supplies a
     * different namespace.
     */
    public static final String OB_CONFIG_ID = decodeString(xorChars(""));

    /** The shared instance. */
    private static DatamodelPlugin _plugin;

    /**
     * Table of 36 decoded constants filled by the static block and read by index throughout; an
     * index used before the block runs would be null, which cannot happen because the block
     * completes during class initialization, before any instance exists.
     */
    private static String[] stringTable = new String[36];

    static {
        stringTable[0] = decodeString(xorChars(""));
        stringTable[1] = decodeString(xorChars(""));
        stringTable[2] = decodeString(xorChars(""));
        stringTable[3] = decodeString(xorChars(""));
        stringTable[4] = decodeString(xorChars(""));
        stringTable[5] = decodeString(xorChars(""));
        stringTable[6] = decodeString(xorChars(""));
        stringTable[7] = decodeString(xorChars(""));
        stringTable[8] = decodeString(xorChars(""));
        stringTable[9] = decodeString(xorChars(""));
        stringTable[10] = decodeString(xorChars(""));
        stringTable[11] = decodeString(xorChars(""));
        stringTable[12] = decodeString(xorChars(""));
        stringTable[13] = decodeString(xorChars(""));
        stringTable[14] = decodeString(xorChars(""));
        stringTable[15] = decodeString(xorChars(""));
        stringTable[16] = decodeString(xorChars(""));
        stringTable[17] = decodeString(xorChars(""));
        stringTable[18] = decodeString(xorChars(""));
        stringTable[19] = decodeString(xorChars(""));
        stringTable[20] = decodeString(xorChars(""));
        stringTable[21] = decodeString(xorChars(""));
        stringTable[22] = decodeString(xorChars(""));
        stringTable[23] = decodeString(xorChars(""));
        stringTable[24] = decodeString(xorChars(""));
        stringTable[25] = decodeString(xorChars(""));
        stringTable[26] = decodeString(xorChars(""));
        stringTable[27] = decodeString(xorChars(""));
        stringTable[28] = decodeString(xorChars(""));
        stringTable[29] = decodeString(xorChars(""));
        stringTable[30] = decodeString(xorChars(""));
        stringTable[31] = decodeString(xorChars(""));
        stringTable[32] = decodeString(xorChars(""));
        stringTable[33] = decodeString(xorChars(""));
        stringTable[34] = decodeString(xorChars(""));
        stringTable[35] = decodeString(xorChars(""));

        // The field initializer of _isVerbose further down runs after this block in textual order,
        // so the field ends up false either way.
        _isVerbose = false;

    }

    public static boolean _isVerbose = false;

    /**
     * Constructor to instantiate the plugin.
     */
    public DatamodelPlugin() {
        // Assigning _plugin here makes the instance created by the platform the shared one
        // returned by getDefault.
        super();
        _plugin = this;
        try {
            // A missing bundle is tolerated: _resourceBundle stays null and getResourceString then
            // returns each key unchanged.
            _resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
        } catch (MissingResourceException x) {
            _resourceBundle = null;
        }
        try {
            // Points log4j at a configuration file below the installation directory; any
            // Throwable, including a missing install location, is swallowed so plug-in
            // construction never fails because of logging.
            URL logurl = Platform.getInstallLocation().getURL();
            String path = new File(logurl.getFile() + stringTable[10]).getPath();
            PropertyConfigurator.configure(path);
        } catch (Throwable t) {
            // the log4j configuration is optional
        }
    }

    /**
     * Returns the shared instance, creating it if necessary.
     */
    public static DatamodelPlugin getDefault() {
        // Lazily creates an instance only when the platform has not constructed one yet; otherwise
        // the activator instance set by the constructor is returned.
        if (_plugin == null) {
            _plugin = new DatamodelPlugin();
        }
        return _plugin;
    }

    /**
     * Looks up a localized string and degrades to the key itself when the bundle is absent or
     * lacks the key, so callers always get a non-null string for a non-null key.
     */
    public static String getResourceString(String key) {
        ResourceBundle bundle = DatamodelPlugin.getDefault().getResourceBundle();
        try {
            return (bundle != null ? bundle.getString(key) : key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Returns the plugin's resource bundle.
     */
    public ResourceBundle getResourceBundle() {
        return _resourceBundle;
    }

    /**
     * Registers a module container. Currently does nothing.
     * 
     * @param container A {@link IModuleContainer} to register.
     */
    private void registerContainer(IModuleContainer container) {
    }

    /**
     * Unregisters a module container. Currently does nothing.
     * 
     * @param container A {@link IModuleContainer} to unregister.
     */
    private void unregisterContainer(IModuleContainer container) {
    }

    /**
     * This method is called upon plug-in activation
     * 
     * @throws Exception
     *             if an error occurs
     */
    @Override
    public void start(BundleContext context) throws Exception {

        // The license is checked before super.start, so a failed check stops activation before any
        // extension is read.
        try {
            LicenseManager.init(ApplicationInfo.getInstance());
            LicenseManager licenseManager = new LicenseManager();
            licenseManager.checkLicense(stringTable[19], EConfig.getVersion());
            // A valid license that lacks the component named by stringTable[13] is treated like
            // any other license failure.
            if (!licenseManager.isValidComponent(stringTable[13])) {
                throw new LicenseException(LicenseViolationType.FEATURE_NOT_AVAILABLE);
            }
        } catch (LicenseException e) {
            // The dialog is shown only once; showErrorAndExit ends the VM, so the CoreException
            // below is reached only when the message was already displayed.
            if (!_licenseCheckFailedMsgDisplayed) {
                showErrorAndExit(Messages.getString(stringTable[21]) + stringTable[17]
                        + e.getLocalizedMessage() + "");
            }
            throw new CoreException(new Status(IStatus.ERROR, DatamodelPlugin.ID, 0, e
                    .getLocalizedMessage(), e));
        }

        // Runs the framework start only after the license passed, so extension reading and
        // preferences below see a fully started bundle.
        super.start(context);

        IExtensionRegistry registry = Platform.getExtensionRegistry();
        // reading Extensional-DB extensions
        IExtensionPoint point = registry.getExtensionPoint(EXT_POINT_EXTENSIONAL_DB);
        // Each extension contributes one descriptor element plus any number of property elements;
        // if several descriptor elements appear, the last one in the array wins.
        IExtension[] extensions = point.getExtensions();
        for (int i = 0; i < extensions.length; i++) {
            IConfigurationElement[] configs = extensions[i].getConfigurationElements();

            IConfigurationElement dmConfig = null;
            Properties properties = new Properties();
            for (int j = 0; j < configs.length; j++) {
                // Elements are told apart purely by their element name: one name marks the
                // descriptor, another marks a key/value property.
                if (configs[j].getName().equals(stringTable[18]))
                    dmConfig = configs[j];
                else if (configs[j].getName().equals(stringTable[12])) {
                    String property = configs[j].getAttribute(stringTable[22]);
                    String value = configs[j].getAttribute(OB_CONFIG_ID);
                    // Properties extends Hashtable, which rejects null values, so a missing value
                    // attribute is stored as an empty string instead.
                    properties.put(property, value == null ? "" : value);
                }
            }
            // Extensions without a descriptor element are dropped entirely, including the
            // properties collected for them.
            if (dmConfig != null) {
                // Both tables use the same type attribute as key, so getProperties(type) returns
                // the properties of the extension found by getContainerTypes; a second extension
                // with the same type replaces the first in both.
                _extensions.put(dmConfig.getAttribute(stringTable[20]), dmConfig);
                _properties.put(dmConfig.getAttribute(stringTable[20]), properties);
            }
        }

        // reading Datatype extensions
        IExtensionPoint datatypes = registry.getExtensionPoint(EXT_POINT_DATATYPES);
        // Reuses the same array variable for the datatype extension point, whose id comes from
        // EXT_POINT_DATATYPES.
        extensions = datatypes.getExtensions();
        for (int i = 0; i < extensions.length; i++) {
            IConfigurationElement[] configs = extensions[i].getConfigurationElements();

            for (int j = 0; j < configs.length; j++) {
                if (configs[j].getName().equals(stringTable[15])) {
                    String name = configs[j].getAttribute(stringTable[14]);
                    // Elements without a name attribute are skipped, since Hashtable rejects null
                    // keys; a later element with an existing name replaces the earlier descriptor.
                    if (name != null) {
                        DatatypeDescriptor datatype = new DatatypeDescriptor(configs[j]);
                        _datatypes.put(name, datatype);
                    }
                }
            }
        }
    }

    /**
     * Instance field initializers run before the constructor body regardless of where they appear,
     * so this table exists by the time start fills it.
     */
    private Hashtable _datatypes = new Hashtable();

    /**
     * Returns all registered module container's type.
     * 
     * @return The registered module container's type.
     */
    public String[] getContainerTypes() {
        // Key order follows Hashtable iteration and is therefore unspecified.
        return (String[]) _extensions.keySet().toArray(new String[] {});
    }

    /**
     * Returns null for a type that no extension registered.
     */
    public Properties getProperties(String type) {
        return (Properties) _properties.get(type);
    }

    /**
     * Always a one-element array holding the shared container, with the same null and exception
     * behaviour as getContainer.
     */
    public IModuleContainer[] getContainers() throws CoreException {

        return new IModuleContainer[] { getContainer() };
    }

    /**
     * Central accessor: builds the container on first use, then refreshes the status line each
     * time it is called; returns null once license shutdown has begun.
     */
    public IModuleContainer getContainer() throws CoreException {
        if (_licenseCheckFailedMsgDisplayed) {
            return null;
        }

        // initContainer never throws; it reports its own errors and may leave the field null,
        // which the next check turns into a CoreException.
        if (_moduleContainer == null) {
            initContainer();
        }
        if (_moduleContainer == null) {
            throw new CoreException(new Status(IStatus.ERROR, getBundle().getSymbolicName(),
                    Messages.getString(stringTable[0])));
        }

        String type = _connection.getDatamodel().getEDB().getTypeInShortFormat();
        // One particular short type name is shown under a different label in the status line.
        if (type.equals(stringTable[6])) {
            type = stringTable[3];
        }

        // Persistent stores show their type name, non-persistent ones a localized message instead.
        String statusBarMsg = stringTable[2] + (isPersistentConnection(_connection) ? (type) : Messages.getString(stringTable[1]));
        try {
            // The status-line item with id stringTable[5] is created once and reused; all failures
            // here, such as no workbench or a non-UI thread, are swallowed so the container is
            // still returned.
            WorkbenchWindow window = (WorkbenchWindow) Workbench.getInstance()
                    .getActiveWorkbenchWindow();
            if (window != null) {
                IStatusLineManager mgr = window.getStatusLineManager();
                IContributionItem item = mgr.find(stringTable[5]);
                if (item == null) {
                    item = new StatusLineContributionItem(stringTable[5]);
                    mgr.prependToGroup(stringTable[4], item);
                }
                ((StatusLineContributionItem) item).setText(statusBarMsg);
            }
        } catch (Exception e) {

        }
        return _moduleContainer;
    }

    /**
     * Creates the datamodel container.
     * 
     * @param disableIDB
     *            If set to true the internal db is disabled.
     * @return a <code>IModuleContainer</code>
     */
    private IModuleContainer createContainer(boolean disableIDB) throws InvalidBuiltinException,
            InvalidRewriterException, LicenseException, KAON2Exception {
        // With _obMode set, createConnection builds the connection first; the plain
        // DatamodelConfig branch below runs only if that left _connection null.
        if (_obMode) {
            _connection = createConnection(disableIDB);
        }
        if (_connection == null) {
            IConfig config = new DatamodelConfig(false);
            // disableIDB is the retry mode used by initContainer after a first failure: the same
            // connection is built with the internal database switched off.
            if (disableIDB) {
                config.setInternalDBEnabled(false);
            }
            _connection = OntoBrokerManager.newConnection(new Datamodel(config, false));
        }
        // Replaces any previous container field with one wrapping the newly stored connection.
        _moduleContainer = new ModuleContainer(_connection);
        return _moduleContainer;
    }

    /**
     * Dispose errors of type KAON2Exception are reported through the exception handler rather than
     * rethrown; the field _moduleContainer is left unchanged.
     */
    public void disposeContainer(IModuleContainer container) throws CoreException {
        unregisterContainer(container);
        try {
            container.dispose();
        } catch (KAON2Exception e) {
            new OntoStudioExceptionHandler().handleException(e);
        }
    }

    /**
     * This method is called when the plug-in is stopped
     * 
     * @throws Exception
     *             if and error occurs
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // Disposes the container before the framework stop so the connection is released while the
        // bundle is still active.
        if (_moduleContainer != null) {
            _moduleContainer.dispose();
        }
        super.stop(context);
    }

    /**
     * Static, so all instances share the last issued counter value.
     */
    private static long _lastUniqueId;

    /**
     * Issues ids built from a prefix and a counter that rises by at least one per call and jumps
     * to the current time when the clock is ahead; e.g. last 1000 and clock 999 gives 1001, clock
     * 2000 gives 2000.
     */
    public synchronized String newUniqueId() {
        _lastUniqueId = Math.max(_lastUniqueId + 1, System.currentTimeMillis());
        return stringTable[8] + _lastUniqueId;
    }

    /**
     * Builds the container on first use and returns it only when it reports being connected;
     * otherwise a DataModelException carries the localized message of stringTable[0].
     */
    public IModuleContainer getContainer(String connectionId) throws KAON2Exception {
        if (_moduleContainer == null) {
            initContainer();
        }
        if (_moduleContainer != null && _moduleContainer.isConnected()) {
            return _moduleContainer;
        } else {
            throw new DataModelException(Messages.getString(stringTable[0]));
        }
    }

    /**
     * Returns a workspace handle for the given name; the project may not exist or be open.
     */
    public IProject getProject(String project) {
        return ResourcesPlugin.getWorkspace().getRoot().getProject(project);
    }

    /**
     * Yields an empty array when the project has no nature registered under stringTable[7],
     * instead of failing.
     */
    public String[] getProjectOntologies(String name) throws CoreException {
        IProject project = getProject(name);
        if (project == null) {
            return new String[0];
        }
        OntologyProjectNature nature = (OntologyProjectNature) project
                .getNature(stringTable[7]);
        if (nature == null) {
            return new String[0];
        }
        return nature.getOntologies();
    }

    /**
     * Asks the container first; a KAON2Exception is printed and treated like a missing answer,
     * which falls back to the named project's nature.
     */
    public String getDefaultNamespace(String projectName, String ontology) throws CoreException {
        String ns = null;
        try {
            ns = getContainer().getDefaultNamespace(createTerm(ontology));
        } catch (KAON2Exception e) {
            e.printStackTrace();
        }
        if (ns == null) {
            IProject project = getProject(projectName);
            if (project == null) {
                return null;
            }
            OntologyProjectNature nature = (OntologyProjectNature) project
                    .getNature(stringTable[7]);
            if (nature == null) {
                return null;
            }
            return nature.getDefaultNamespace(ontology);
        } else {
            return ns;
        }
    }

    /**
     * Like the two-argument overload, but the fallback scans every open ontology project in
     * workspace order.
     */
    public String getDefaultNamespace(String ontology) throws CoreException {
        String ns = null;
        try {
            ns = getContainer().getDefaultNamespace(createTerm(ontology));
        } catch (KAON2Exception e) {
            e.printStackTrace();
        }
        if (ns == null) {
            // OB_CONFIG_ID serves as the 'nothing found' value; it is returned unchanged when no
            // project's nature reports a different namespace.
            ns = OB_CONFIG_ID;
            String[] ontoProjects = getOntologyProjects();
            for (int i = 0; i < ontoProjects.length; i++) {
                IProject project = getProject(ontoProjects[i]);
                if (project == null) {
                    return null;
                }
                OntologyProjectNature nature = (OntologyProjectNature) project
                        .getNature(stringTable[7]);
                if (nature != null) {
                    ns = nature.getDefaultNamespace(ontology);
                    // Stops at the first project whose nature yields a namespace other than the
                    // sentinel, so earlier projects take precedence.
                    if (!ns.equals(OB_CONFIG_ID)) {
                        break;
                    }
                }
            }
        }
        return ns;
    }

    /**
     * CoreException passes through unchanged; any other Throwable, including KAON2Exception from
     * createTerm, is wrapped into a CoreException carrying this bundle's symbolic name.
     */
    public void setDefaultNamespace(String ontology, String namespace) throws CoreException {
        try {
            IModuleContainer container = getContainer();
            container.setDefaultNamespace(createTerm(ontology), namespace);
        } catch (CoreException e) {
            throw e;
        } catch (Throwable t) {
            throw new CoreException(new Status(IStatus.ERROR, getBundle().getSymbolicName(),
                    t.getLocalizedMessage(), t));
        }
    }

    /**
     * Delegates to the shared container and converts its CoreException into a DataModelException
     * that keeps the original as cause.
     */
    public IModuleContainer getContainer(IProject project) throws DataModelException {
        try {
            return getContainer();
        } catch (CoreException e) {
            throw new DataModelException("", e);
        }
    }

    /**
     * Creates the connection to the kb. If the property SERVER_MODE is set to true then try
     * to create a connection via the inference server.
     * 
     * @return connection to the kb
     */
    private FLogicConnection createConnection(boolean disableIDB) throws LicenseException,
            InvalidBuiltinException, InvalidRewriterException, KAON2Exception {
        // The bundle location is turned into a file-system style directory prefix for the relative
        // builtin, rewriter and jar paths below.
        String pluginLocation = getBundle().getLocation();

        if (pluginLocation.indexOf("") != -1) {
            pluginLocation = pluginLocation.substring(pluginLocation.indexOf("") + 1);
        }
        // Guarantees a trailing slash so that appending the relative paths yields child paths of
        // the plug-in directory.
        if (pluginLocation.charAt(pluginLocation.length() - 1) != '/') {
            pluginLocation += '/';
        }

        Vector classPath = new Vector();
        String pathToClassFiles = pluginLocation + stringTable[30];

        String pathToBuiltins = pluginLocation + PATH_TO_BUILTINS;
        // Builtins and rewriters are looked up in a separate bundle; each URL joins the class path
        // only when both the bundle and the path inside it exist.
        Bundle builtinBundle = Platform.getBundle(BUILTIN_BUNDLE_NAME);
        URL urlToBuiltins = builtinBundle == null ? null : Platform.find(builtinBundle, new Path(
                PATH_TO_BUILTINS));
        if (urlToBuiltins != null) {
            classPath.add(urlToBuiltins);
        }

        String pathToRewriters = pluginLocation + PATH_TO_REWRITERS;
        URL urlToRewriters = builtinBundle == null ? null : Platform.find(builtinBundle, new Path(
                PATH_TO_REWRITERS));
        if (urlToRewriters != null) {
            classPath.add(urlToRewriters);
        }

        File jarFiles = new File(pathToClassFiles);
        // listFiles returns null when the directory is missing or not a directory, which the loop
        // condition guards; every file found is added, not only jars.
        File[] pluginFiles = jarFiles.listFiles();
        for (int i = 0; pluginFiles != null && i < pluginFiles.length; i++) {
            try {
                // A file that cannot be turned into a URL is reported and skipped, leaving the
                // rest of the class path intact.
                classPath.add(pluginFiles[i].toURL());
            } catch (MalformedURLException e) {
                new OntoStudioExceptionHandler().handleException(e);
            }
        }
        URL[] classPathUrls = new URL[classPath.size()];
        classPath.copyInto(classPathUrls);

        // The plug-in's own class loader is the parent, so classes it can already see are resolved
        // there before the added URLs.
        URLClassLoader pluginLoader = new URLClassLoader(classPathUrls, this.getClass()
                .getClassLoader());

        boolean createLocalConn = true;
        // Server mode is driven by the plug-in preference; when it is off, only the local
        // connection below is built.
        if ((getPluginPreferences()).getBoolean(SERVER_MODE)) {
            try {
                IConfig config = new EConfig(false, null, pathToBuiltins, pathToRewriters,
                        pluginLoader);
                InferenceServer connMgr = new InferenceServer(config, pluginLoader, false);
                if (disableIDB) {
                    connMgr.getConfig().setInternalDBEnabled(false);
                }
                // The server gets the builtin and rewriter paths plus the port from the preference
                // store as command-line style arguments.
                connMgr.parseArguments(new String[] { stringTable[33], pathToBuiltins,
                        stringTable[32], pathToRewriters, stringTable[35],
                        getPreferenceStore().getString(INFERENCE_SERVER_PORT) }, false);
                connMgr.start();
                _connection = connMgr.getConnection();
                createLocalConn = false;
            } catch (LicenseException e) {
                _connection = OntoBrokerManager.newConnection(new EDatamodel(new EConfig(false,
                        null, pathToBuiltins, pathToRewriters, pluginLoader), false));
                getPluginPreferences().setToDefault(SERVER_MODE);
                new OntoStudioExceptionHandler().handleException(
                        Messages.getString(stringTable[31]), e, new Shell());
                createLocalConn = true;
            } catch (BindException e) {
                new OntoStudioExceptionHandler().handleException(
                        Messages.getString(stringTable[34]), e, Workbench.getInstance()
                                .getActiveWorkbenchWindow().getShell());
                getPluginPreferences().setToDefault(SERVER_MODE);
                createLocalConn = true;
            } catch (SocketException e) {
                new OntoStudioExceptionHandler().handleException(
                        Messages.getString(stringTable[34]), e, Workbench.getInstance()
                                .getActiveWorkbenchWindow().getShell());
                getPluginPreferences().setToDefault(SERVER_MODE);
                createLocalConn = true;
            } catch (Exception e) {
                throw new DataModelException(e);
            }
        }

        if (createLocalConn) {
            IConfig config = new EConfig(false, null, pathToBuiltins, pathToRewriters, pluginLoader);
            if (disableIDB) {
                config.setInternalDBEnabled(false);
            }
            _connection = OntoBrokerManager.newConnection(new EDatamodel(config, false));
        }

        // Caches the option once per connection; useQueriesOnly reports this value until the next
        // connection is created.
        _useQueriesOnly = _connection.getConfig().isOn(USE_QUERIES_ONLY);

        return _connection;
    }

    /**
     * Terms are created by the container, so this first forces container creation and fails with a
     * DataModelException when none could be built.
     */
    public Term createTerm(String uri) throws KAON2Exception {
        if (_moduleContainer == null) {
            initContainer();
        }
        if (_moduleContainer == null) {
            throw new DataModelException(Messages.getString(stringTable[0]));
        }
        return _moduleContainer.createTerm(uri);
    }

    public String[] getOntologyProjects() throws CoreException {
        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        ArrayList result = new ArrayList();
        for (int i = 0; i < projects.length; i++) {
            // isOpen is tested first because hasNature throws a CoreException for closed projects;
            // the && short-circuit avoids that call.
            if (projects[i].isOpen()
                    && projects[i].hasNature(stringTable[7])) {
                result.add(projects[i].getName());
            }
        }
        return (String[]) result.toArray(new String[] {});
    }

    /**
     * Returns the ontology projects containing an ontology whose name equals the argument exactly;
     * the break adds each project at most once.
     */
    public String[] getProjects(String prefix) {
        ArrayList prjNames = new ArrayList();
        try {
            String[] projects = getOntologyProjects();
            for (int i = 0; i < projects.length; i++) {
                String[] prjOnts = getProjectOntologies(projects[i]);
                for (int j = 0; j < prjOnts.length; j++) {
                    if (prefix.equals(prjOnts[j])) {
                        prjNames.add(projects[i]);
                        break;
                    }
                }
            }

        } catch (CoreException e) {
            // On a CoreException the error is logged and the names gathered so far are returned.
            DatamodelPlugin.logError(Messages.getString(stringTable[9]), e);
        }
        return (String[]) prjNames.toArray(new String[0]);
    }

    /**
     * Module locations are stored on the project's nature, keyed by the term's string form.
     */
    public void assignModule(URL url, String ontoProject, Term term) throws CoreException {
        ((OntologyProjectNature) getProject(ontoProject).getNature(stringTable[7])).setLocation(
                term.toString(), url);
    }

    /**
     * Reads the location stored by assignModule under the same string key.
     */
    public URL getLocation(String ontoProject, Term term) throws CoreException {
        return ((OntologyProjectNature) getProject(ontoProject).getNature(stringTable[7]))
                .getLocation(term.toString());
    }

    @SuppressWarnings("unused")
    private String makeModuleKey(String ontoProjectName, Term module) {
        try {
            OntologyProjectNature nature = (OntologyProjectNature) getProject(ontoProjectName)
                    .getNature(stringTable[7]);
            return composeModuleKey(ontoProjectName, module);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the project name and the module's string form into a single key.
     */
    private String composeModuleKey(String ontoName, Term module) {
        return ontoName + "" + module.toString();
    }

    /**
     * Clears an assignment by storing a null location under the term's key.
     */
    public void removeModuleAssignment(String ontoProject, Term term) throws CoreException {
        ((OntologyProjectNature) getProject(ontoProject).getNature(stringTable[7]))
                .setLocation(term.toString(), null);
    }

    /**
     * Shows the error message in a dialog and exits the application.
     * 
     * @param errorMessage
     */
    private void showErrorAndExit(final String errorMessage) {

        // syncExec runs the dialog on the UI thread and blocks the caller until it finishes, so
        // the exit below happens only after the user saw the message.
        final Workbench workbench = Workbench.getInstance();
        workbench.getDisplay().syncExec(new Runnable() {
            public void run() {
                new OntoStudioExceptionHandler();
                MessageDialog.openError(workbench.getActiveWorkbenchWindow().getShell(),
                        dialogTitle, errorMessage);
                // Set before shutting down so that getContainer and isShutdownInProgress react
                // even while the workbench is closing.
                _licenseCheckFailedMsgDisplayed = true;
                // Closes the splash screen, which could otherwise remain in front of the dialog
                // during startup.
                Platform.endSplash();
                try {
                    Workbench.getInstance().close();
                } catch (Throwable t) {
                }
                System.exit(0);
            }
        });

        // Also ends the VM in the calling thread once syncExec returns.
        System.exit(0);
    }

    /**
     * First tries a normal container; plug-in and license problems end the application, while any
     * other failure triggers one retry with the internal database disabled.
     */
    private void initContainer() {
        String statusBarMsg = stringTable[2];
        try {
            createContainer(false);
            statusBarMsg += (isPersistentConnection(_connection) ? Messages
                    .getString(stringTable[24]) : Messages.getString(stringTable[25]));
            // Guards against a missing workbench or window, since this can run before the UI is
            // up.
            WorkbenchWindow window = Workbench.getInstance() == null ? null
                    : (WorkbenchWindow) Workbench.getInstance().getActiveWorkbenchWindow();
            if (window != null) {
                window.getStatusLineManager().setMessage(statusBarMsg);
            }

        } catch (InvalidPluginException e) {
            // Both fatal branches exit through showErrorAndExit, so no container is returned after
            // them.
            showErrorAndExit(Messages.getString(stringTable[27]) + stringTable[17]
                    + e.getLocalizedMessage() + "");
        } catch (LicenseException e) {
            showErrorAndExit(Messages.getString(stringTable[21]) + stringTable[17]
                    + e.getLocalizedMessage() + "");
        } catch (Exception e) {
            // The recovery path needs an active window for its shell; if that is missing, the
            // failure is caught below and reported as a retry failure.
            Shell shell = Workbench.getInstance().getActiveWorkbenchWindow().getShell();
            try {
                new OntoStudioExceptionHandler().handleException(Messages
                        .getString(stringTable[23]), e, shell);
                // Retry without the internal database; the status text then says the connection
                // runs in this reduced mode.
                createContainer(true);
                statusBarMsg += (isPersistentConnection(_connection) ? Messages
                        .getString(stringTable[28]) : Messages.getString(stringTable[26]));
                WorkbenchWindow window = (WorkbenchWindow) Workbench.getInstance()
                        .getActiveWorkbenchWindow();
                window.getStatusLineManager().setMessage(statusBarMsg);

            } catch (Throwable e1) {
                // If the retry also fails, the error is only reported and _moduleContainer may
                // remain null, which callers turn into their own exceptions.
                new OntoStudioExceptionHandler().handleException(Messages
                        .getString(stringTable[29]), e1, Workbench.getInstance()
                        .getActiveWorkbenchWindow().getShell());
            }
        }
    }

    /**
     * Utility method to log Exceptions to the error log
     * 
     * @param message
     *            A message to log.
     * @param e
     *            An <code>Exception</code> to log.
     */
    public static void logError(final String message, Exception e) {
        // All logging helpers use status code 1 and this bundle's symbolic name, and they create
        // the shared instance on demand through getDefault.
        getDefault().getLog().log(new Status(IStatus.ERROR, getDefault().getBundle()
                .getSymbolicName(), 1, message, e));
    }

    /**
     * Utility method to log warnings
     * 
     * @param message
     *            The message
     * @param e
     *            The exception
     */
    public static void logWarning(final String message, Exception e) {
        getDefault().getLog().log(new Status(IStatus.WARNING, getDefault().getBundle()
                .getSymbolicName(), 1, message, e));
    }

    /**
     * Utility method to log info messages
     * 
     * @param message
     *            The message
     * @param e
     *            The exception
     */
    public static void logInfo(final String message, Exception e) {
        getDefault().getLog().log(new Status(IStatus.INFO, getDefault().getBundle()
                .getSymbolicName(), 1, message, e));
    }

    /**
     * Utility method to log info messages
     * 
     * @param message
     *            The message
     */
    public static void logInfo(final String message) {
        getDefault().getLog().log(new Status(IStatus.INFO, getDefault().getBundle()
                .getSymbolicName(), 1, message, null));
    }

    /**
     * Forces container creation when no connection exists yet; a CoreException is ignored, so the
     * result can still be null.
     */
    private FLogicConnection getConnection() {
        if (_connection == null) {
            try {
                getContainer();
            } catch (CoreException e) {
            }
        }
        return _connection;
    }

    /**
     * getContainer is called for its side effect of creating _connection, which converts each
     * registered datatype name into a term.
     */
    public String[][] getDatatypes() {
        ArrayList datatypes = new ArrayList();
        try {
            getContainer();
            for (Enumeration enu = _datatypes.keys(); enu.hasMoreElements();) {
                String name = (String) enu.nextElement();
                Term type = _connection.getConfig().createTerm(name);
                // Each entry is a two-element array of namespace and local name for one registered
                // datatype.
                datatypes.add(new String[] { TermUtilities.getNamespace(type),
                        TermUtilities.getLocalName(type).toString() });
            }
        } catch (Exception e) {
            // On the first error the message is logged and only the pairs built so far are
            // returned.
            logError(Messages.getString(stringTable[11]), e);
        }
        return (String[][]) datatypes.toArray(new String[][] {});
    }

    /**
     * Returns null for an unknown datatype name; otherwise the factory held by that datatype's
     * descriptor.
     */
    public IDatatypeValueFactory getDatatypeValueFactory(String datatypeName) {
        DatatypeDescriptor descriptor = (DatatypeDescriptor) _datatypes.get(datatypeName);
        if (descriptor != null) {
            return descriptor.getValueFactory();
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getDatatypeValueFactory, returning the descriptor's verifier or null for an
     * unknown name.
     */
    public IDatatypeValueVerifier getDatatypeValueVerifier(String datatypeName) {
        DatatypeDescriptor descriptor = (DatatypeDescriptor) _datatypes.get(datatypeName);
        if (descriptor != null) {
            return descriptor.getValueVerifier();
        } else {
            return null;
        }
    }

    /**
     * True only after the license error dialog has been shown, i.e. while the application is being
     * shut down.
     */
    public static boolean isShutdownInProgress() {
        return _licenseCheckFailedMsgDisplayed;
    }

    /**
     * Extension point id that start reads for datatype contributions; being a static field, it is
     * assigned during class initialization before any instance exists.
     */
    public static final String EXT_POINT_DATATYPES = decodeString(xorChars(""));
    private AutocompleteManager _autoCompleteManager;

    /**
     * Returns an instance of the auto complete manager. The manager is created if
     * necessary.
     * 
     * @return The instance of the auto complete manager.
     */
    public AutocompleteManager getAutoCompleteManager() {
        // Created on first request and reused afterwards.
        if (_autoCompleteManager == null) {
            _autoCompleteManager = new AutocompleteManager();
        }
        return _autoCompleteManager;
    }

    /**
     * Asks the extensional database of the connection's datamodel whether its data outlives the
     * session.
     */
    private boolean isPersistentConnection(FLogicConnection connection) {
        return connection.getDatamodel().getEDB().isPersistent();
    }

    /**
     * Returns true, if the connection's configuration has the option
     * {@link #USE_QUERIES_ONLY} switched on.
     */
    public boolean useQueriesOnly() {
        return _useQueriesOnly;
    }

    /**
     * Value of the {@link #USE_QUERIES_ONLY} option of the current connection.
     */
    private boolean _useQueriesOnly = false;

    /**
     * Use OB infrastructure?
     */
    private boolean _obMode = true;

    /**
     * First step of decoding the string constants: a single-character string has its
     * character xor-ed.
     */
    private static char[] xorChars(String s) {
        // toCharArray returns a fresh array, so the xor below alters only the copy handed on to
        // decodeString.
        char[] code = s.toCharArray();
        // Only one-character inputs get this extra xor with 0x2e; after decodeString applies 106
        // at index 0, the net key for such a character is 68.
        if (code.length == 1) {
            code[0] ^= 0x2e;
        }
        return code;
    }

    /**
     * Second step of decoding the string constants: every character is xor-ed with a
     * five-value cycling key.
     */
    private static String decodeString(char[] code) {
        // The key cycles with the index modulo 5, e.g. index 6 uses the key for 1, which is 56;
        // xor is its own inverse, so the same routine both encodes and decodes.
        for (int i = 0; i < code.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 46;
                    break;
            }
            code[i] ^= key;
        }
        // Interning lets equal decoded strings share a single instance.
        return new String(code).intern();
    }

    /**
     * Decodes the dialog title, whose characters are xor-ed with their own cycling key.
     */
    private static String decodeDialogTitle(String s) {
        // Same cycling scheme as decodeString, but with its own five keys and without the
        // single-character step, e.g. index 7 uses the key for 2, which is 17.
        char[] code = s.toCharArray();
        for (int i = 0; i < code.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 126;
                    break;
            }
            code[i] ^= key;
        }
        return new String(code).intern();
    }

}
