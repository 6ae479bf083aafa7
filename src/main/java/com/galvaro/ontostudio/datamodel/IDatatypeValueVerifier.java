package com.galvaro.ontostudio.datamodel;

/**
 * Verifies values of a datatype.
 */
public interface IDatatypeValueVerifier {

    /**
     * Returns true if the value is valid or may still become valid while it is typed.
     */
    boolean verify(Object value);

    /**
     * Returns true if the value is a complete, valid value.
     */
    boolean isValid(Object value);

    /**
     * Returns the message of the last failed verification.
     */
    String getErrorMessage();
}
