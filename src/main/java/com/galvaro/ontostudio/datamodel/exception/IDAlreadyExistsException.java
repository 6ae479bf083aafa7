/*
 * Exception for an ID that is already in use. The exception's message is a localized prefix,
 * fetched through Messages, followed by the ID wrapped between two fixed strings. All of these
 * strings and the error code are built once in the static initializer by passing a character array
 * through xorChars and then decode. Class initialization finishes before any constructor runs, so
 * the strings are set by the time a message is assembled.
 */
package com.galvaro.ontostudio.datamodel.exception;

import com.galvaro.ontostudio.datamodel.Messages;

/**
 * This exception signalizes that an ID is used.
 */
public class IDAlreadyExistsException extends ControlException {

    private static final long serialVersionUID = -2757844840364417011L;

    /**
     * Exception to signalize that an ID is used.
     *
     * @param id The ID that is used.
     */
    public IDAlreadyExistsException(String id) {
        // The ID sits between strings[1] and strings[0], in that order.
        super(messagePrefix + strings[1] + id + strings[0]);
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }
    private final static String errorCode;
    private final static String messagePrefix;
    private static String[] strings;

    static {
        errorCode = decode(xorChars(""));
        strings = new String[2];
        strings[0] = decode(xorChars(""));
        strings[1] = decode(xorChars(""));

        // The lookup key for Messages.getString is built through the same xorChars and decode
        // steps.
        messagePrefix = Messages.getString(decode(xorChars("")));
    }

    // Short strings get their first character masked separately
    private static char[] xorChars(String string) {
        char[] toCharArray = string.toCharArray();
        if (toCharArray.length == 1) {
            toCharArray[0] ^= 110;
        }
        return toCharArray;
    }

    /**
     * Works on the given array in place, since tmp is the same array. Each char is XORed with a
     * key picked by its index mod 5. For example, index 7 gives 7 % 5 = 2, so key 68.
     */
    private static String decode(char[] array) {
        char[] tmp = array;
        int l = tmp.length;
        for (int i = 0; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    tmp[i] = (char) ((int) tmp[i] ^ 22);
                    break;
                case 1:
                    tmp[i] = (char) ((int) tmp[i] ^ 30);
                    break;
                case 2:
                    tmp[i] = (char) ((int) tmp[i] ^ 68);
                    break;
                case 3:
                    tmp[i] = (char) ((int) tmp[i] ^ 107);
                    break;
                default:
                    tmp[i] = (char) ((int) tmp[i] ^ 110);
            }
        }
        // intern() hands back the pooled instance for equal text.
        return new String(tmp).intern();
    }
}
