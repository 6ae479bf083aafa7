package com.galvaro.swt.table.editor;

/**
 * An item of the completion list that enters another text than it shows.
 */
public interface IContentAssistItem {

    public String getStringValue();
}
