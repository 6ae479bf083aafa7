/*
 * Stand-in for the KAON2 logic API, which no registry serves: own code written from the
 * project's callers, not the maker's library.
 */
package org.semanticweb.kaon2.api;

import com.galvaro.datamodel.termparser.ParseException;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Creates terms from their text: a constant ns#local or local (a name may be quoted, a
 * namespace may be quoted or bare), a functional term f(a,b) and a variable ?X.
 */
public class KAON2Factory {

    private static final String DELIMITERS = "#(),\"' \t\r\n";

    public Term groundTerm(String text, Namespaces namespaces) throws KAON2Exception {
        int[] pos = { 0 };
        Term term = parseTerm(text, pos);
        skipBlanks(text, pos);
        if (pos[0] != text.length()) {
            throw new ParseException("Unexpected text at " + pos[0] + ": " + text);
        }
        return term;
    }

    private Term parseTerm(String text, int[] pos) throws ParseException {
        skipBlanks(text, pos);
        if (pos[0] < text.length() && text.charAt(pos[0]) == '?') {
            pos[0]++;
            return new Variable(parseName(text, pos));
        }
        String namespace = null;
        String name = parseName(text, pos);
        if (pos[0] < text.length() && text.charAt(pos[0]) == '#') {
            pos[0]++;
            namespace = name.startsWith("\"") ? name.substring(1, name.length() - 1) : name;
            name = parseName(text, pos);
        }
        if (pos[0] >= text.length() || text.charAt(pos[0]) != '(') {
            return new Term(namespace, name);
        }
        List<Term> arguments = new ArrayList<Term>();
        do {
            pos[0]++;
            arguments.add(parseTerm(text, pos));
            skipBlanks(text, pos);
        } while (pos[0] < text.length() && text.charAt(pos[0]) == ',');
        if (pos[0] >= text.length() || text.charAt(pos[0]) != ')') {
            throw new ParseException("Missing ')' in " + text);
        }
        pos[0]++;
        return new FunctionalTerm(namespace, name, arguments.toArray(new Term[0]));
    }

    /** A quoted name, quotes kept, or a run of characters up to a delimiter. */
    private String parseName(String text, int[] pos) throws ParseException {
        int start = pos[0];
        if (start < text.length() && (text.charAt(start) == '"' || text.charAt(start) == '\'')) {
            char quote = text.charAt(start);
            int i = start + 1;
            while (i < text.length() && text.charAt(i) != quote) {
                i += text.charAt(i) == '\\' ? 2 : 1;
            }
            if (i >= text.length()) {
                throw new ParseException("Unterminated quote in " + text);
            }
            pos[0] = i + 1;
        } else {
            while (pos[0] < text.length() && DELIMITERS.indexOf(text.charAt(pos[0])) < 0) {
                pos[0]++;
            }
            if (pos[0] == start) {
                throw new ParseException("Name expected at " + start + ": " + text);
            }
        }
        return text.substring(start, pos[0]);
    }

    private static void skipBlanks(String text, int[] pos) {
        while (pos[0] < text.length() && Character.isWhitespace(text.charAt(pos[0]))) {
            pos[0]++;
        }
    }
}
