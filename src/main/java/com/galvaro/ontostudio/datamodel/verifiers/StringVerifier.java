/*
 * Accepts a value only when it is a String instance. verify also records a message for any other
 * type, which getErrorMessage then returns.
 */
package com.galvaro.ontostudio.datamodel.verifiers;

import com.galvaro.ontostudio.datamodel.IDatatypeValueVerifier;
import com.galvaro.ontostudio.datamodel.Messages;

public class StringVerifier implements IDatatypeValueVerifier {
    private String errorMessage;

    private static String messageKey = decode("");//$NON-NLS-1$

    // restores the obfuscated message key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public boolean verify(Object value) {
        // The content is not examined. A null value fails the instanceof test and so fails without
        // throwing, as does a StringBuilder holding text.
        if(value instanceof String)
            return true;
        else {
            errorMessage = Messages.getString(messageKey);
            return false;
        }
    }

    public boolean isValid(Object value) {
        if(value instanceof String)
            return true;
        else
            return false;
    }

    /**
     * Holds the message from the last failed verify and stays set after later successes; isValid
     * never changes it.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

}
