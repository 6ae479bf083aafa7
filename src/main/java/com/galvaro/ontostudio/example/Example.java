/*
 * Runs the datamodel and widget demonstration. main first prints completion results of a fresh
 * module container around an undo and a redo, along with each datatype verifier's verdict on two
 * values. It then builds a window with three views stacked vertically: a table of table objects,
 * an editable string table whose second column completes from the fixed names, and a checkbox
 * tree. ITEMS feeds the statements, the assist editor and the tree alike. With a number of seconds
 * as argument the window closes itself on a display timer; otherwise the event loop runs until the
 * user closes it.
 */
package com.galvaro.ontostudio.example;

import com.galvaro.api.OntoBrokerManager;
import com.galvaro.config.DatamodelConfig;
import com.galvaro.datamodel.Datamodel;
import com.galvaro.ontostudio.datamodel.CompletionElement;
import com.galvaro.ontostudio.datamodel.IDatatypeValueVerifier;
import com.galvaro.ontostudio.datamodel.IModuleContainer;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;
import com.galvaro.ontostudio.datamodel.impl.DMUndoElement;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.datamodel.statements.SubclassOf;
import com.galvaro.ontostudio.datamodel.verifiers.BooleanVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.DateVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.DatetimeVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.IntegerVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.NumberVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.StringVerifier;
import com.galvaro.ontostudio.datamodel.verifiers.TimeVerifier;
import com.galvaro.swt.DefaultViewerFactory;
import com.galvaro.swt.neu.DefaultContentProviderModel;
import com.galvaro.swt.neu.DefaultTableObject;
import com.galvaro.swt.neu.ITableObject;
import com.galvaro.swt.table.DefaultStringContentProviderModel;
import com.galvaro.swt.table.editor.ITableAssistEditorModel;
import com.galvaro.swt.table.editor.TableAssistEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The example the launcher calls: a window with the widget library's viewers, and the
 * datamodel at work on the console. An argument closes the window after that many seconds.
 */
public class Example {

    /**
     * Order matters: printDatamodel makes each of the first three names a subclass of the one
     * before it, and Hierarchy uses index 0 as root with 1 and 3 as children.
     */
    private static final String[] ITEMS = { "Agent", "Person", "Student", "Teacher" };

    public static void main(String[] args) throws Exception {
        // The console part runs to its end before any widget exists.
        printDatamodel();
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText("Datamodel example");
        shell.setLayout(new FillLayout(SWT.VERTICAL));
        // Two columns, one for each header that table() creates.
        DefaultContentProviderModel objects = new DefaultContentProviderModel(2);
        for (String[] row : new String[][] { { "Person", "Agent" }, { "Student", "Person" },
                { "Teacher", "Person" } }) {
            objects.addRow(new ITableObject[] { new DefaultTableObject(row[0]),
                    new DefaultTableObject(row[1]) });
        }
        DefaultViewerFactory.createViewer(table(shell), objects, null, true, true);
        DefaultStringContentProviderModel strings = new DefaultStringContentProviderModel(2);
        strings.addRow(new String[] { "Person", "Agent" });
        strings.addRow(new String[] { "Student", "Person" });
        Table stringTable = table(shell);
        // The cell editors line up with the columns: plain text for Class, completion from Items
        // for Superclass.
        TableViewer stringViewer = DefaultViewerFactory.createViewer(stringTable, strings,
                new CellEditor[] {
                new TextCellEditor(stringTable), new TableAssistEditor(stringTable, new Items()) },
                false, true);
        Tree tree = new Tree(shell, SWT.CHECK | SWT.BORDER);
        CheckboxTreeViewer hierarchy = DefaultViewerFactory.createViewer(tree, new Hierarchy());
        // The input is only handed over; Hierarchy ignores it and always answers with ITEMS[0] as
        // the single root.
        hierarchy.setInput(ITEMS);
        shell.setSize(480, 520);
        // expandAll comes after setInput, since the tree has no items to expand before that.
        hierarchy.expandAll();
        shell.open();
        // Called after open so the editor shows on the visible table; it opens the assist editor
        // on row 1 (Student, Person) in the Superclass column.
        stringViewer.editElement(strings.getRowAt(1), 1);
        if (args.length > 0) {
            // The argument counts seconds: 3 schedules close after 3000 ms. A non-number makes
            // parseInt throw before the loop starts.
            display.timerExec(Integer.parseInt(args[0]) * 1000, shell::close);
        }
        // Dispatches pending events, sleeps when none are left, and stops once the shell is
        // disposed.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }

    private static Table table(Shell shell) {
        // FULL_SELECTION selects whole rows; both tables get the same two headers, each 150 pixels
        // wide.
        Table table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        for (String title : new String[] { "Class", "Superclass" }) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(title);
            column.setWidth(150);
        }
        return table;
    }

    private static void printDatamodel() throws Exception {
        // The container sits directly on a new connection, apart from any plug-in.
        IModuleContainer container = new ModuleContainer(OntoBrokerManager.newConnection(
                new Datamodel(new DatamodelConfig(false), false)));
        // A module term: the namespace in quotes, then university as local name.
        Term module = container.createTerm("\"http://example.org/people\"#university");
        EventStackElement[] changes = new EventStackElement[2];
        container.transactionBegin();
        // i = 0 adds Person under Agent and i = 1 adds Student under Person; each addition is also
        // recorded as an ADD event for the undo element.
        for (int i = 0; i < 2; i++) {
            SubclassOf statement = new SubclassOf(container.createTerm(ITEMS[i + 1]),
                    container.createTerm(ITEMS[i]), module);
            container.addStatement(statement);
            changes[i] = new EventStackElement(statement, EventStackElement.ADD);
        }
        // The statements become visible to completion only now, since completion reads the
        // committed list.
        container.transactionCommit();
        System.out.println("Completion of 'P' and 'S': " + complete(container));
        // The undo element replays the two recorded events against the container; the three
        // printouts show completion before the undo, after it and after the redo.
        DMUndoElement undo = new DMUndoElement(container, changes);
        undo.undo();
        System.out.println("After the undo:            " + complete(container));
        undo.redo();
        System.out.println("After the redo:            " + complete(container));
        IDatatypeValueVerifier[] verifiers = { new BooleanVerifier(), new DateVerifier(),
                new DatetimeVerifier(), new IntegerVerifier(), new NumberVerifier(),
                new StringVerifier(), new TimeVerifier() };
        // Row i holds two values for verifiers[i]; the string verifier's second value is the
        // Integer 42, not a String.
        Object[][] values = { { "true", "maybe" }, { "2006", "June" }, { "2006", "noon" },
                { "42", "4.2" }, { "4.2", "four" }, { "text", 42 }, { "12", "noon" } };
        for (int i = 0; i < verifiers.length; i++) {
            // verify is the lenient check, which also accepts text that may still become valid
            // while it is typed.
            System.out.println(verifiers[i].getClass().getSimpleName() + ": "
                    + values[i][0] + " -> " + verifiers[i].verify(values[i][0]) + ", "
                    + values[i][1] + " -> " + verifiers[i].verify(values[i][1]));
        }
    }

    /**
     * Collects completion for P, then for S, with one entry per matching term in each prefix's
     * sorted order.
     */
    private static List<String> complete(IModuleContainer container) throws Exception {
        List<String> result = new ArrayList<String>();
        for (String start : new String[] { "P", "S" }) {
            for (CompletionElement element : container.getCompletionStrings(start, 0, new Term[0])) {
                result.add(element.getTerm().toString());
            }
        }
        return result;
    }

    /** The items of the assist editor: the names that start with the text. */
    public static class Items implements ITableAssistEditorModel {

        public Object[] getListItems(String query) {
            // Prefix match on the typed text: query "T" yields Teacher alone.
            return Arrays.stream(ITEMS).filter(item -> item.startsWith(query)).toArray();
        }

        public boolean needsUpdate(int oldLength, int newLength) {
            return true;
        }

        public boolean isItem(Object object) {
            // Only the four names count as items; isNewItemAllowed returning false rules out any
            // other text.
            return Arrays.asList(ITEMS).contains(object);
        }

        public String getItemString(Object item) {
            return item.toString();
        }

        public boolean isNewItemAllowed() {
            return false;
        }

        public boolean update(int selection, int thumb) {
            // The list is fixed, so scrolling never changes the items.
            return false;
        }
    }

    /** A parent with two children. */
    private static class Hierarchy implements ITreeContentProvider {

        public Object[] getElements(Object input) {
            // Agent is the only root, whatever the input.
            return new Object[] { ITEMS[0] };
        }

        public Object[] getChildren(Object parent) {
            // Agent's children are Person and Teacher; Student, at index 2, never appears in the
            // tree.
            return parent.equals(ITEMS[0]) ? new Object[] { ITEMS[1], ITEMS[3] } : new Object[0];
        }

        public Object getParent(Object element) {
            // Every element other than Agent reports Agent as its parent, matching getChildren.
            return element.equals(ITEMS[0]) ? null : ITEMS[0];
        }

        public boolean hasChildren(Object element) {
            return getChildren(element).length > 0;
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
    }
}
