/*
 * Undo entry that replays a batch of recorded model changes against a module container. undo walks
 * the batch backwards and applies the inverse of each change. redo walks it forwards and reapplies
 * each change. Each pass runs inside one container transaction. If the pass fails, the transaction
 * is aborted and the cause is wrapped in an UndoFailedException whose message comes from Messages.
 */
package com.galvaro.ontostudio.datamodel.impl;

import com.galvaro.exception.DataModelException;
import com.galvaro.ontostudio.datamodel.IModuleContainer;
import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.Statement;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class DMUndoElement implements IUndoElement {

    private IModuleContainer _container;

    private EventStackElement[] _elements;

    private boolean _undoDone = false;

    static private String[] strings;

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
                    tmp[i] = (char) ((int) tmp[i] ^ 53);
                    break;
                case 1:
                    tmp[i] = (char) ((int) tmp[i] ^ 105);
                    break;
                case 2:
                    tmp[i] = (char) ((int) tmp[i] ^ 21);
                    break;
                case 3:
                    tmp[i] = (char) ((int) tmp[i] ^ 126);
                    break;
                default:
                    tmp[i] = (char) ((int) tmp[i] ^ 102);
            }
        }
        return new String(tmp).intern();
    }

    public DMUndoElement(final IModuleContainer container, final EventStackElement[] elements) {
        _container = container;
        _elements = elements;
    }

    public IModuleContainer getContainer() {
        return _container;
    }

    /**
     * Running inside a single transaction means the container either commits all the inverse
     * operations or aborts them together.
     */
    public void undo() throws UndoFailedException {
        try {
            _container.transactionBegin();
            // The batch goes in reverse order so that later changes are undone before the earlier
            // changes they may depend on.
            for (int i = _elements.length - 1; i >= 0; i--) {
                switch (_elements[i]._type) {
                    case EventStackElement.ADD:
                        _container.removeStatement(_elements[i]._statement);
                        break;
                    // COMPLETE_ID_CHANGE entries are skipped here. redo has no case for them
                    // either.
                    case EventStackElement.COMPLETE_ID_CHANGE:
                        break;
                    case EventStackElement.REMOVE:
                        _container.addStatement(_elements[i]._statement);
                        break;
                    case EventStackElement.ID_CHANGE:
                        // t becomes the first non-variable argument of the recorded statement. If
                        // every argument is a variable, t falls back to the module name when that
                        // is non-null.
                        Term t = null;
                        final Statement s1 = _elements[i]._statement;
                        for (int x = 0; x < s1.getArguments().length; x++) {
                            if (!(s1.getArguments()[x] instanceof Variable)) {
                                t = s1.getArguments()[x];
                                break;
                            }
                        }

                        if (t == null && s1.getModuleName() instanceof Term) {
                            t = s1.getModuleName();
                        }

                        // Builds a copy of the statement with _newId in every non-variable
                        // position. Then replaceTerm is called with t, which reverses redo's call
                        // of replaceTerm(statement, _newId).
                        final Statement s2 = rebuildStatement(s1, _elements[i]._newId);
                        _container.replaceTerm(new Statement[] { s2 }, t);

                        break;
                }
            }
            _container.transactionCommit();
            _undoDone = true;
        } catch (final Exception e) {
            try {
                _container.transactionAbort();
            } catch (DataModelException e1) {
                e1.printStackTrace();
            }
            throw new UndoFailedException(Messages.getString(strings[0]), e);
        }
    }

    /**
     * Reapplies the batch in recorded order within one transaction. ADD adds the statement and
     * REMOVE removes it. ID_CHANGE swaps in _newId.
     */
    public void redo() throws UndoFailedException {
        try {
            _container.transactionBegin();
            for (int i = 0; i < _elements.length; i++) {
                switch (_elements[i]._type) {
                    case EventStackElement.ADD:
                        _container.addStatement(_elements[i]._statement);
                        break;
                    case EventStackElement.REMOVE:
                        _container.removeStatement(_elements[i]._statement);
                        break;
                    case EventStackElement.ID_CHANGE:
                        final Statement s2 = _elements[i]._statement;
                        _container.replaceTerm(new Statement[] { s2 }, _elements[i]._newId);
                        break;
                }
            }
            _container.transactionCommit();
            _undoDone = false;
        } catch (final KAON2Exception e) {
            try {
                _container.transactionAbort();
            } catch (DataModelException e1) {
                e1.printStackTrace();
            }
            throw new UndoFailedException(Messages.getString(strings[1]), e);
        }
    }

    /**
     * Returns true only when every element's statement is ground. An empty batch therefore returns
     * true.
     */
    public boolean isUndoable() {

        for (int i = 0; i < _elements.length; i++) {
            if (!_elements[i]._statement.isGround()) {
                return false;
            }
        }

        return true;
    }

    public boolean isRedoable() {
        return true;
    }

    /**
     * Builds a statement of the same concrete class with newTerm in every non-variable argument
     * and also in the module name when that is neither null nor a variable. Variables are left
     * untouched.
     */
    private Statement rebuildStatement(final Statement statement, final Term newTerm) throws Exception {
        final Term[] arguments = statement.getArguments();
        Term namedModuleName = statement.getModuleName();

        for (int y = 0; y < arguments.length; y++) {
            if (!(arguments[y] instanceof Variable)) {
                // Writes into the array returned by getArguments.
                arguments[y] = newTerm;
            }
        }

        if (namedModuleName != null && !(namedModuleName instanceof Variable)) {
            namedModuleName = newTerm;
        }

        Class<?>[] constructorParamClasses = null;
        Object[] constructorArguments = null;

        // A non-null module name adds one trailing Term parameter. For example, two arguments plus
        // a module need a constructor taking (Term, Term, Term).
        if (namedModuleName != null) {
            constructorParamClasses = new Class[arguments.length + 1];
            constructorParamClasses[arguments.length] = Term.class;
            constructorArguments = new Object[arguments.length + 1];
            constructorArguments[arguments.length] = namedModuleName;
        } else {
            constructorParamClasses = new Class[arguments.length];
            constructorArguments = new Object[arguments.length];
        }

        for (int i = 0; i < arguments.length; i++) {
            constructorParamClasses[i] = Term.class;
            constructorArguments[i] = arguments[i];
        }

        // Uses reflection, so the statement's class must declare a public constructor with exactly
        // these Term parameters. Otherwise the call throws, which undo catches.
        return statement.getClass().getConstructor(constructorParamClasses).newInstance(constructorArguments);
    }
}
