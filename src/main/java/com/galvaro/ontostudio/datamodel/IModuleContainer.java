package com.galvaro.ontostudio.datamodel;

import com.galvaro.exception.DataModelException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A container of the modules of a datamodel: their statements and default namespaces.
 */
public interface IModuleContainer {

    boolean isConnected();

    void dispose() throws KAON2Exception;

    Term createTerm(String text) throws KAON2Exception;

    void transactionBegin() throws DataModelException;

    void transactionCommit() throws DataModelException;

    void transactionAbort() throws DataModelException;

    void addStatement(Statement statement) throws KAON2Exception;

    void removeStatement(Statement statement) throws KAON2Exception;

    /**
     * Renames, in the statements of the model, the term that each given statement holds as
     * its first non-variable argument, or else as its module name, to <code>newTerm</code>.
     */
    void replaceTerm(Statement[] statements, Term newTerm) throws KAON2Exception;

    /**
     * Returns the terms of the model's statements whose local name starts with
     * <code>start</code>, sorted.
     */
    CompletionElement[] getCompletionStrings(String start, int minNumberOfMatches, Term[] strings)
            throws KAON2Exception;

    String getDefaultNamespace(Term ontology);

    void setDefaultNamespace(Term ontology, String namespace);
}
