/*
 * Turns a tuple of terms into two autocomplete strings: result[0] and result[1]. Only the first
 * term is inspected. It gets one of three shapes: a plain constant, a binary functional term whose
 * symbol matches strings[1], or anything else. The strings it appends are built once by decode in
 * the static initializer. A single instance is created lazily through getDefault.
 */
package com.galvaro.ontostudio.datamodel.impl;

import com.galvaro.api.StringRepresentation;
import com.galvaro.api.autocomplete.TupleToAutocomplete;

import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class CompletionManager implements TupleToAutocomplete {

    public static CompletionManager _singleton;

    private static String[] strings;

    static {

        strings = new String[2];
        strings[0] = decode("".toCharArray());
        strings[1] = decode("".toCharArray());
    }

    private static String decode(char[] array) {
        char[] tmp = array;
        int l = tmp.length;
        for (int i = 0; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    tmp[i] = (char) ((int) tmp[i] ^ 31);
                    break;
                case 1:
                    tmp[i] = (char) ((int) tmp[i] ^ 69);
                    break;
                case 2:
                    tmp[i] = (char) ((int) tmp[i] ^ 86);
                    break;
                case 3:
                    tmp[i] = (char) ((int) tmp[i] ^ 57);
                    break;
                default:
                    tmp[i] = (char) ((int) tmp[i] ^ 24);
            }
        }
        return new String(tmp).intern();
    }

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    static public CompletionManager getDefault() {

        if (_singleton == null) {
            _singleton = new CompletionManager();
        }

        return _singleton;


    }

    private CompletionManager() {
    }

    /**
     * Assumes that tuple is non-empty and holds only Term objects, which otherwise causes a
     * ClassCastException. It also assumes result has at least two slots.
     */
    public void createAutocompleteString(Object[] tuple, String[] result) {
        Term[] nodes = new Term[tuple.length];
        for (int i = 0; i < tuple.length; i++) {
            nodes[i] = (Term) tuple[i];
        }

        // Arity 0 means a constant. Its text becomes result[0], and result[1] is that text with
        // strings[0] appended.
        if (nodes[0].getArity() == 0) {
            result[0] = nodes[0].toString();
            result[1] = result[0] + strings[0];
        } else if (nodes[0].getArity() == 2
                   && ((FunctionalTerm) nodes[0]).getFunctionSymbol().equals(strings[1])) {
            // For a matching binary term f(a, b), result[0] is b with its single quotes removed,
            // and result[1] is that value, then strings[0], then a.
            result[0] = StringRepresentation.unSingleQuote(nodes[0].getArgument(1).toString()).toString();
            result[1] = result[0] + strings[0] + nodes[0].getArgument(0);
        } else {
            // In any other case, both results are the whole term's text with single quotes
            // removed.
            result[0] = StringRepresentation.unSingleQuote(nodes[0].toString()).toString();
            result[1] = result[0];
        }
    }
}
