package com.zendeno.frontend.views.selection;

/**
 * A selection source that tells whether anything is selected.
 */
public abstract class AbstractSelectionSource implements SelectionSource {

    /**
     * A null record counts as nothing selected.
     */
    public boolean hasSelection() {
        return getSelectedRecord() != null;
    }
}
