package com.zendeno.frontend.views.heapwalker.pages.trees.common;

/**
 * How a tree renderer paints its rows.
 */
public interface RendererConfig {
    /**
     * Whether selected rows are painted as selected.
     */
    boolean isSelectionVisible();
}
