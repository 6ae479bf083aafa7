/*
 * Runs the SWT widget tests through Host.run, with each body written as a Callable class; each
 * body that builds widgets creates a Shell on the default display and disposes it at the end.
 * DefaultViewerFactory builds table and tree viewers from content models, cell editors and flags.
 * The tests drive those viewers by calling the cell modifiers directly and by firing synthetic SWT
 * events with notifyListeners. They then read back table items, model state and what the listeners
 * recorded.
 */
package com.galvaro.swt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvaro.ontostudio.Host;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.swt.neu.DefaultCellModifier;
import com.galvaro.swt.neu.DefaultContentProviderModel;
import com.galvaro.swt.neu.DefaultTableObject;
import com.galvaro.swt.neu.IModelListener;
import com.galvaro.swt.neu.ITableObject;
import com.galvaro.swt.neu.ModelEvent;
import com.galvaro.swt.table.DefaultStringCellModifier;
import com.galvaro.swt.table.DefaultStringContentProviderModel;
import com.galvaro.ontostudio.example.Example;
import com.galvaro.swt.table.editor.TableAssistEditor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FocusableText;
import org.eclipse.swt.widgets.IFocusListener;
import org.eclipse.swt.widgets.IFocusManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * The widget library and the images in the host, under a display.
 */
public class WidgetHostTest {

    /**
     * The column titles a and b also serve as the property names that the cell modifiers below
     * take.
     */
    static Table table(Shell shell) {
        Table table = new Table(shell, SWT.NONE);
        for (String title : new String[] { "a", "b" }) {
            new TableColumn(table, SWT.LEFT).setText(title);
        }
        return table;
    }

    @Test
    public void objectTableEditsAddsAndRemovesRows() throws Exception {
        Host.run(ObjectTable.class);
    }

    public static class ObjectTable implements Callable<Object> {
        public Object call() throws Exception {
            Shell shell = new Shell(Display.getDefault());
            // Model with two value columns and one row holding x.
            DefaultContentProviderModel model = new DefaultContentProviderModel(2);
            model.addRow(new ITableObject[] { new DefaultTableObject("x") });
            List<String> changes = new ArrayList<String>();
            // Records each model event with its row and, for a modification, the changed column
            // indices, so the order of events can be checked later.
            model.addModelListener(new IModelListener() {
                public void rowRemoved(ModelEvent args) {
                    changes.add("removed " + args.getRow());
                }

                public void rowAdded(ModelEvent args) {
                    changes.add("added " + args.getRow());
                }

                public void rowModified(ModelEvent args) {
                    changes.add("modified " + args.getRow() + Arrays.toString(args.getIndices()));
                }
            });
            Table table = table(shell);
            // With these flags the viewer shows a third column and an empty row after the data
            // row, giving two items for one row.
            TableViewer viewer = DefaultViewerFactory.createViewer(table, model, null, true, true);
            assertEquals(3, table.getColumnCount());
            assertEquals(2, table.getItemCount());
            assertEquals("x", table.getItem(0).getText(0));
            assertEquals("", table.getItem(0).getText(1));
            assertEquals("", table.getItem(0).getText(2));

            DefaultCellModifier modifier = (DefaultCellModifier) viewer.getCellModifier();
            List<ModifierEvent> events = new ArrayList<ModifierEvent>();
            // Collects each ModifierEvent so the edited item and column can be checked.
            modifier.addModifierListener(events::add);
            assertEquals("x", modifier.getValue(model.getRowAt(0), "a"));
            TableItem edited = table.getItem(1);
            // Editing the empty trailing row makes it a real row (events: added with an empty row,
            // then modified with y in column 1), and a new empty row appears, so there are three
            // items.
            modifier.modify(edited, "b", "y");
            assertEquals(3, table.getItemCount());
            assertEquals("y", table.getItem(1).getText(1));
            assertEquals(1, events.size());
            // The event carries the edited item and column 1 for property b.
            assertSame(edited, events.get(0).getElement());
            assertEquals(1, events.get(0).getColumn());
            assertTrue(modifier.canModify(model.getRowAt(0), "a"));
            // With an empty property the call returns false, and the checks after it show the x
            // row removed: two items, the y row now at index 0, and one removed row in the model.
            assertFalse(modifier.canModify(model.getRowAt(0), ""));
            assertEquals(2, table.getItemCount());
            assertEquals("y", table.getItem(0).getText(1));
            assertEquals(1, model.getRemovedRows().length);
            assertEquals(Arrays.asList("added []", "modified [y][1]", "removed [x]"), changes);
            // The same call on the trailing empty row removes nothing.
            assertFalse(modifier.canModify(model.getRowAt(1), ""));
            assertEquals(2, table.getItemCount());

            // The viewer puts a TableCursor among the table's children; this finds it.
            TableCursor cursor = (TableCursor) Arrays.stream(table.getChildren()).filter(
                    child -> child instanceof TableCursor).findFirst().get();
            // Places the cursor on row 0 in the last column, index 2.
            cursor.setSelection(0, 2);
            Event tab = new Event();
            tab.detail = SWT.TRAVERSE_TAB_NEXT;
            // Tab from the last column moves to column 0 of the next row and consumes the event,
            // so doit is false.
            cursor.notifyListeners(SWT.Traverse, tab);
            assertEquals(1, table.indexOf(cursor.getRow()));
            assertEquals(0, cursor.getColumn());
            assertFalse(tab.doit);

            DefaultContentProviderModel single = new DefaultContentProviderModel(2);
            single.addRow(new ITableObject[] { new DefaultTableObject("x") });
            Table custom = table(shell);
            // Anonymous subclass of TextCellEditor, given to the factory as the editor for column
            // 0.
            CellEditor subclassed = new TextCellEditor(custom) {
            };
            TableViewer customViewer = DefaultViewerFactory.createViewer(custom, single,
                    new CellEditor[] { subclassed, new TextCellEditor(custom) }, false, true);
            // Starting an edit loads the cell's value into the supplied editor.
            customViewer.editElement(single.getRowAt(0), 0);
            assertEquals("x", subclassed.getValue());

            // With these arguments createTableViewer makes its own table, which has no columns.
            TableViewer plain = DefaultViewerFactory.createTableViewer(shell,
                    new DefaultContentProviderModel(2), null, true, false);
            assertEquals(0, plain.getTable().getColumnCount());
            shell.dispose();
            return null;
        }
    }

    @Test
    public void stringTableKeepsEdits() throws Exception {
        Host.run(StringTable.class);
    }

    public static class StringTable implements Callable<Object> {
        public Object call() throws Exception {
            Shell shell = new Shell(Display.getDefault());
            // String model with two columns and one row x, y.
            DefaultStringContentProviderModel model = new DefaultStringContentProviderModel(2);
            model.addRow(new String[] { "x", "y" });
            Table table = table(shell);
            TableViewer viewer = DefaultViewerFactory.createViewer(table, model, null, true, true);
            assertEquals("y", table.getItem(0).getText(1));
            assertEquals("", table.getItem(0).getText(2));
            DefaultStringCellModifier modifier = (DefaultStringCellModifier) viewer
                    .getCellModifier();
            List<ModifierEvent> events = new ArrayList<ModifierEvent>();
            modifier.addModifierListener(events::add);
            // Editing the trailing empty row under column a writes z into model row 1 and adds
            // another empty row, so the model has three rows.
            modifier.modify(table.getItem(1), "a", "z");
            assertEquals("z", model.getValueAt(1, 0));
            assertEquals("z", table.getItem(1).getText(0));
            assertEquals(3, model.getRowCount());
            // Only the edited row is reported as changed.
            assertEquals(1, model.getChangedRows().length);
            assertEquals("z", modifier.getValue(model.getRowAt(1), "a"));
            assertTrue(modifier.canModify(model.getRowAt(0), "b"));
            // As in the object table, the call with an empty property removes row 0, so the z row
            // becomes row 0 and the table is back to two items.
            assertFalse(modifier.canModify(model.getRowAt(0), ""));
            assertEquals(2, table.getItemCount());
            assertEquals("z", model.getValueAt(0, 0));
            // Two modifier events were recorded by this point, one more than the single modify
            // call.
            assertEquals(2, events.size());

            DefaultStringContentProviderModel shown = new DefaultStringContentProviderModel(2);
            shown.addRow(new String[] { "x", "y" });
            Table readOnly = table(shell);
            // A viewer with no cell editors and both flags false still shows the row's values.
            DefaultViewerFactory.createViewer(readOnly, shown, new CellEditor[0], false, false);
            assertEquals("y", readOnly.getItem(0).getText(1));
            shell.dispose();
            return null;
        }
    }

    @Test
    public void checkTreeChecksDownAndGreysUp() throws Exception {
        Host.run(CheckTree.class);
    }

    public static class CheckTree implements Callable<Object> {
        /**
         * Child lists per parent; a name with no entry, such as Bike, Sedan or Spare, is a leaf.
         */
        static final Map<Object, List<String>> CHILDREN = Map.of("Fleet", List.of("Cars", "Boats",
                "Bike"), "Cars", List.of("Sedan", "Coupe"), "Boats", List.of("Canoe", "Kayak"));

        public Object call() throws Exception {
            Shell shell = new Shell(Display.getDefault());
            Tree tree = new Tree(shell, SWT.CHECK);
            CheckboxTreeViewer viewer = DefaultViewerFactory.createViewer(tree,
                    new ITreeContentProvider() {
                        public Object[] getElements(Object input) {
                            return new Object[] { "Fleet", "Spare" };
                        }

                        public Object[] getChildren(Object parent) {
                            return CHILDREN.getOrDefault(parent, List.of()).toArray();
                        }

                        // Finds the parent by searching the child lists; a top-level element gets
                        // null.
                        public Object getParent(Object element) {
                            return CHILDREN.keySet().stream().filter(
                                    parent -> CHILDREN.get(parent).contains(element)).findFirst()
                                    .orElse(null);
                        }

                        public boolean hasChildren(Object element) {
                            return CHILDREN.containsKey(element);
                        }

                        public void dispose() {
                        }

                        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                        }
                    });
            viewer.setInput("root");
            // Expanding every node creates the nested TreeItems that testFindItem has to find.
            viewer.expandAll();
            // With Sedan checked, Cars has one of two children checked, so Cars and Fleet become
            // checked and grayed.
            click(viewer, "Sedan", true);
            assertEquals("[Fleet, Cars, Sedan][Fleet, Cars]", state(viewer));
            click(viewer, "Coupe", true);
            // With Coupe checked too, Cars is fully checked and no longer grayed; Fleet stays
            // grayed because Boats and Bike are unchecked.
            assertEquals("[Fleet, Cars, Sedan, Coupe][Fleet]", state(viewer));
            click(viewer, "Boats", true);
            // Checking Boats also checks Canoe and Kayak.
            assertEquals("[Fleet, Cars, Sedan, Coupe, Boats, Canoe, Kayak][Fleet]", state(viewer));
            click(viewer, "Canoe", false);
            // Unchecking Canoe leaves Boats checked but grayed.
            assertEquals("[Fleet, Cars, Sedan, Coupe, Boats, Kayak][Fleet, Boats]", state(viewer));
            click(viewer, "Fleet", false);
            // Unchecking the root clears its whole subtree and leaves nothing grayed.
            assertEquals("[][]", state(viewer));
            shell.dispose();
            return null;
        }

        /**
         * Sets the check state and then fires the Selection event with detail CHECK, as a click on
         * the box would, so the viewer's check handling runs.
         */
        private static void click(CheckboxTreeViewer viewer, String element, boolean checked) {
            TreeItem item = (TreeItem) viewer.testFindItem(element);
            item.setChecked(checked);
            Event event = new Event();
            event.item = item;
            event.detail = SWT.CHECK;
            item.getParent().notifyListeners(SWT.Selection, event);
        }

        /**
         * The checked elements and then the grayed elements, each in tree order.
         */
        private static String state(CheckboxTreeViewer viewer) {
            return Arrays.toString(viewer.getCheckedElements())
                    + Arrays.toString(viewer.getGrayedElements());
        }
    }

    @Test
    public void imagesAreCachedDecoratedAndSetOnActions() throws Exception {
        Host.run(Images.class);
    }

    public static class Images implements Callable<Object> {
        public Object call() throws Exception {
            // Creates the default display before any image is loaded.
            Display.getDefault();
            Image concept = OntoStudioImages.get(OntoStudioImages.CONCEPT);
            // A second get with the same key returns the same cached Image.
            assertSame(concept, OntoStudioImages.get(OntoStudioImages.CONCEPT));
            // A key that is not registered gives null.
            assertNull(OntoStudioImages.get("concept"));
            Image decorated = OntoStudioImages.decorateImage(OntoStudioImages.CONCEPT,
                    OntoStudioImages.GROUNDED, 20, 18);
            // The decorated image takes the requested size of 20 by 18.
            assertEquals(20, decorated.getBounds().width);
            assertEquals(18, decorated.getBounds().height);
            Action action = new Action("concept") {
            };
            // One file name sets all three image descriptors on the action.
            OntoStudioImages.setToolImageDescriptors(action, "concept.gif");
            assertNotNull(action.getImageDescriptor());
            assertNotNull(action.getHoverImageDescriptor());
            assertNotNull(action.getDisabledImageDescriptor());
            return null;
        }
    }

    @Test
    public void assistEditorCompletesAndForwardsFocus() throws Exception {
        Host.run(AssistEditor.class);
    }

    public static class AssistEditor implements Callable<Object> {

        public Object call() throws Exception {
            Shell shell = new Shell(Display.getDefault());
            DefaultStringContentProviderModel rows = new DefaultStringContentProviderModel(2);
            rows.addRow(new String[] { "Orca", "Agent" });
            Table table = table(shell);
            // The list items are those from Example.Items whose text contains the typed query.
            TableAssistEditor editor = new TableAssistEditor(table, new Example.Items() {
                public Object[] getListItems(String query) {
                    return Arrays.stream(super.getListItems("")).filter(
                            item -> item.toString().contains(query)).toArray();
                }
            });
            TableViewer viewer = DefaultViewerFactory.createViewer(table, rows, new CellEditor[] {
                    new TextCellEditor(table), editor }, false, true);
            // The editor's control is a FocusableText, which also takes IFocusListener.
            FocusableText text = (FocusableText) editor.getControl();
            List<String> seen = new ArrayList<String>();
            text.addFocusListener(new IFocusListener() {
                public void focusGained(FocusEvent e) {
                    seen.add("gained");
                }

                public void focusLost(FocusEvent e) {
                    seen.add("lost");
                }

                public boolean isLostFocus(int eventType) {
                    // Records that the text asked with this event type; add returns true, so the
                    // answer is always yes.
                    return seen.add("told " + eventType);
                }
            });
            List<String> applied = new ArrayList<String>();
            editor.addListener(new ICellEditorListener() {
                public void applyEditorValue() {
                    applied.add(text.getText());
                }

                public void cancelEditor() {
                    applied.add("cancelled");
                }

                public void editorValueChanged(boolean oldValidState, boolean newValidState) {
                }
            });

            viewer.editElement(rows.getRowAt(0), 1);
            // Editing the second column and typing e opens a popup shell whose first child is the
            // item table, with four matches and the first one selected.
            key(text, 0, 'e', SWT.TRAVERSE_NONE);
            Table items = (Table) shell.getShells()[0].getChildren()[0];
            assertEquals(4, items.getItemCount());
            assertEquals(0, items.getSelectionIndex());
            // Arrow down moves the selection to index 1; Return applies it, writing Person into
            // the row and closing the popup.
            key(text, SWT.ARROW_DOWN, '\0', SWT.TRAVERSE_ARROW_NEXT);
            assertEquals(1, items.getSelectionIndex());
            key(text, SWT.CR, '\r', SWT.TRAVERSE_RETURN);
            assertEquals("Person", rows.getValueAt(0, 1));
            assertEquals(0, shell.getShells().length);

            viewer.editElement(rows.getRowAt(0), 1);
            key(text, 0, 'e', SWT.TRAVERSE_NONE);
            assertEquals(1, shell.getShells().length);
            // Cancelling the edit closes the open popup.
            viewer.cancelEditing();
            assertEquals(0, shell.getShells().length);

            viewer.editElement(rows.getRowAt(0), 1);
            // Escape cancels the first edit; Return on Zebra is recorded as a second cancel, so
            // only Person was ever applied and the row keeps it.
            key(text, SWT.ESC, '\u001b', SWT.TRAVERSE_ESCAPE);
            viewer.editElement(rows.getRowAt(0), 1);
            text.setText("Zebra");
            key(text, SWT.CR, '\r', SWT.TRAVERSE_RETURN);
            assertEquals(Arrays.asList("Person", "cancelled", "cancelled"), applied);
            assertEquals("Person", rows.getValueAt(0, 1));

            // The clipboard actions work on the text: select all enables copy, cut empties the
            // text and disables select all, paste restores Zebra, and delete at position 0 removes
            // the following character.
            editor.performSelectAll();
            assertTrue(editor.isCopyEnabled());
            editor.performCut();
            assertEquals("", text.getText());
            assertFalse(editor.isSelectAllEnabled());
            editor.performPaste();
            assertEquals("Zebra", text.getText());
            text.setSelection(0);
            editor.performDelete();
            assertEquals("ebra", text.getText());

            editor.setValue("St");
            // Focusing in with St opens the popup, and a mouse down on its first item puts Student
            // into the text.
            text.notifyListeners(SWT.FocusIn, new Event());
            Table list = (Table) shell.getShells()[0].getChildren()[0];
            list.setSelection(0);
            list.notifyListeners(SWT.MouseDown, new Event());
            assertEquals("Student", text.getText());
            text.notifyListeners(SWT.FocusOut, new Event());
            // On focus out, isLostFocus is asked with SWT.FocusOut before focusLost runs.
            assertEquals(Arrays.asList("gained", "told " + SWT.FocusOut, "lost"), seen);
            text.notifyListeners(SWT.FocusIn, new Event());
            // Focusing again reopens the popup; disposing the editor closes it.
            assertEquals(1, shell.getShells().length);
            editor.dispose();
            assertEquals(0, shell.getShells().length);

            // a listener added before the manager leaves the widget when removed
            FocusableText other = new FocusableText(shell, SWT.NONE);
            FocusListener early = FocusListener.focusGainedAdapter(e -> seen.add("early"));
            other.addFocusListener(early);
            // Focus manager proxy whose every method returns null.
            other.setFocusManager((IFocusManager) Proxy.newProxyInstance(
                    IFocusManager.class.getClassLoader(), new Class[] { IFocusManager.class },
                    (proxy, method, arguments) -> null));
            // Removing the listener after a manager is set still detaches it from the widget, so
            // the FocusIn below never reaches it.
            other.removeFocusListener(early);
            other.notifyListeners(SWT.FocusIn, new Event());
            assertFalse(seen.contains("early"));
            // focusBatching is static, so it is reset in finally to keep it from leaking into
            // other tests; removing a listener from a new text must leave it set.
            FocusableText.focusBatching = true;
            try {
                new FocusableText(shell, SWT.NONE).removeFocusListener(early);
                assertTrue(FocusableText.focusBatching);
            } finally {
                FocusableText.focusBatching = false;
            }
            shell.dispose();
            return null;
        }

        /** A key press as SWT delivers it: the Traverse event first, then KeyDown and KeyUp. */
        private static void key(FocusableText text, int keyCode, char character, int traversal) {
            Event event = new Event();
            event.keyCode = keyCode;
            event.character = character;
            event.detail = traversal;
            // Only a traversal key gets a Traverse event; a plain character is inserted into the
            // text between KeyDown and KeyUp, as typing it would.
            if (traversal != SWT.TRAVERSE_NONE) {
                text.notifyListeners(SWT.Traverse, event);
            }
            text.notifyListeners(SWT.KeyDown, event);
            if (traversal == SWT.TRAVERSE_NONE) {
                text.insert(String.valueOf(character));
            }
            text.notifyListeners(SWT.KeyUp, event);
        }
    }
}
