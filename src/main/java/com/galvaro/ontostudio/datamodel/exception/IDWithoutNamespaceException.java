/*
 * Exception for an ID that has no namespace. The exception's message comes from
 * Messages.getString, and its error code is a fixed string. Both are built once in the static
 * initializer through xorChars and then decode, each of which XORs chars with small constants.
 */
package com.galvaro.ontostudio.datamodel.exception;

import com.galvaro.ontostudio.datamodel.Messages;

public class IDWithoutNamespaceException extends ControlException {

    private static final long serialVersionUID = 1820166124167996795L;

    /**
     * Exception thrown if an ID without namespace is used.
     */
    public IDWithoutNamespaceException() {
        // The constructor takes no arguments, so every instance carries the same message text.
        super(messageText);
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }
    private final static String errorCode;
    private final static String messageText;

    static {
        errorCode = decode(xorChars(""));

        // The Messages lookup key is built through xorChars and decode before the lookup.
        messageText = Messages.getString(decode(xorChars("")));
    }

    // Short strings get their first character masked separately
    private static char[] xorChars(String string) {
        char[] toCharArray = string.toCharArray();
        if (toCharArray.length == 1) {
            toCharArray[0] ^= 72;
        }
        return toCharArray;
    }

    /**
     * Mutates the passed array. The key cycles every five positions over 11, 28, 14, 7, 72. For
     * example, index 5 wraps back to key 11.
     */
    private static String decode(char[] array) {
        char[] tmp = array;
        int l = tmp.length;
        for (int i = 0; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    tmp[i] = (char) ((int) tmp[i] ^ 11);
                    break;
                case 1:
                    tmp[i] = (char) ((int) tmp[i] ^ 28);
                    break;
                case 2:
                    tmp[i] = (char) ((int) tmp[i] ^ 14);
                    break;
                case 3:
                    tmp[i] = (char) ((int) tmp[i] ^ 7);
                    break;
                default:
                    tmp[i] = (char) ((int) tmp[i] ^ 72);
            }
        }
        return new String(tmp).intern();
    }
}
