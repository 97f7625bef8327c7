package com.zendeno.frontend.ui.view;

import com.zendeno.frontend.components.details.comparison.ComparisonDetailsPanel;

/**
 * Data that a window shows in a view of its own.
 */
public interface DataView {
    AbstractView<?> getView();

    /**
     * Creates the panel that shows the details of the selected node.
     */
    interface DetailsFactory<T extends ComparisonDetailsPanel> {
        /**
         * Returns type T, so callers need no cast.
         */
        T create();
    }
}
