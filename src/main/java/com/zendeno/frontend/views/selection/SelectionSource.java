package com.zendeno.frontend.views.selection;

/**
 * Gives the record selected in a view, null for none.
 */
public interface SelectionSource {
    /**
     * hasSelection treats a null return as no selection.
     */
    Object getSelectedRecord();
}
