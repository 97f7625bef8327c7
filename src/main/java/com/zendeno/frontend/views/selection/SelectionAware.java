package com.zendeno.frontend.views.selection;

import javax.swing.JTable;

/**
 * A view whose table rows can be selected by actions on its selection.
 */
public interface SelectionAware {
    /**
     * SelectOwnerAction casts this to AbstractSelectionSource.
     */
    SelectionSource createSelectionHelper();

    JTable getTable();
}
