/*
 * Normalizes namespace text and holds the flipEnabled flag that the other utilities in this
 * package read.
 */
package com.galvaro.ontostudio.datamodel.util;

import com.galvaro.utils.StringUtil;

public class NamespaceUtil {
    
    public static String validateNamespace(String namespace) {
        
        String unquotedNamespace = StringUtil.unQuote(namespace);
        // A namespace whose unquoted form does not end in #, / or : gets '#' appended and is
        // quoted; otherwise the argument is returned exactly as passed. Empty unquoted text makes
        // charAt throw StringIndexOutOfBoundsException.
        char lastChar = unquotedNamespace.charAt(unquotedNamespace.length() - 1);
        if (lastChar != '#' && lastChar != '/' && lastChar != ':')
            return StringUtil.quote(unquotedNamespace + '#');
        else
            return namespace;
        
    }
    
    public static boolean flipEnabled = false;
    
}
