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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FocusableText;
import org.eclipse.swt.widgets.IFocusListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * The widget library and the images in the host, under a display.
 */
public class WidgetHostTest {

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
            DefaultContentProviderModel model = new DefaultContentProviderModel(2);
            model.addRow(new ITableObject[] { new DefaultTableObject("x") });
            List<String> changes = new ArrayList<String>();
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
            TableViewer viewer = DefaultViewerFactory.createViewer(table, model, null, true, true);
            assertEquals(3, table.getColumnCount());
            assertEquals(2, table.getItemCount());
            assertEquals("x", table.getItem(0).getText(0));
            assertEquals("", table.getItem(0).getText(1));
            assertEquals("", table.getItem(0).getText(2));

            DefaultCellModifier modifier = (DefaultCellModifier) viewer.getCellModifier();
            List<ModifierEvent> events = new ArrayList<ModifierEvent>();
            modifier.addModifierListener(events::add);
            assertEquals("x", modifier.getValue(model.getRowAt(0), "a"));
            modifier.modify(table.getItem(1), "b", "y");
            assertEquals(3, table.getItemCount());
            assertEquals("y", table.getItem(1).getText(1));
            assertEquals(1, events.size());
            assertTrue(modifier.canModify(model.getRowAt(0), "a"));
            assertFalse(modifier.canModify(model.getRowAt(0), ""));
            assertEquals(2, table.getItemCount());
            assertEquals("y", table.getItem(0).getText(1));
            assertEquals(1, model.getRemovedRows().length);
            assertEquals(Arrays.asList("added []", "modified [y][1]", "removed [x]"), changes);
            assertFalse(modifier.canModify(model.getRowAt(1), ""));
            assertEquals(2, table.getItemCount());

            TableCursor cursor = (TableCursor) Arrays.stream(table.getChildren()).filter(
                    child -> child instanceof TableCursor).findFirst().get();
            cursor.setSelection(0, 2);
            Event tab = new Event();
            tab.detail = SWT.TRAVERSE_TAB_NEXT;
            cursor.notifyListeners(SWT.Traverse, tab);
            assertEquals(1, table.indexOf(cursor.getRow()));
            assertEquals(0, cursor.getColumn());
            assertFalse(tab.doit);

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
            modifier.modify(table.getItem(1), "a", "z");
            assertEquals("z", model.getValueAt(1, 0));
            assertEquals("z", table.getItem(1).getText(0));
            assertEquals(3, model.getRowCount());
            assertEquals(1, model.getChangedRows().length);
            assertEquals("z", modifier.getValue(model.getRowAt(1), "a"));
            assertTrue(modifier.canModify(model.getRowAt(0), "b"));
            assertFalse(modifier.canModify(model.getRowAt(0), ""));
            assertEquals(2, table.getItemCount());
            assertEquals("z", model.getValueAt(0, 0));
            assertEquals(2, events.size());
            shell.dispose();
            return null;
        }
    }

    @Test
    public void checkTreeChecksDownAndGreysUp() throws Exception {
        Host.run(CheckTree.class);
    }

    public static class CheckTree implements Callable<Object> {
        public Object call() throws Exception {
            Shell shell = new Shell(Display.getDefault());
            Tree tree = new Tree(shell, SWT.CHECK);
            CheckboxTreeViewer viewer = DefaultViewerFactory.createViewer(tree,
                    new ITreeContentProvider() {
                        public Object[] getElements(Object input) {
                            return new Object[] { "a" };
                        }

                        public Object[] getChildren(Object parent) {
                            return parent.equals("a") ? new Object[] { "a1", "a2" } : new Object[0];
                        }

                        public Object getParent(Object element) {
                            return element.equals("a") ? null : "a";
                        }

                        public boolean hasChildren(Object element) {
                            return element.equals("a");
                        }

                        public void dispose() {
                        }

                        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                        }
                    });
            viewer.setInput("root");
            viewer.expandAll();
            click(tree.getItem(0).getItem(0), true);
            assertEquals("[a, a1][a]", state(viewer));
            click(tree.getItem(0), true);
            assertEquals("[a, a1, a2][]", state(viewer));
            click(tree.getItem(0).getItem(1), false);
            assertEquals("[a, a1][a]", state(viewer));
            click(tree.getItem(0), false);
            assertEquals("[][]", state(viewer));
            shell.dispose();
            return null;
        }

        private static void click(TreeItem item, boolean checked) {
            item.setChecked(checked);
            Event event = new Event();
            event.item = item;
            event.detail = SWT.CHECK;
            item.getParent().notifyListeners(SWT.Selection, event);
        }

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
            Display.getDefault();
            Image concept = OntoStudioImages.get(OntoStudioImages.CONCEPT);
            assertSame(concept, OntoStudioImages.get(OntoStudioImages.CONCEPT));
            assertNull(OntoStudioImages.get("concept"));
            Image decorated = OntoStudioImages.decorateImage(OntoStudioImages.CONCEPT,
                    OntoStudioImages.GROUNDED, 20, 18);
            assertEquals(20, decorated.getBounds().width);
            assertEquals(18, decorated.getBounds().height);
            Action action = new Action("concept") {
            };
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
            TableAssistEditor editor = new TableAssistEditor(table(shell), new Example.Items());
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

            editor.setValue("");
            text.notifyListeners(SWT.FocusIn, new Event());
            Shell popup = shell.getShells()[0];
            Table items = (Table) popup.getChildren()[0];
            assertEquals(4, items.getItemCount());
            assertEquals("Agent", items.getItem(0).getText());
            text.notifyListeners(SWT.FocusOut, new Event());
            assertEquals(Arrays.asList("gained", "lost"), seen);

            key(text, SWT.ARROW_DOWN, '\0');
            assertEquals(1, items.getSelectionIndex());
            key(text, 0, '\r');
            assertEquals(Arrays.asList("Person"), applied);
            assertEquals(0, shell.getShells().length);

            editor.setValue("Pe");
            key(text, 0, '\u001b');
            assertEquals(Arrays.asList("Person", "cancelled"), applied);

            editor.setValue("Zebra");
            key(text, 0, '\r');
            assertEquals(Arrays.asList("Person", "cancelled", "cancelled"), applied);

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
            text.notifyListeners(SWT.FocusIn, new Event());
            Table list = (Table) shell.getShells()[0].getChildren()[0];
            list.setSelection(0);
            list.notifyListeners(SWT.MouseDown, new Event());
            assertEquals("Student", text.getText());
            assertEquals(Arrays.asList("gained", "lost", "gained", "told " + SWT.FocusOut), seen);
            shell.dispose();
            return null;
        }

        private static void key(FocusableText text, int keyCode, char character) {
            Event event = new Event();
            event.keyCode = keyCode;
            event.character = character;
            text.notifyListeners(SWT.KeyDown, event);
            text.notifyListeners(SWT.KeyUp, event);
        }
    }
}
