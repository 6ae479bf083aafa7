package com.galvaro.ontostudio.datamodel.exception;

import com.galvaro.ontostudio.datamodel.Messages;

public class WrongIDException extends ControlException {

    private static final long serialVersionUID = -8033317866752366409L;

    /**
     * Exception to signalize that an ID is wrong.
     *
     * @param id   The ID that is used.
     */
    public WrongIDException(String id) {
        super(messagePrefix + strings[0] + id + strings[1]);
    }

    /**
     * Exception to signalize that an ID is wrong.
     *
     * @param id         The ID that is used.
     * @param unifiedId  The ID after unification
     */
    public WrongIDException(String id, String unifiedId) {
        super(messagePrefix + strings[0] + id + strings[2] + unifiedId);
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
        strings = new String[3];
        strings[0] = decode(xorChars(""));
        strings[1] = decode(xorChars(""));
        strings[2] = decode(xorChars(""));

        messagePrefix = Messages.getString(decode(xorChars("")));
    }

    // Short strings get their first character masked separately
    private static char[] xorChars(String string) {
        char[] toCharArray = string.toCharArray();
        if (toCharArray.length == 1) {
            toCharArray[0] ^= 33;
        }
        return toCharArray;
    }

    private static String decode(char[] array) {
        char[] tmp = array;
        int l = tmp.length;
        for (int i = 0; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    tmp[i] = (char) ((int) tmp[i] ^ 71);
                    break;
                case 1:
                    tmp[i] = (char) ((int) tmp[i] ^ 43);
                    break;
                case 2:
                    tmp[i] = (char) ((int) tmp[i] ^ 28);
                    break;
                case 3:
                    tmp[i] = (char) ((int) tmp[i] ^ 11);
                    break;
                default:
                    tmp[i] = (char) ((int) tmp[i] ^ 33);
            }
        }
        return new String(tmp).intern();
    }
}
