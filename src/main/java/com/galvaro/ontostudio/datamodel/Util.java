package com.galvaro.ontostudio.datamodel;

import com.galvaro.utils.StringUtil;

/**
 * String utilities of the plug-in.
 */
public class Util {

    /**
     * Puts the string in double quotes, escaping the quotes and backslashes in it.
     */
    public static String quote(String s) {
        return StringUtil.quote(s);
    }
}
