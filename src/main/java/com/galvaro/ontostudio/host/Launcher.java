package com.galvaro.ontostudio.host;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The host's part of the start: boots the Eclipse runtime (Equinox) with the bundles of a
 * folder and the project's bundle, starts the project's bundle as Eclipse does and, behind
 * its licence check, calls the bundle's example.
 * <p>
 * Arguments: the folder of the bundles, the project's bundle (jar or folder), then the
 * example's arguments.
 */
public class Launcher {

    public static final String BUNDLE = "com.galvaro.ontostudio.datamodel";

    public static final String EXAMPLE = "com.galvaro.ontostudio.example.Example";

    /** The bundles that Eclipse starts at once; the others start lazily. */
    private static final List<String> STARTED = Arrays.asList("org.eclipse.equinox.common",
            "org.apache.felix.scr", "org.eclipse.equinox.event", "org.eclipse.core.runtime");

    public static void main(String[] args) throws Exception {
        Framework framework = boot(new File(args[0]), new File(args[1]));
        Bundle bundle = startBundle(framework);
        String[] exampleArgs = Arrays.stream(args).skip(2).filter(a -> !a.isEmpty())
                .toArray(String[]::new);
        bundle.loadClass(EXAMPLE).getMethod("main", String[].class).invoke(null,
                (Object) exampleArgs);
        framework.stop();
        framework.waitForStop(10000);
    }

    /**
     * Boots the framework with its instance and configuration areas in a temporary folder
     * and installs the bundles.
     */
    public static Framework boot(File bundles, File projectBundle) throws Exception {
        File area = Files.createTempDirectory("ontostudio").toFile();
        Map<String, String> config = new HashMap<String, String>();
        config.put("osgi.ws", "gtk");
        config.put("osgi.os", "linux");
        config.put("osgi.arch", System.getProperty("os.arch").equals("amd64") ? "x86_64"
                : System.getProperty("os.arch"));
        config.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
        config.put("osgi.instance.area", new File(area, "instance").toURI().toString());
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
                .newFramework(config);
        framework.start();
        BundleContext context = framework.getBundleContext();
        for (File jar : bundles.listFiles()) {
            String name = symbolicName(jar);
            if (name != null && !name.split(";")[0].trim().equals("org.eclipse.osgi")) {
                context.installBundle("reference:" + jar.toURI());
            }
        }
        context.installBundle("reference:" + projectBundle.toURI());
        for (Bundle bundle : context.getBundles()) {
            if (STARTED.contains(bundle.getSymbolicName())) {
                bundle.start();
            }
        }
        return framework;
    }

    /**
     * Starts the project's bundle; prints what the framework reports if that fails.
     */
    public static Bundle startBundle(Framework framework) {
        for (Bundle bundle : framework.getBundleContext().getBundles()) {
            if (BUNDLE.equals(bundle.getSymbolicName())) {
                try {
                    bundle.start();
                } catch (BundleException e) {
                    System.out.println("The framework reports: " + e.getMessage() + "\n  caused by "
                            + e.getCause());
                }
                return bundle;
            }
        }
        throw new IllegalStateException(BUNDLE + " is not installed");
    }

    private static String symbolicName(File jar) throws Exception {
        if (!jar.getName().endsWith(".jar")) {
            return null;
        }
        try (JarFile file = new JarFile(jar)) {
            Manifest manifest = file.getManifest();
            return manifest == null ? null : manifest.getMainAttributes().getValue(
                    Constants.BUNDLE_SYMBOLICNAME);
        }
    }
}
