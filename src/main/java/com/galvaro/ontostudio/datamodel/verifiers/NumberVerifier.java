/*
 * Checks that a value's text parses as a double. verify also accepts blank text and records a
 * message on failure, whereas isValid rejects blank text and leaves the message untouched.
 */
package com.galvaro.ontostudio.datamodel.verifiers;

import com.galvaro.ontostudio.datamodel.IDatatypeValueVerifier;
import com.galvaro.ontostudio.datamodel.Messages;

public class NumberVerifier implements IDatatypeValueVerifier {
    private String errorMessage;

    private static String messageKey = decode("");//$NON-NLS-1$

    // restores the obfuscated message key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 6;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public boolean verify(Object value) {
        if (value.toString().trim().length() == 0) {
            return true;
        } else {
            try {
                // Double.parseDouble trims surrounding whitespace and accepts forms such as 1e3,
                // NaN and Infinity, so all of these pass.
                Double.parseDouble(value.toString());
                return true;
            } catch (NumberFormatException e) {
                errorMessage = Messages.getString(messageKey);
                return false;
            }
        }
    }

    /**
     * Unlike verify, blank text fails here, because parsing it throws.
     */
    public boolean isValid(Object value) {
        try {
            Double.parseDouble(value.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
