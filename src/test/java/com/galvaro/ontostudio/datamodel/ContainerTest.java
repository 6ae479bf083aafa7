/*
 * Builds a fresh module container over a new OntoBroker connection before each test and checks its
 * contents mainly through completion, since a term shows up in getCompletionStrings only once a
 * committed statement uses it. Statements are added and removed inside transactionBegin and
 * transactionCommit pairs, and an abort drops the pending changes. DMUndoElement gets the changes
 * of a committed transaction as an event stack and replays them backward on undo and forward on
 * redo. The remaining tests check how CompletionElement sorts, the strings CompletionManager
 * produces, and how statements compare and print.
 */
package com.galvaro.ontostudio.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvaro.api.OntoBrokerManager;
import com.galvaro.config.DatamodelConfig;
import com.galvaro.datamodel.Datamodel;
import com.galvaro.exception.DataModelException;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;
import com.galvaro.ontostudio.datamodel.impl.CompletionManager;
import com.galvaro.ontostudio.datamodel.impl.DMUndoElement;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.datamodel.statements.Representation;
import com.galvaro.ontostudio.datamodel.statements.RootConcepts;
import com.galvaro.ontostudio.datamodel.statements.RuleStatement;
import com.galvaro.ontostudio.datamodel.statements.SubclassOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * The module container, undo and redo, completion and statements.
 */
public class ContainerTest {

    /**
     * Recreated in setUp for every test, so no statements carry over from one test to the next.
     */
    private IModuleContainer container;

    /**
     * Module term that every statement built by subclassOf belongs to; the default-namespace test
     * also uses it as its key.
     */
    private Term module;

    @Before
    public void setUp() throws Exception {
        container = new ModuleContainer(OntoBrokerManager.newConnection(new Datamodel(
                new DatamodelConfig(false), false)));
        // Identifier in the same quoted-namespace#local-name form that the completion tests use.
        module = container.createTerm("\"http://example.org/uni\"#m");
    }

    private Term term(String text) throws Exception {
        return container.createTerm(text);
    }

    /**
     * Built twice from the same names it gives equal statements, as
     * statementsCompareByKindArgumentsAndModule asserts; that equality is what lets
     * removeStatement match a statement added earlier.
     */
    private SubclassOf subclassOf(String sub, String sup) throws Exception {
        return new SubclassOf(term(sub), term(sup), module);
    }

    /**
     * Collects the text of each completion for the prefix; the 0 and the empty term array are
     * passed as they stand, and the order is whatever the container returns.
     */
    private List<String> complete(String start) throws Exception {
        List<String> result = new ArrayList<String>();
        for (CompletionElement element : container.getCompletionStrings(start, 0, new Term[0])) {
            result.add(element.getTerm().toString());
        }
        return result;
    }

    /**
     * Adds all given statements in one transaction; with no arguments it opens and commits an
     * empty transaction.
     */
    private void commit(Statement... statements) throws Exception {
        container.transactionBegin();
        for (Statement statement : statements) {
            container.addStatement(statement);
        }
        container.transactionCommit();
    }

    @Test
    public void changesOfATransactionTakeEffectAtCommitAndGoAtAbort() throws Exception {
        container.transactionBegin();
        container.addStatement(subclassOf("Person", "Agent"));
        // While the transaction is still open, the added statement is not yet visible to
        // completion.
        assertEquals(Arrays.asList(), complete("P"));
        container.transactionCommit();
        assertEquals(Arrays.asList("Person"), complete("P"));

        container.transactionBegin();
        container.removeStatement(subclassOf("Person", "Agent"));
        container.addStatement(subclassOf("Pet", "Agent"));
        // The abort drops both the removal and the add, so Pet never appears and Person is still
        // present.
        container.transactionAbort();
        assertEquals(Arrays.asList("Person"), complete("P"));

        // An empty commit changes nothing; Person stays until the removal below is committed.
        commit();
        container.transactionBegin();
        container.removeStatement(subclassOf("Person", "Agent"));
        container.transactionCommit();
        assertEquals(Arrays.asList(), complete("P"));
    }

    /**
     * Committing when no transaction was begun must throw DataModelException.
     */
    @Test(expected = DataModelException.class)
    public void commitWithoutTransactionFails() throws Exception {
        container.transactionCommit();
    }

    @Test
    public void completionMatchesAndSortsLocalNames() throws Exception {
        // Prefix B matches all four terms whatever their namespace; the expected order puts the
        // quoted 'Be me' first, then Bar, Beta and Bz.
        commit(subclassOf("\"http://b.org\"#Beta", "Bz"), subclassOf("'Be me'", "\"http://a.org\"#Bar"));
        assertEquals(Arrays.asList("'Be me'", "\"http://a.org\"#Bar", "\"http://b.org\"#Beta", "Bz"),
                complete("B"));
        // Be matches 'Be me' and Beta by local name, but not Bar and not Bz, so the namespace text
        // is not searched.
        assertEquals(Arrays.asList("'Be me'", "\"http://b.org\"#Beta"), complete("Be"));
    }

    @Test
    public void defaultNamespaceIsNullUntilSetAndDisposeDisconnects() throws Exception {
        // A fresh module has no default namespace.
        assertNull(container.getDefaultNamespace(module));
        container.setDefaultNamespace(module, "http://example.org/uni#");
        assertEquals("http://example.org/uni#", container.getDefaultNamespace(module));
        container.dispose();
        assertFalse(container.isConnected());
    }

    @Test
    public void undoElementReversesAndRepeatsAddsAndRemoves() throws Exception {
        SubclassOf person = subclassOf("Person", "Agent");
        SubclassOf student = subclassOf("Student", "Person");
        commit(person);
        container.transactionBegin();
        container.addStatement(student);
        container.removeStatement(person);
        container.transactionCommit();
        // The stack lists the committed changes in the order they were made: Student added, then
        // Person removed.
        DMUndoElement undo = new DMUndoElement(container, new EventStackElement[] {
                new EventStackElement(student, EventStackElement.ADD),
                new EventStackElement(person, EventStackElement.REMOVE) });
        assertEquals(Arrays.asList("Student"), complete("S"));
        // Undo reverses both changes, so the Student statement is gone and the Person statement is
        // back.
        undo.undo();
        assertEquals(Arrays.asList(), complete("S"));
        assertEquals(Arrays.asList("Person"), complete("P"));
        // Redo repeats them in order; Person still completes because the Student statement names
        // it as superclass, while Agent is gone with the removed Person statement.
        undo.redo();
        assertEquals(Arrays.asList("Student"), complete("S"));
        assertEquals(Arrays.asList("Person"), complete("P"));
        assertEquals(Arrays.asList(), complete("A"));
    }

    @Test
    public void undoElementReversesAndRepeatsAnAddThenAnIdChangeToAFunctionalTermInOrder() throws Exception {
        SubclassOf orca = subclassOf("Orca", "Whale");
        commit(subclassOf("Opossum", "Marsupial"));
        container.transactionBegin();
        container.addStatement(orca);
        // Renames Orca in the given statement to the functional term Orcinus(orca); after the
        // commit, O completes to that term and not to Orca.
        container.replaceTerm(new Statement[] { orca }, term("Orcinus(orca)"));
        container.transactionCommit();
        // An id-change element carries the statement and its new term; undo walks the stack
        // backward, so the rename is undone before the add.
        DMUndoElement undo = new DMUndoElement(container, new EventStackElement[] {
                new EventStackElement(orca, EventStackElement.ADD),
                new EventStackElement(orca, term("Orcinus(orca)")) });
        undo.undo();
        // After undo neither Orca nor Orcinus(orca) completes, only the earlier committed Opossum.
        assertEquals(Arrays.asList("Opossum"), complete("O"));
        undo.redo();
        // Redo adds Orca again and renames it, so only the functional term shows next to Opossum.
        assertEquals(Arrays.asList("Opossum", "Orcinus(orca)"), complete("O"));
    }

    @Test
    public void onlyGroundChangesAreUndoable() throws Exception {
        EventStackElement ground = new EventStackElement(subclassOf("A", "B"), EventStackElement.ADD);
        // The variable X as subclass makes this statement non-ground.
        EventStackElement open = new EventStackElement(new SubclassOf(new Variable("X"), term("B"),
                module), EventStackElement.ADD);
        assertTrue(new DMUndoElement(container, new EventStackElement[] { ground }).isUndoable());
        // A single non-ground element is enough to make the whole undo element not undoable.
        assertFalse(new DMUndoElement(container, new EventStackElement[] { ground, open })
                .isUndoable());
    }

    @Test
    public void completionElementsOrderTermsByLocalNameBeforeStrings() throws Exception {
        CompletionElement a = new CompletionElement(term("\"http://z.org\"#a"));
        CompletionElement b = new CompletionElement(term("\"http://a.org\"#b"));
        CompletionElement s = new CompletionElement("a", 2);
        CompletionElement t = new CompletionElement("b", 1);
        CompletionElement[] elements = { t, s, b, a };
        Arrays.sort(elements);
        // Term elements sort before string elements; terms compare by local name (a before b)
        // whatever their namespace, and strings by their text, so s still comes before t although
        // its number is 2 and t's is 1.
        assertEquals(Arrays.asList(a, b, s, t), Arrays.asList(elements));
    }

    @Test
    public void autocompleteStringsOfConstantsAndFunctionalTerms() throws Exception {
        String[] result = new String[2];
        CompletionManager.getDefault().createAutocompleteString(new Object[] { term("Person") },
                result);
        // The result array gets two strings, and for a plain constant both are its name.
        assertEquals(Arrays.asList("Person", "Person"), Arrays.asList(result));
        CompletionManager.getDefault().createAutocompleteString(new Object[] { term("'a b'") },
                result);
        // A quoted name keeps its quotes in the first string.
        assertEquals("'a b'", result[0]);
        CompletionManager.getDefault().createAutocompleteString(new Object[] { term("f('a b',c)") },
                result);
        // A functional term comes back exactly as written, in both slots.
        assertEquals(Arrays.asList("f('a b',c)", "f('a b',c)"), Arrays.asList(result));
    }

    @Test
    public void statementsCompareByKindArgumentsAndModule() throws Exception {
        assertEquals(subclassOf("A", "B"), subclassOf("A", "B"));
        // Swapping the arguments, changing the module, or changing the kind of statement each
        // breaks equality.
        assertFalse(subclassOf("A", "B").equals(subclassOf("B", "A")));
        assertFalse(new RootConcepts(term("A"), module).equals(new RootConcepts(term("A"), term("n"))));
        assertFalse(new RuleStatement(term("A"), term("B"), module).equals(subclassOf("A", "B")));
        // A variable in the module position makes the statement non-ground.
        assertFalse(new RootConcepts(term("A"), new Variable("M")).isGround());
        Representation label = new Representation(term("A"), term("en"), term("\"a\""), module);
        assertEquals(label, new Representation(term("A"), term("en"), term("\"a\""), module));
        // setValue changes the statement in place, so it no longer equals one built with the old
        // value.
        label.setValue(term("\"b\""));
        assertFalse(label.equals(new Representation(term("A"), term("en"), term("\"a\""), module)));
    }

    @Test
    public void ruleStatementTextHoldsIdentifierModuleAndUnquotedRule() throws Exception {
        RuleStatement rule = new RuleStatement(term("r1"), term("\"a(?X) :- b(?X).\""), module);
        // toString joins the identifier, the module and the rule text with its quotes removed,
        // with no separators in between.
        assertEquals("r1" + module + "a(?X) :- b(?X).", rule.toString());
    }
}
