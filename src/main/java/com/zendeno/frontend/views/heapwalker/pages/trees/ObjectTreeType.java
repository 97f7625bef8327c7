package com.zendeno.frontend.views.heapwalker.pages.trees;

/**
 * The kinds of object trees of the heap walker.
 */
public enum ObjectTreeType {
    /**
     * The tree of the biggest objects, the only kind.
     */
    BIGGEST_OBJECTS
}
