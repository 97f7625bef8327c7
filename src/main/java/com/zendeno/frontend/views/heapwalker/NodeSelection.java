package com.zendeno.frontend.views.heapwalker;

import com.zendeno.frontend.views.heapwalker.pages.trees.common.HeapTreeNode;

/**
 * A selected node of a heap walker tree.
 */
public record NodeSelection(HeapTreeNode node) {
    /**
     * Same as the constructor, for call sites that read as a factory.
     */
    public static NodeSelection of(HeapTreeNode node) {
        return new NodeSelection(node);
    }
}
