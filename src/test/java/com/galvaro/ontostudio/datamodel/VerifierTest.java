/*
 * Runs each datatype verifier on one accepted and one rejected input through assertVerifies. It
 * then contrasts verify, which also accepts partly typed input, with isValid, which does not.
 */
package com.galvaro.ontostudio.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvaro.ontostudio.datamodel.verifiers.BooleanVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.DateVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.DatetimeVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.IntegerVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.NumberVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.StringVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.TimeVerifier;

import org.junit.Test;

/**
 * The value verifiers: verify accepts what may still become valid while typed, isValid only
 * complete values; a failed verify leaves its message (the message keys are hidden, so the
 * message is the marked empty key).
 */
public class VerifierTest {

    /**
     * getErrorMessage reflects the last verify call: null after the good value and !! after the
     * bad one, so the two calls must run in this order on the same verifier.
     */
    private static void assertVerifies(IDatatypeValueVerifier verifier, Object good, Object bad) {
        assertTrue(verifier.verify(good));
        assertNull(verifier.getErrorMessage());
        assertFalse(verifier.verify(bad));
        assertEquals("!!", verifier.getErrorMessage());
    }

    @Test
    public void booleansMayBeTypedPrefixes() {
        // fal is the start of false, so verify accepts it but isValid does not.
        assertVerifies(new BooleanVerifier(), "fal", "maybe");
        assertFalse(new BooleanVerifier().isValid("fal"));
        assertTrue(new BooleanVerifier().isValid("true"));
    }

    @Test
    public void numbersAndIntegers() {
        assertVerifies(new IntegerVerifier(), "42", "4.2");
        // A blank passes verify but is not a valid integer.
        assertTrue(new IntegerVerifier().verify(" "));
        assertFalse(new IntegerVerifier().isValid(" "));
        assertVerifies(new NumberVerifier(), "4.2", "four");
        // Exponent notation counts as a number.
        assertTrue(new NumberVerifier().isValid("-1e3"));
    }

    @Test
    public void stringsMustBeStrings() {
        // A non-string object fails both verify and isValid.
        assertVerifies(new StringVerifier(), "text", 42);
        assertFalse(new StringVerifier().isValid(42));
    }

    @Test
    public void datesAndTimesAcceptDigitFieldsOnly() {
        // Leading digit fields pass verify, while words and a three-digit time field fail; the
        // non-string 2006 fails as well.
        assertVerifies(new DateVerifier(), "2006", "June");
        assertVerifies(new DatetimeVerifier(), "2006", "noon");
        assertVerifies(new TimeVerifier(), "12", "123");
        assertFalse(new DateVerifier().isValid("2006"));
        assertFalse(new DatetimeVerifier().isValid("2006"));
        assertFalse(new TimeVerifier().isValid("12"));
        assertFalse(new DateVerifier().verify(2006));
    }
}
