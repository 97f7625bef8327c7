package com.zendeno.frontend.settings.filter.browser;

import javax.swing.ListSelectionModel;

/**
 * How many packages the package browser lets the user choose.
 */
public enum SelectionMode {
    /**
     * Maps to Swing's list selection mode, so any number of separate ranges can be chosen.
     */
    MULTIPLE_ANY(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    private final int listSelectionMode;

    SelectionMode(int listSelectionMode) {
        this.listSelectionMode = listSelectionMode;
    }

    public int getListSelectionMode() {
        return listSelectionMode;
    }
}
