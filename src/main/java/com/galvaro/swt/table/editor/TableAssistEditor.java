/*
 * Implements a JFace cell editor whose text field shows a popup table of completions supplied by
 * an ITableAssistEditorModel for the current text. createControl builds a FocusableText and wires
 * key, mouse, focus and modify listeners; mouse-down and focus-gained open the popup and fill it
 * from the model's getListItems. keyReleaseOccured routes key releases: Escape closes the popup or
 * cancels, Return or Tab applies the selected item or the typed text, arrows move the table
 * selection, and other keys refresh the list at once or after a timer delay. The popup shell is
 * built lazily by showAssistShell and disposed on every hide, so its table is rebuilt on each
 * reopen. Cached flags for selection, delete and select-all fire enablement events only when they
 * flip.
 */
package com.galvaro.swt.table.editor;

import com.galvaro.ontostudio.datamodel.Statement;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FocusableText;
import org.eclipse.swt.widgets.IFocusListener;
import org.eclipse.swt.widgets.IFocusManager;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

public class TableAssistEditor extends CellEditor {

    /**
     * Popup holding the completion table; null or disposed while hidden, and rebuilt by
     * showAssistShell on demand.
     */
    private Shell _assistEditorShell;
    /**
     * Child of the popup shell, so it is disposed together with it; callers check okToUse before
     * touching it.
     */
    private Table _fCompletionTable;
    /**
     * Viewer over _fCompletionTable whose input is the Object[] returned by the model's
     * getListItems.
     */
    private TableViewer _viewer;
    /**
     * Composite given to createControl; its shell parents each new popup shell.
     */
    private Composite _shellParent;
    /**
     * Parent from the constructor, used to move to the next tab stop after Return or Tab.
     */
    private Composite _parent;
    protected FocusableText _text;
    protected IFocusManager _focusManager;
    private ModifyListener _modifyListener;
    /**
     * Listeners registered through the focus manager; stays null until the first add.
     */
    private Vector _focusListeners;
    private ITableAssistEditorModel _model;
    private Object _value;
    /**
     * Timer from the latest deferred refresh; a key press or dispose cancels it.
     */
    private Timer _timer;
    
    /**
     * When true, refreshes after typing run 500 ms later through a Timer instead of at once; only
     * the three-argument constructor sets it.
     */
    public boolean _useTimer = false;
    /**
     * Cached states compared by the update methods below so that enablement events fire only when
     * a state flips.
     */
    private boolean _isSelection = false;
    private boolean _isDeleteable = false;
    private boolean _isSelectable = false;
    /**
     * The default style: SWT.SINGLE.
     */
    private final static int DEFAULT_STYLE= SWT.SINGLE;
    
    /**
     * Uses DEFAULT_STYLE and leaves _useTimer false, so completion refreshes run immediately after
     * each key release.
     */
    public TableAssistEditor(Composite parent, ITableAssistEditorModel model) {
        super(parent, DEFAULT_STYLE);
        _parent = parent;
        _model = model;
    }
    
    /**
     * Same as the two-argument constructor, but the flag decides whether refreshes are deferred by
     * the timer.
     */
    public TableAssistEditor(Composite parent, ITableAssistEditorModel model, boolean avoidOutputFormatHack) {
        super(parent, DEFAULT_STYLE);
        _parent = parent;
        _model = model;
        _useTimer = avoidOutputFormatHack;
    } 
    
    /**
     * Recomputes delete enablement and fires an event named by the fourth STRINGS entry only if
     * the result differs from the cached value.
     */
    private void updateDeleteEnablement() {
        boolean oldValue= _isDeleteable;
        _isDeleteable= isDeleteEnabled();
        if (oldValue != _isDeleteable)
            fireEnablementChanged(STRINGS[3]);
    }
    
    /**
     * Same pattern for select-all, using the fifth STRINGS entry.
     */
    private void updateSelectAllEnablement() {
        boolean oldValue= _isSelectable;
        _isSelectable= isSelectAllEnabled();
        if (oldValue != _isSelectable)
            fireEnablementChanged(STRINGS[4]);
    }
    
    /**
     * A change in whether any text is selected fires two events, one for each of the first two
     * STRINGS entries.
     */
    private void updateSelectionEnablement() {
        boolean oldValue = _isSelection;
        _isSelection= _text.getSelectionCount() > 0;
        if (oldValue != _isSelection) {
            fireEnablementChanged(STRINGS[0]);
            fireEnablementChanged(STRINGS[1]);
        }
    }
    
    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    protected Control createControl(Composite parent) {
        // Kept so showAssistShell can later create the popup under this composite's shell.
        _shellParent = parent;
        _text= new FocusableText(parent, getStyle());
        // Must follow the creation of _text because it installs the manager on it through
        // setFocusManager.
        createFocusManager();
        _text.addKeyListener(new KeyAdapter() {
            // Records whether a key press reached this control; a Return release without a
            // matching press here is ignored so it cannot apply the editor.
            boolean _catchedAll = false;
            public void keyPressed(KeyEvent e) {
                // Any key press cancels a pending timer refresh, so during quick typing only the
                // last release schedules one that survives.
                _catchedAll = true;
                if (_useTimer && _timer != null)
                    _timer.cancel();
            }

            public void keyReleased(KeyEvent keyEvent) {
                if (!_catchedAll && keyEvent.character == '\r')
                {
                    _catchedAll = false;
                    return;
                }
                keyReleaseOccured(keyEvent);
                // Handling the key may deactivate the editor or replace its control, so enablement
                // is refreshed only while the control is still usable.
                if (getControl() == null || getControl().isDisposed()) {
                    return;
                }
                updateSelectionEnablement();
                updateDeleteEnablement();
                updateSelectAllEnablement();
                _catchedAll = false;
            }
        });
        _text.addTraverseListener(new TraverseListener() {
            @Override
            public void keyTraversed(TraverseEvent e) {
                // Vetoing Tab traversal keeps focus in the field so the Tab release reaches
                // keyReleaseOccured, which treats it like Return.
                if (e.keyCode == SWT.TAB)
                    e.doit = false;
            }
        });
        _text.addMouseListener(new MouseListener() {
            @Override
            public void mouseDoubleClick(MouseEvent e) {
            }
            @Override
            public void mouseDown(MouseEvent e) {
                // A click opens the popup and fills it for the current text; an empty list closes
                // it again inside refreshCompletionItems.
                showAssistShell();
                refreshCompletionItems();
            }
            @Override
            public void mouseUp(MouseEvent e) {
            }
        });
        _text.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // Gaining focus does the same, so the list appears as soon as the editor is
                // entered.
                showAssistShell();
                refreshCompletionItems();
            }
            @Override
            public void focusLost(FocusEvent e) {
            }
        });
        _text.setFont(parent.getFont());
        _text.setBackground(parent.getBackground());
        // The modify listener is added only afterwards, so this initial empty text does not run
        // validation in onTextModified.
        _text.setText(""); //$NON-NLS-1$
        _text.addModifyListener(getModifyListener());
        _text.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                
            }
        });
        // When controlFlowFlag is nonzero, each control creation flips the shared static
        // Statement.controlFlowToggle.
        if (controlFlowFlag != 0)
            Statement.controlFlowToggle = !Statement.controlFlowToggle;
        return _text;
    }    
    /**
     * Builds an IFocusManager backed by _focusListeners and installs it on _text.
     */
    private void createFocusManager() {
        _focusManager = new IFocusManager() {
            public void addFocusListener(FocusListener listener) {
                if (_focusListeners == null) {
                    _focusListeners = new Vector();
                }
                // Duplicates are rejected, so each listener receives each forwarded event once.
                if (!_focusListeners.contains(listener)){
                    _focusListeners.add(listener);
                }
                
            }

            public void removeFocusListener(FocusListener listener) {
                if (_focusListeners == null) {
                    return;
                }
                _focusListeners.remove(listener);
                
            }

            // Calls isLostFocus(SWT.FocusOut) on every registered IFocusListener except the
            // initiator; plain FocusListeners are skipped. The popup passes null, so all
            // IFocusListeners are notified.
            public void sendFocusLostEvent(IFocusListener initiator) {
                if (_focusListeners == null) {
                    return;
                }
                for(int i = 0; i < _focusListeners.size(); i++){
                    if (_focusListeners.get(i) == initiator
                            || !(_focusListeners.get(i) instanceof IFocusListener)){
                        continue;
                    }
                    ((IFocusListener)_focusListeners.get(i)).isLostFocus(
                            SWT.FocusOut);
                }
            }

            // Same loop as sendFocusLostEvent, but passes SWT.FocusIn, so listeners tell the two
            // cases apart by that argument.
            public void sendFocusGainedEvent(IFocusListener listener) {
                if (_focusListeners == null) {
                    return;
                }
                for(int i = 0; i < _focusListeners.size(); i++){
                    if (_focusListeners.get(i) == listener
                            || !(_focusListeners.get(i) instanceof IFocusListener)){
                        continue;
                    }
                    ((IFocusListener)_focusListeners.get(i)).isLostFocus(
                            SWT.FocusIn);
                }
            }

            // Forwards to every registered listener; the cast holds because addFocusListener only
            // accepts FocusListener instances.
            public void focusGained(FocusEvent e) {
                for (int i = 0; _focusListeners != null && i < _focusListeners.size(); i++) {
                    ((FocusListener)_focusListeners.get(i)).focusGained(e);
                }
            }

            public void focusLost(FocusEvent e) {
                for (int i = 0; _focusListeners != null && i < _focusListeners.size(); i++) {
                    ((FocusListener)_focusListeners.get(i)).focusLost(e);
                }
            }
        };
        _text.setFocusManager(_focusManager);
    }

    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    protected Object doGetValue() {
        // The value is always the current text as a String, not the object last passed to
        // doSetValue.
        return _text.getText();
    }

    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    protected void doSetFocus() {
        if (_text != null) {
            // Selecting all text means the first keystroke replaces the loaded value; enablement
            // is then recomputed for the new selection.
            _text.selectAll();
            _text.setFocus();
            updateSelectionEnablement();
            updateDeleteEnablement();
            updateSelectAllEnablement();
        }
    }

    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    protected void doSetValue(Object value) {   
        // Removing the listener, which getModifyListener returns as the same instance each time,
        // keeps a programmatic load from running validation; value must be non-null because
        // toString is called on it.
        _text.removeModifyListener(getModifyListener());
        String valueString =  value.toString(); 
        _text.setText(valueString);
        _value = value;
        _text.addModifyListener(getModifyListener());
    }
    
    /**
     * Validates the text through CellEditor.isCorrect and reports the old and new validity to
     * valueChanged.
     */
    protected void onTextModified(ModifyEvent e) {
        String s = _text.getText();
        if (s == null)
            s = ""; //$NON-NLS-1$
        Object newValue= s;
        boolean oldValidState= isValueValid();
        boolean newValidState= isCorrect(newValue);
        if (s == null && newValidState)
            Assert.isTrue(false, STRINGS[2]);
        
        if (!newValidState) {
            // try to insert the current value into the error message.
            setErrorMessage(MessageFormat.format(getErrorMessage(), new Object[] { s }));
        } 
        valueChanged(oldValidState, newValidState);
    }
    
    public LayoutData getLayoutData() {
        return new LayoutData();
    }
    /**
     * Created once and reused, so the remove and re-add calls in doSetValue act on one listener
     * object.
     */
    private ModifyListener getModifyListener() {
        if (_modifyListener == null)
            _modifyListener = new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    onTextModified(e);
                }
            };
        return _modifyListener;
    }
    public boolean isCopyEnabled() {
        if (_text == null || _text.isDisposed())
            return false;
        return _text.getSelectionCount() > 0;
    }
    
    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    public boolean isCutEnabled() {
        if (_text == null || _text.isDisposed())
            return false;
        return _text.getSelectionCount() > 0;
    }
    
    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    public boolean isDeleteEnabled() {
        if (_text == null || _text.isDisposed())
            return false;
        // Delete is possible with a selection or with the caret before the end: in "abc" a caret
        // at 2 gives true, and a caret at 3 with no selection gives false.
        return _text.getSelectionCount() > 0 || _text.getCaretPosition() < _text.getCharCount();
    }
    
    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    public boolean isPasteEnabled() {
        if (_text == null || _text.isDisposed())
            return false;
        return true;
    }
    
    public boolean isSaveAllEnabled() {
        if (_text == null || _text.isDisposed())
            return false;
        return true;
    }
    
    public boolean isSelectAllEnabled() {
        if (_text == null || _text.isDisposed())
            return false;
        // Select-all is offered only when there is text to select.
        return _text.getCharCount() > 0;
    }
    
    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    public void performCopy() {
        _text.copy();
    }
    
    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    public void performCut() {
        _text.cut();
        updateSelectionEnablement();
        updateDeleteEnablement();
        updateSelectAllEnablement();
    }
    
    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    public void performDelete() {
        
        // Inserting an empty string replaces the selection; when controlFlowFlag is zero the
        // method stops here after updating enablement.
        if (_text.getSelectionCount() > 0) {
            _text.insert("");  //$NON-NLS-1$
            if (controlFlowFlag == 0) {
                updateSelectionEnablement();
                updateDeleteEnablement();
                updateSelectAllEnablement();
                return;
            }
        }
        // remove the next character
        int pos= _text.getCaretPosition();
        if (pos < _text.getCharCount()) {
            // Selects the single character after the caret and replaces it: "abc" with the caret
            // at 1 becomes "ac".
            _text.setSelection(pos, pos + 1);
            _text.insert("");  //$NON-NLS-1$
        }
        updateSelectionEnablement();
        updateDeleteEnablement();
        updateSelectAllEnablement();
    }
    
    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    public void performPaste() {
        _text.paste();
        updateSelectionEnablement();
        updateDeleteEnablement();
        updateSelectAllEnablement();
    }
    
    /* (non-Javadoc)
     * Method declared on CellEditor.
     */
    public void performSelectAll() {
        // Select-all enablement is left alone because selecting does not change the character
        // count.
        _text.selectAll();
        updateSelectionEnablement();
        updateDeleteEnablement();
    }

    /**
     * @param parent composite whose shell becomes the parent of the popup
     */
    private void createAssistShell(Composite parent) {
        // The popup is an on-top, resizable child of the parent composite's shell; the initial
        // size is replaced by pack below.
        _assistEditorShell = new Shell(parent.getShell(), SWT.ON_TOP | SWT.RESIZE);
        _assistEditorShell.setSize(50, 50);
        _fCompletionTable = new Table(_assistEditorShell, SWT.H_SCROLL | SWT.V_SCROLL);
        _fCompletionTable.setLocation(0,0);
        _viewer = new TableViewer(_fCompletionTable);
        _viewer.setContentProvider(new IStructuredContentProvider() {

            public void dispose() {
                // do nothing
                
            }

            // Only an Object[] input is shown; any other input yields an empty list.
            public Object[] getElements(Object inputElement) {
                if (inputElement != null && inputElement instanceof Object[]) {
                    return (Object[]) inputElement;
                }
                return new Object[]{};
            }

            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                // do nothing
                
            }
            
        });
        // Zero margins let the table fill the whole shell.
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        _assistEditorShell.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        // Requests room for ten rows at 300 pixels wide; pack then sizes the shell from these
        // hints.
        gridData.heightHint = _fCompletionTable.getItemHeight() * 10;
        gridData.widthHint = 300;
        _fCompletionTable.setLayoutData(gridData);
        _assistEditorShell.pack();
        _assistEditorShell.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_BLACK));
        Color c = parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
        _fCompletionTable.setBackground(c);
        c = parent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
        _fCompletionTable.setForeground(c);
        _fCompletionTable.addMouseListener(new MouseListener() {

            public void mouseDoubleClick(MouseEvent e) {
                // Copies the chosen row's string into the text, which also runs validation. For a
                // complete item the popup closes and every IFocusListener gets a focus-lost call;
                // the refresh that follows then returns at once because the table was disposed
                // with the shell.
                if (_fCompletionTable.getSelectionIndex() >= 0) {
                    Object item = _fCompletionTable.getItem(_fCompletionTable.getSelectionIndex()).getData();
                    _text.setText(_model.getItemString(item));
                    if (_model.isItem(item)) {
                        hideAssistShell();
                        _focusManager.sendFocusLostEvent(null);
                    }
                    refreshCompletionItems();
                }
            }

            public void mouseDown(MouseEvent e) {
                // A single click follows the same path as a double click, so choosing a row needs
                // only one click.
                if (_fCompletionTable.getSelectionIndex() >= 0) {
                    Object item = _fCompletionTable.getItem(_fCompletionTable.getSelectionIndex()).getData();
                    _text.setText(_model.getItemString(item));
                    if (_model.isItem(item)) {
                        hideAssistShell();
                        _focusManager.sendFocusLostEvent(null);
                    }
                    refreshCompletionItems();
                }
            }

            public void mouseUp(MouseEvent e) {
                // do nothing           
            }
            
        });
        _fCompletionTable.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent arg0) {
                // Any key released in the table, arrows included, copies the selected row's string
                // into the text and may close the popup as above.
                if (_fCompletionTable.getSelectionIndex() >= 0) {
                    Object item = _fCompletionTable.getItem(_fCompletionTable.getSelectionIndex()).getData();
                    _text.setText(_model.getItemString(item));
                    if (_model.isItem(item)) {
                        hideAssistShell();
                        _focusManager.sendFocusLostEvent(null);
                    }
                    refreshCompletionItems();
                }
             }
        });
        
        _fCompletionTable.getVerticalBar().addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                ScrollBar scrollBar = (ScrollBar) e.getSource();
                int selection = scrollBar.getSelection();
                int thumb = scrollBar.getThumb();
                // The model gets the scroll position and visible thumb size; when it returns true
                // the viewer is refreshed and the top row is set to the position read before the
                // refresh, so the view stays on the same row.
                boolean updateNeeded = _model.update(selection, thumb);
                  if (updateNeeded) {
                    int itemIndex = scrollBar.getSelection();
                    _viewer.refresh();
                    _fCompletionTable.setTopIndex(itemIndex);
                }
                super.widgetSelected(e);
              }
        });
        
        _fCompletionTable.setHeaderVisible(false);
    }
    
    /**
     * Recreates the popup if it was hidden, since hiding disposes it.
     */
    private void showAssistShell()
    {
        if (_assistEditorShell == null || _assistEditorShell.isDisposed())
            createAssistShell(_shellParent);
        
        // Places the popup one line below the field's top-left corner in display coordinates: a
        // field at (200,300) with an 18-pixel line height puts it at (200,318).
        Point pos = _text.toDisplay(0, 0);
        _assistEditorShell.setLocation(pos.x, pos.y + _text.getLineHeight());
        _assistEditorShell.setVisible(true);
    }

    /**
     * Does nothing while the popup is hidden, because the table is then null or disposed.
     */
    private void refreshCompletionItems() {
        if (!okToUse(_fCompletionTable)) {
            return;
        }
        // Redraw is off while the rows are replaced; the model must return a non-null array for
        // the current text.
        _fCompletionTable.setRedraw(false);
        _fCompletionTable.removeAll();        
        Object[] items = _model.getListItems(_text.getText());
        _viewer.setInput(items);
        if (items.length > 0) {
            // When the model forbids new items, the first row is preselected so Return picks an
            // existing item.
            if (!_model.isNewItemAllowed()) {
                _fCompletionTable.setSelection(0);        
            }
            _assistEditorShell.getLocation();
            _fCompletionTable.setRedraw(true);
            // With controlFlowFlag zero a non-empty list keeps the popup open; an empty list falls
            // through and hides it.
            if (controlFlowFlag == 0) {
                return;
            }
        }
        hideAssistShell();
    }

    public boolean okToUse(Widget widget) {
        return widget != null && !widget.isDisposed();
    }

    /**
     * Closes the popup before the standard CellEditor deactivation.
     */
    public void deactivate() {
        hideAssistShell();
        super.deactivate();
    }

    public void dispose() {
        // Cancels any pending deferred refresh before the popup is closed and the editor is
        // disposed.
        if (_timer != null)
            _timer.cancel();
        hideAssistShell();
        super.dispose();
    }

    /**
     * Disposes rather than just hiding, so the next show builds a new shell, table and viewer.
     */
    private void hideAssistShell() {
        if (okToUse(_assistEditorShell)) {
            _assistEditorShell.setVisible(false);
            _assistEditorShell.dispose();
            _assistEditorShell = null;
        }
    }

    /** 
     * An internal key-event triggers a popup menue event.
     */
    protected void keyReleaseOccured(KeyEvent keyEvent) {
        // Escape works in two stages: with the popup visible it only closes the popup and
        // refocuses the text, and with the popup hidden it cancels the editor.
        if (keyEvent.character == '\u001b') { // Escape character
            if (okToUse(_assistEditorShell) && _assistEditorShell.isVisible()) {
                hideAssistShell();
                _text.forceFocus();
                if (controlFlowFlag == 0)
                    return;
            }
            hideAssistShell();
            fireCancelEditor();
            if (controlFlowFlag == 0)
                return;
        }
        // ---if return is pressed we got three scenarios:
        // * popup is open and a completor is selected (the completor was 
        // selected via down/up arrow-keys and return)
        // * popup is open and a completor is hovered (the completor was 
        // selected via mouse and then return was pressed)
        // * popup is not open
        if (keyEvent.character == '\r' 
            || keyEvent.character == '\t') { // Return or Tab
            boolean alreadyHandeled = false;
            if (okToUse(_assistEditorShell) && _assistEditorShell.isVisible() &&
                    _fCompletionTable.getSelectionIndex() >= 0) {
                
                // The row's data is the item; if no TableItem is returned, the current text stands
                // in.
                TableItem tableItem = _fCompletionTable.getItem(_fCompletionTable.getSelectionIndex());
                Object item = tableItem == null ? _text.getText() : tableItem.getData();
                // A complete item closes the popup, writes its string value into the text, applies
                // the value and deactivates the editor.
                if (_model.isItem(item)) {
                    hideAssistShell();
                    if (item instanceof IContentAssistItem) {
                        _text.setText(((IContentAssistItem)item).getStringValue());
                        if (controlFlowFlag != 0)
                            _text.setText(item.toString());
                    }
                    else
                        _text.setText(item.toString());
                    fireApplyEditorValue();
                    deactivate();
                    if (controlFlowFlag == 0)
                        alreadyHandeled = true;
                }
                // Any other selected entry is written into the text and the list is refilled for
                // the new text, leaving the editor active.
                if (!alreadyHandeled){
                    if (item instanceof IContentAssistItem) {
                        _text.setText(((IContentAssistItem)item).getStringValue());
                        if (controlFlowFlag != 0)
                            _text.setText(item.toString());
                    }
                    else
                        _text.setText(item.toString());
                    refreshCompletionItems();
                    if (controlFlowFlag == 0)
                        alreadyHandeled = true;
                }
            }
            if (!alreadyHandeled) {
                String curStr = _text.getText();
                // Without a selection, non-empty text is cancelled when the model forbids new
                // items and does not recognize the text; otherwise, empty text included, the text
                // is applied. With new items forbidden, "foo" that is not an item is cancelled.
                if (curStr.length() > 0 && !_model.isNewItemAllowed() && !_model.isItem(curStr)) {
                    fireCancelEditor();
                    hideAssistShell();
                    deactivate();
                    if (controlFlowFlag != 0) {
                        fireApplyEditorValue();
                        hideAssistShell();
                        deactivate();
                    }
                } else {
                    fireApplyEditorValue();
                    hideAssistShell();
                    deactivate();
                }
            }
            // Runs after every Return or Tab whatever path handled it, moving focus to the
            // parent's next tab stop.
            _parent.traverse(SWT.TRAVERSE_TAB_NEXT);
            if (controlFlowFlag == 0)
                return;
        }
        if (keyEvent.keyCode == SWT.ARROW_DOWN) {
            // The first Down press with the popup hidden only opens and fills it.
            if (_assistEditorShell == null || !_assistEditorShell.isVisible()) {
                showAssistShell();
                refreshCompletionItems();
                if (controlFlowFlag == 0)
                    return;
            }
            int count = _fCompletionTable.getItemCount();
            if (count >= 1) {
                // Wraps around: with 3 rows, index 2 moves to 0, and no selection (-1) moves to 0.
                int index = _fCompletionTable.getSelectionIndex() + 1;
                if (index >= count)
                    index = 0;
                
                _fCompletionTable.select(index);
            }
            if (controlFlowFlag == 0)
                return;
        }
        if (keyEvent.keyCode == SWT.ARROW_UP) {
            if (_assistEditorShell == null || !_assistEditorShell.isVisible()) {
                showAssistShell();
                refreshCompletionItems();
                if (controlFlowFlag == 0)
                    return;
            }
            int count = _fCompletionTable.getItemCount();
            // Up needs at least two rows; with 3 rows, index 0 moves to 2, and no selection (-1)
            // also moves to 2.
            if (count > 1) {
                int index = _fCompletionTable.getSelectionIndex() - 1;
                if (index < 0)
                    index = count -1;
                
                _fCompletionTable.select(index);
            }
            if (controlFlowFlag == 0)
                return;
        }
        // Any other key opens the popup and refreshes the list, either now or after the timer.
        showAssistShell();
        if (_useTimer)
        {
            // A daemon timer does not keep the program alive; the refresh is posted with asyncExec
            // because widgets must be touched on the display thread, not the timer thread.
            _timer = new Timer(true);
            _timer.schedule(new TimerTask() {
                public void run() {
                    Runnable timerRunnable = new Runnable() {
                        public void run() {
                            refreshCompletionItems();
                        }
                    };
                    if (PlatformUI.getWorkbench() != null && 
                        PlatformUI.getWorkbench().getDisplay() != null) {
                        PlatformUI.getWorkbench().getDisplay().asyncExec(timerRunnable);
                    }
                }
            }, 500);
            if (controlFlowFlag == 0)
                return;
        }
        refreshCompletionItems();
    }
    
    
    
    /**
     * Does item exist already?
     */
    private boolean hasExactMatch(String itemText){
        
        // Only the first returned item is checked; a null or empty list gives false.
        Object[] matchItems = _model.getListItems(itemText);
        if (matchItems != null && matchItems.length > 0) {
            return _model.isItem(matchItems[0]);
        }
        return false;
    }
    
    /**
     * Static and shared by all instances; while it is zero the key, delete and refresh handlers
     * return after their first matching branch, and a nonzero value lets later steps run as well.
     */
    public static int controlFlowFlag=0;
    /**
     * Five names used for enablement events, indices 0 to 4, each built once when the class loads.
     */
    private static final String[] STRINGS={decode(""),decode(""),decode(""),decode(""),decode("")};

    // Reverses the XOR encoding of the string table.
    private static String decode(String encoded) {
        // XORs each character with one of five fixed keys picked by its index mod 5, so the key
        // sequence repeats every five characters; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
