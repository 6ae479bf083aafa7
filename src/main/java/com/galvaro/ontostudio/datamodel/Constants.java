/*
 * Holds namespace and predicate name constants whose text is computed when the class loads by
 * XOR-decoding encoded literals. Each result is interned.
 */
package com.galvaro.ontostudio.datamodel;

/**
 * A container for system wide constants.
 */
public class Constants {	
	
    public static final String SYSTEM_MAPPING_NAMESPACE =
        decodeString(decodeChars(""));
    public static final String PREDICATE_GROUNDEDINPUT =
        decodeString(decodeChars(""));
    public static final String PREDICATE_TOBEGROUNDEDINPUT =
        decodeString(decodeChars(""));
    public static String SYSTEM_INTERNAL_NAMESPACE =
        decodeString(decodeChars(""));
    public static final String PREDICATE_TOBEGROUNDED =
        decodeString(decodeChars(""));
    public static final String PREDICATE_GROUNDED =
        decodeString(decodeChars(""));
    public static String AXIOMS_NAMESPACE =
        decodeString(decodeChars(""));

    // single-character input gets an extra XOR
    private static char[] decodeChars(String str) {
       char[] data = str.toCharArray();
       int length;
       do {
           length = data.length;
           if (length != 1) {
               return data;
           }
       } while (length == 0);
       data[0] ^= 0x5f;
       return data;
    }

    private static String decodeString(char[] data) {
        int n = data.length;
        int i = 0;
        while (i < n) {
            // Each character is XORed with a key chosen by its position modulo 5, so keys repeat
            // every five characters; positions 0 and 5 share one key. XOR is its own inverse, so
            // the same pass both encodes and decodes.
            data[i] ^= (i%5==3?'R':i%5==2?'4':i%5==1?'^':i%5==0?'2':'_');
            i++;
        }
        // Interning makes the result the same instance as any equal string constant.
        return new String(data).intern();
    }

}
