/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.app;

public class ApplicationInfo {

    private static final ApplicationInfo INSTANCE = new ApplicationInfo();

    public static ApplicationInfo getInstance() {
        return INSTANCE;
    }
}
