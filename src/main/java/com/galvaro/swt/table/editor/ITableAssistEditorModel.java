package com.galvaro.swt.table.editor;

import com.galvaro.swt.dialogs.ListSelectionDialogModel;

/**
 * The model of a {@link TableAssistEditor}: the items offered for a text.
 */
public interface ITableAssistEditorModel extends ListSelectionDialogModel {

    /**
     * Returns the text that stands for the item in the editor.
     */
    public String getItemString(Object item);

    /**
     * Returns true if a text that is no item may be entered.
     */
    public boolean isNewItemAllowed();

    /**
     * Called when the completion list is scrolled; returns true if the items have changed.
     *
     * @param selection the scroll bar's selection
     * @param thumb the scroll bar's thumb
     */
    public boolean update(int selection, int thumb);
}
