package com.galvaro.ontostudio;

import com.galvaro.ontostudio.host.Launcher;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Callable;

import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Starts the host as the launcher does, once, and runs a test body in the class space of
 * the project's bundle: the body's own classes come from the test classes, JUnit from the
 * test's class path, everything else from the bundle.
 */
public final class Host {

    private static Framework framework;

    private static Bundle bundle;

    private Host() {
    }

    public static synchronized Bundle bundle() throws Exception {
        if (framework == null) {
            framework = Launcher.boot(new File("target/bundles"), new File("target/classes"));
            bundle = Launcher.startBundle(framework);
        }
        return bundle;
    }

    public static Object run(Class<? extends Callable<?>> body) throws Exception {
        ClassLoader bundleLoader = bundle().adapt(BundleWiring.class).getClassLoader();
        URL testClasses = new File("target/test-classes/").toURI().toURL();
        try (URLClassLoader loader = new URLClassLoader(new URL[] { testClasses }, bundleLoader) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("org.junit.") || name.startsWith("org.hamcrest.")) {
                    return Host.class.getClassLoader().loadClass(name);
                }
                return super.loadClass(name, resolve);
            }
        }) {
            return ((Callable<?>) loader.loadClass(body.getName()).getDeclaredConstructor()
                    .newInstance()).call();
        }
    }
}
