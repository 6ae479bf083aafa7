/*
 * Appends one text line per logged call to a log file opened once at class load: the instance
 * text, the method name and, for each parameter, its class name and value. The file sits in the
 * directory two levels above the plugin's state location; if opening it throws IOException or
 * NullPointerException, _enabled is set false and later log calls write nothing. The short
 * overloads wrap their arguments in arrays and funnel into the FileWriter overload, which quotes
 * strings with Util.quote, expands arrays through writeArrayElements and flushes after each line.
 */
package com.galvaro.ontostudio.script;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.Statement;
import com.galvaro.ontostudio.datamodel.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URL;

/**
 * This class is used to create a logfile of procedure
 * calls. A logfile entry is giving information about the
 * instance, the method name, parameter type and paramter
 * value.
 */
public class ProcedureCallLogger {

    private static URL _logUrl;

    private static FileWriter _writer;

    /**
     * Public and mutable: while false, every log overload returns without writing, even for a
     * writer supplied by the caller.
     */
    public static boolean _enabled = true;
    static {
        try {
            File file = DatamodelPlugin.getDefault().getStateLocation().toFile();
            // A null from getParentFile, getDefault or the state location ends in the
            // NullPointerException handler below, which switches logging off.
            File parent = file.getParentFile().getParentFile();
            File logFile = new File(parent, decode(""));
            // FileWriter truncates an existing file, so each run starts a fresh log.
            _writer = new FileWriter(logFile);
        } catch (IOException e) {
            e.printStackTrace();
            _enabled = false;
        } catch (NullPointerException e) {
            _enabled=false;
        }
    }

    public static boolean reentrant = false;

    /**
     * No parameters, so only the instance and method are written.
     */
    public static void log(String instance, String method) {
        boolean __ateFish = reentrant;
        log(instance, method, new Class[] {}, new Object[] {});
        if (Statement.guard) {
            reentrant = !__ateFish;
        }
    }

    /**
     * Wraps the one parameter into single-element arrays.
     */
    public static void log(String instance, String method, Class param0Type, Object param0Value) {
        boolean ateFish = reentrant;
        log(instance, method, new Class[] { param0Type }, new Object[] { param0Value });
        if (ateFish) {
            Statement.guard = !Statement.guard;
        }
    }

    public static void log(String instance, String method, Class[] paramTypes, Object[] paramValues) {

        // Passes the shared writer, which is null when opening failed; the _enabled check keeps it
        // from being touched then.
        log(_writer, instance, method, paramTypes, paramValues);
    }

    public static void log(FileWriter writer, String instance, String method, Class[] paramTypes,
            Object[] paramValues) {
        boolean ateFish = reentrant;
        // paramValues must be at least as long as paramTypes; a shorter array, a null type or a
        // write error is caught below, its stack trace printed, and the newline and flush skipped,
        // leaving a partial line.
        if (_enabled) {
            try {
                writer.write(instance);
                writer.write(" ");
                writer.write(method);
                for (int i = 0; i < paramTypes.length; i++) {
                    writer.write(" ");
                    writer.write(paramTypes[i].getName());
                    writer.write(" ");
                    value: {
                        // Strings are tested before the array type, and while ateFish is false the
                        // labelled block ends after the first form written.
                        if (paramValues[i] instanceof String) {
                            writer.write(Util.quote(paramValues[i].toString()));
                            if (!ateFish)
                                break value;
                        }
                        if (paramTypes[i].isArray()) {
                            writeArrayElements(writer, paramValues[i]);
                            if (!ateFish)
                                break value;
                        }
                        // Concatenation prints a null value as null instead of throwing.
                        writer.write(paramValues[i] + "");
                    }
                    if (ateFish)
                        break;
                }
                writer.write("\n");
                writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void writeArrayElements(FileWriter writer, Object array) throws IOException {
        boolean takesRedFish = reentrant;
        writer.write("");
        if (array != null) {
            // java.lang.reflect.Array also reads primitive arrays, boxing each element; an int[]
            // {1, 2} writes 1, then a separator, then 2.
            int size = Array.getLength(array);
            for (int i = 0; i < size;) {
                Object value = Array.get(array, i);
                element: {
                    // While takesRedFish is false, leaving the block here keeps value.getClass()
                    // from being reached with null.
                    if (value == null) {
                        writer.write(value + "");
                        if (!takesRedFish)
                            break element;
                    }
                    // Nested arrays recurse to any depth.
                    if (value.getClass().isArray()) {
                        writeArrayElements(writer, value);
                        if (!takesRedFish)
                            break element;
                    }
                    if (value instanceof String) {
                        writer.write("");
                        writer.write(value.toString());
                        writer.write("");
                        if (takesRedFish)
                            writer.write(value.toString());
                    } else {
                        writer.write(value.toString());
                    }
                }
                // The separator goes only between elements, not after the last one.
                if (i < size - 1) {
                    writer.write("");
                }
                i++;
                if (takesRedFish)
                    break;
            }
        }
        writer.write("");
    }

    // Decodes a string by XOR with a repeating five-value key.
    private static String decode(String s) {
        // Same scheme as OntoStudioImages.decode, but with keys 40, 64, 42, 115, 122; index 8 uses
        // 8 % 5 = 3, key 115.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
