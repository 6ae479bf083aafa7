/*
 * Exercises static helpers in separate tests that share no state. IDTermUtil builds identifier
 * terms from a namespace and a local name or from a URI, and TermUtilities reads the parts back.
 * NamespaceUtil adds a separator to a namespace. Intersector splits two collections into their
 * common part and two rests, and ItemSorter sorts arrays, vectors and rows of vectors by the text
 * of their items.
 */
package com.galvaro.ontostudio.datamodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.ontostudio.datamodel.util.IDTermUtil;
import com.galvaro.ontostudio.datamodel.util.Intersector;
import com.galvaro.ontostudio.datamodel.util.ItemSorter;
import com.galvaro.ontostudio.datamodel.util.NamespaceUtil;
import com.galvaro.util.TermUtilities;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Identifiers, namespaces and collections.
 */
public class UtilTest {

    @Test
    public void identifiersAreBuiltFromNamespaceAndLocalName() throws Exception {
        Term person = IDTermUtil.createIdentifier("http://a.org/x", "Person");
        assertEquals("http://a.org/x", TermUtilities.getNamespace(person));
        assertEquals("Person", TermUtilities.getLocalName(person).toString());
        // Namespace and local name may also be given as one string split at #; both ways give
        // equal terms.
        assertEquals(person, IDTermUtil.createIdentifier("http://a.org/x#Person"));
        // With a null namespace only the local name is used, and a name containing a space is
        // quoted.
        Term plain = IDTermUtil.createIdentifier(null, "my class");
        assertNull(TermUtilities.getNamespace(plain));
        assertEquals("'my class'", plain.toString());
    }

    @Test
    public void urisBecomeQuotedNamespaces() throws Exception {
        Term person = IDTermUtil.uriToTerm("http://a.org/x#Person");
        // Unlike createIdentifier, uriToTerm keeps the # as part of the namespace.
        assertEquals("http://a.org/x#", TermUtilities.getNamespace(person));
        assertEquals("Person", TermUtilities.getLocalName(person).toString());
        // A URI without # becomes a quoted string term.
        assertEquals("\"urn\"", IDTermUtil.uriToTerm("urn").toString());
    }

    @Test(expected = ParseException.class)
    public void unparsableIdentifierIsRefused() throws Exception {
        // The unclosed parenthesis in the namespace makes parsing fail with ParseException.
        IDTermUtil.createIdentifier("f(a", "b");
    }

    @Test
    public void namespacesGetASeparator() {
        // A namespace with no trailing separator gets #, placed inside the quotes when it is
        // quoted; one that ends in / is left as it is.
        assertEquals("\"http://a.org/x#\"", NamespaceUtil.validateNamespace("\"http://a.org/x\""));
        assertEquals("\"http://a.org/x#\"", NamespaceUtil.validateNamespace("http://a.org/x"));
        assertEquals("http://a.org/x/", NamespaceUtil.validateNamespace("http://a.org/x/"));
    }

    @Test
    public void intersectorSplitsIntersectionAndRests() {
        // a,b,c against b,c,d gives the intersection b,c, first rest a and second rest d, so the
        // collections are not equal.
        Intersector sets = new Intersector(Arrays.asList("a", "b", "c"), Arrays.asList("b", "c", "d"));
        assertEquals(new HashSet<Object>(Arrays.asList("b", "c")), sets.getIntersection());
        assertEquals(new HashSet<Object>(Arrays.asList("a")), sets.getFirstRest());
        assertEquals(new HashSet<Object>(Arrays.asList("d")), sets.getSecondRest());
        assertFalse(sets.isEqual());
        // Order does not matter for equality.
        assertTrue(new Intersector(new Object[] { "a", "b" }, new Object[] { "b", "a" }).isEqual());
        // With a null second collection the intersection is null rather than empty, and the whole
        // first collection goes to the first rest.
        Intersector one = new Intersector(new Object[] { "a" }, null);
        assertNull(one.getIntersection());
        assertEquals(new HashSet<Object>(Arrays.asList("a")), one.getFirstRest());
        assertFalse(one.isEqual());
    }

    @Test
    public void itemSorterSortsArraysVectorsAndRows() {
        // Items compare by toString, so this object sorts as banana between apple and fig, and the
        // two apples end up next to each other.
        Object banana = new Object() {
            public String toString() {
                return "banana";
            }
        };
        Object[] items = { "pear", banana, "apple", "fig", "apple" };
        ItemSorter.quickSort(items);
        assertArrayEquals(new Object[] { "apple", "apple", banana, "fig", "pear" }, items);
        Vector<Object> vector = new Vector<Object>(Arrays.asList("b", "c", "a"));
        ItemSorter.quickSort(vector);
        assertEquals(Arrays.asList("a", "b", "c"), vector);
        Vector<Object> rows = new Vector<Object>();
        for (String[] row : new String[][] { { "1", "z" }, { "2", "x" }, { "3", "y" } }) {
            rows.add(new Vector<Object>(Arrays.asList(row)));
        }
        // With a column index each row is a vector, and rows are sorted by the element at that
        // index: x, y, z gives the rows 2, 3, 1.
        ItemSorter.quickSort(rows, 1);
        assertEquals("[[2, x], [3, y], [1, z]]", rows.toString());
    }
}
