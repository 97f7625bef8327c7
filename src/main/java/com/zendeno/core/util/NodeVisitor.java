package com.zendeno.core.util;

/**
 * Visits a tree: preVisit before a node's children, false to skip them, postVisit after them.
 */
public interface NodeVisitor<T> {
    boolean preVisit(T node);

    void postVisit(T node);

    /**
     * Called after a node's children instead of postVisit; true removes the node from its parent.
     */
    default boolean postVisitShouldRemove(T node) {
        // The default never removes a node, so visitors that only implement postVisit keep the
        // whole tree.
        postVisit(node);
        return false;
    }
}
