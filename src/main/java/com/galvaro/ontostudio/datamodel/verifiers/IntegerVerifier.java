/*
 * Checks that a value's text parses as a Java int. verify also accepts blank text and records a
 * message on failure, while isValid rejects blank text and records nothing.
 */
package com.galvaro.ontostudio.datamodel.verifiers;

import com.galvaro.ontostudio.datamodel.IDatatypeValueVerifier;
import com.galvaro.ontostudio.datamodel.Messages;

public class IntegerVerifier implements IDatatypeValueVerifier {
    private String errorMessage;

    private static String messageKey = decode("");//$NON-NLS-1$

    // restores the obfuscated message key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 72;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public boolean verify(Object value) {
        // Whitespace-only text counts as no value and passes. Non-blank text is parsed without
        // trimming, so a padded number such as " 5" fails.
        if (value.toString().trim().length() == 0) {
            return true;
        } else {
            try {
                // Values outside the int range, such as 3000000000, and decimals such as 1.5 both
                // throw here and fail.
                Integer.parseInt(value.toString());
                return true;
            } catch (NumberFormatException e) {
                errorMessage = Messages.getString(messageKey);
                return false;
            }
        }
    }

    /**
     * A null value throws from toString in both methods.
     */
    public boolean isValid(Object value) {
        try {
            Integer.parseInt(value.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
