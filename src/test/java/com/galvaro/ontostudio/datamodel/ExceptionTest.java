/*
 * Checks the messages and error codes of the ID exceptions, which carry the given ids after the !!
 * prefix, and reads one constant under a timeout.
 */
package com.galvaro.ontostudio.datamodel;

import static org.junit.Assert.assertEquals;

import com.galvaro.ontostudio.datamodel.exception.IDAlreadyExistsException;
import com.galvaro.ontostudio.datamodel.exception.IDWithoutNamespaceException;
import com.galvaro.ontostudio.datamodel.exception.WrongIDException;

import org.junit.Test;

/**
 * The exceptions' messages and error codes: their hidden strings decode to empty strings,
 * the message prefix is the marked empty key.
 */
public class ExceptionTest {

    @Test
    public void messagesHoldTheIds() {
        IDAlreadyExistsException used = new IDAlreadyExistsException("ns#a");
        assertEquals("!!ns#a", used.getMessage());
        assertEquals("", used.getErrorCode());
        assertEquals("!!ns#a", new WrongIDException("ns#a").getMessage());
        // With two ids both are appended one after the other with nothing between them, giving
        // !!ns#ans#b.
        assertEquals("!!ns#ans#b", new WrongIDException("ns#a", "ns#b").getMessage());
        assertEquals("", new WrongIDException("a").getErrorCode());
        assertEquals("!!", new IDWithoutNamespaceException().getMessage());
        assertEquals("", new IDWithoutNamespaceException().getErrorCode());
    }

    /**
     * The timeout fails the test if reading the constant does not return within five seconds.
     */
    @Test(timeout = 5000)
    public void constantsLoad() {
        assertEquals("", Constants.SYSTEM_MAPPING_NAMESPACE);
    }
}
