/*
 * Carries a TableObjectRow and an index array, which is empty when none is given, plus a public
 * doit flag that starts true and any holder may change.
 */
package com.galvaro.swt.neu;

public class ModelEvent {
    private int[] _index;

    private TableObjectRow _row;

    public boolean doit = true;

    public ModelEvent(TableObjectRow r) {
        this(r,new int[0]);
    }

    public ModelEvent(TableObjectRow r, int[] i) {
        _row = r;
        _index = i;
    }

    public TableObjectRow getRow() {
        return _row;
    }

    public int[] getIndices() {
        return _index;
    }
}
