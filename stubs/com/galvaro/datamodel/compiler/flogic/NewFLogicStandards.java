/*
 * Stand-in for the F-Logic inference engine API, which no registry serves: own code written
 * from the project's callers, not the maker's library.
 */
package com.galvaro.datamodel.compiler.flogic;

import java.util.Arrays;

/**
 * The standard datatypes: the XML Schema ones.
 */
public class NewFLogicStandards {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema#";

    private static final String[] DATATYPES = { XSD + "string", XSD + "integer", XSD + "decimal",
            XSD + "double", XSD + "float", XSD + "boolean", XSD + "date", XSD + "time",
            XSD + "dateTime" };

    public static String[] getDataTypes() {
        return DATATYPES.clone();
    }

    public static boolean isStandardDatatype(String namespace, String localName) {
        return Arrays.asList(DATATYPES).contains(namespace + "#" + localName);
    }
}
