/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.license;

public class LicenseException extends Exception {

    public LicenseException(LicenseViolationType type) {
        super("License refused: " + type);
    }
}
