/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.license;

import com.galvaro.app.ApplicationInfo;

/**
 * Stand-in of the licence check. It has no licence server and no keys: it always refuses.
 */
public class LicenseManager {

    public static void init(ApplicationInfo info) {
    }

    public void checkLicense(String product, String version) throws LicenseException {
        throw new LicenseException(LicenseViolationType.FEATURE_NOT_AVAILABLE);
    }

    public boolean isValidComponent(String component) {
        return false;
    }
}
