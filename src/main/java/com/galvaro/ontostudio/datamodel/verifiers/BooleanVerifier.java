/*
 * Checks whether a value's text spells a boolean literal, in two strengths. verify accepts any
 * prefix of the words true or false, as while typing, and isValid requires an exact match. Either
 * failure stores a localized message, which getErrorMessage then returns.
 */
package com.galvaro.ontostudio.datamodel.verifiers;

import com.galvaro.ontostudio.datamodel.IDatatypeValueVerifier;
import com.galvaro.ontostudio.datamodel.Messages;

public class BooleanVerifier implements IDatatypeValueVerifier {
    /**
     * The literal texts come from Boolean, so matching is case-sensitive: True or TRUE fails both
     * checks.
     */
    private static final String trueString = Boolean.TRUE.toString();
    private static final String falseString = Boolean.FALSE.toString();
    /**
     * Set only when a check fails and never cleared, so it keeps the last failure's message even
     * after later successes.
     */
    private String errorMessage;

    private static String messageKey = decode("");//$NON-NLS-1$

    // restores the obfuscated message key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public boolean verify(Object value) {
        // This is a prefix test: tr passes here but fails isValid. A null value throws from
        // toString.
        if (!falseString.startsWith(value.toString())
                && !trueString.startsWith(value.toString())) {
            errorMessage = Messages.getString(messageKey);
            return false;
        } else
            return true;
    }

    public boolean isValid(Object value) {
        if (!falseString.equals(value.toString())
                && !trueString.equals(value.toString())) {
            errorMessage = Messages.getString(messageKey);
            return false;
        } else
            return true;
    }



    public String getErrorMessage() {
        return errorMessage;
    }
}
