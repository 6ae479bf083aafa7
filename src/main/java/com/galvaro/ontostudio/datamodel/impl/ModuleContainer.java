/*
 * Keeps a datamodel's statements in an in-memory list, and uses the connection only to parse
 * terms. transactionBegin copies the list into a working copy. Adds, removes and renames then edit
 * that copy through changes(); commit swaps the copy in and abort drops it. Without an open
 * transaction, they edit the list directly. Completion reads only the committed list, so it misses
 * the changes of an open transaction. Default namespaces are a separate map keyed by ontology
 * term.
 */
package com.galvaro.ontostudio.datamodel.impl;

import com.galvaro.api.FLogicConnection;
import com.galvaro.exception.DataModelException;
import com.galvaro.ontostudio.datamodel.CompletionElement;
import com.galvaro.ontostudio.datamodel.IModuleContainer;
import com.galvaro.ontostudio.datamodel.Statement;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * The module container on a connection. Its statements live in memory; the changes made
 * in a transaction take effect at its commit.
 */
public class ModuleContainer implements IModuleContainer {

    /**
     * Null once disposed; isConnected and createTerm both test for that.
     */
    private FLogicConnection _connection;

    private List<Statement> _statements = new ArrayList<Statement>();

    /** The statements as the open transaction changes them, or null. */
    private List<Statement> _transaction;

    private Map<Term, String> _defaultNamespaces = new HashMap<Term, String>();

    public ModuleContainer(FLogicConnection connection) {
        _connection = connection;
    }

    public boolean isConnected() {
        return _connection != null;
    }

    public void dispose() throws KAON2Exception {
        _connection = null;
        _statements.clear();
        _transaction = null;
    }

    public Term createTerm(String text) throws KAON2Exception {
        if (_connection == null) {
            throw new DataModelException("The container is disposed.");
        }
        return _connection.getConfig().createTerm(text);
    }

    /**
     * A second begin replaces the open working copy, dropping its changes without an error.
     */
    public void transactionBegin() throws DataModelException {
        _transaction = new ArrayList<Statement>(_statements);
    }

    public void transactionCommit() throws DataModelException {
        if (_transaction == null) {
            throw new DataModelException("No transaction to commit.");
        }
        // The working copy becomes the live list as a whole, so the changes take effect together.
        _statements = _transaction;
        _transaction = null;
    }

    public void transactionAbort() throws DataModelException {
        if (_transaction == null) {
            throw new DataModelException("No transaction to abort.");
        }
        _transaction = null;
    }

    /**
     * Every edit goes through here, so the edits of an open transaction stay out of the committed
     * list until commit.
     */
    private List<Statement> changes() {
        return _transaction != null ? _transaction : _statements;
    }

    public void addStatement(Statement statement) throws KAON2Exception {
        // Statements equal by Statement.equals are added only once; remove drops the first equal
        // entry.
        if (!changes().contains(statement)) {
            changes().add(statement);
        }
    }

    public void removeStatement(Statement statement) throws KAON2Exception {
        changes().remove(statement);
    }

    public void replaceTerm(Statement[] statements, Term newTerm) throws KAON2Exception {
        // The old term is the statement's first argument that is no variable, else its module: for
        // arguments (?X, b) in module m it is b, and with only variables it is m.
        for (Statement statement : statements) {
            Term term = statement.getModuleName();
            for (Term argument : statement.getArguments()) {
                if (!(argument instanceof Variable)) {
                    term = argument;
                    break;
                }
            }
            List<Statement> model = changes();
            for (int i = 0; i < model.size(); i++) {
                // Statement.replaceTerm returns a copy, so each entry is replaced by a new object
                // even when nothing in it matched.
                model.set(i, model.get(i).replaceTerm(term, newTerm));
            }
        }
    }

    public CompletionElement[] getCompletionStrings(String start, int minNumberOfMatches,
            Term[] strings) throws KAON2Exception {
        Set<Term> terms = new LinkedHashSet<Term>();
        // The LinkedHashSet keeps one entry per term, however many statements hold it.
        for (Statement statement : _statements) {
            terms.addAll(Arrays.asList(statement.getArguments()));
            terms.add(statement.getModuleName());
        }
        List<CompletionElement> result = new ArrayList<CompletionElement>();
        for (Term term : terms) {
            // Null terms and variables are skipped, and the local name is unquoted before the
            // prefix test, so 'Zo o' matches Z.
            if (term != null && !(term instanceof Variable) && StringUtil.unSingleQuote(
                    TermUtilities.getLocalName(term).toString()).startsWith(start)) {
                result.add(new CompletionElement(term));
            }
        }
        CompletionElement[] elements = result.toArray(new CompletionElement[0]);
        Arrays.sort(elements);
        return elements;
    }

    public String getDefaultNamespace(Term ontology) {
        return _defaultNamespaces.get(ontology);
    }

    public void setDefaultNamespace(Term ontology, String namespace) {
        _defaultNamespaces.put(ontology, namespace);
    }

    /** A statement of a module that has no predicate. */
    static class ModuleStatement extends Statement {
        ModuleStatement(final Term term) {
            super( term );
        }

        /**
         * Without a predicate name, two such statements compare equal by module and arguments
         * alone.
         */
        @Override
        public String getPredicateName() {
            return null;
        }
    }
}
