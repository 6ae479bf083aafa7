/*
 * Carries which element an ICellModifier changed, with an optional column index, to a
 * ModifierListener.
 */
package com.galvaro.swt;

import org.eclipse.jface.viewers.ICellModifier;

/**
 * Event describing a modification made through an ICellModifier.
 * 
 * @see ICellModifier
 * @see ModifierListener
 * 
 */
public class ModifierEvent {
    private ICellModifier _modifier;
    private Object _element;
    /**
     * -1 means no column was given, as with the two-argument constructor.
     */
    private int _column = -1;

    public ModifierEvent(ICellModifier modifier, Object element) {
        _element = element;
        _modifier = modifier;
    }

    public ModifierEvent(ICellModifier modifier, Object element, int column) {
        this(modifier, element);
        _column = column;
    }

    public ICellModifier getModifier() {
        return _modifier;
    }

    public Object getElement() {
        return _element;
    }

    public int getColumn() {
        return _column;
    }
}
