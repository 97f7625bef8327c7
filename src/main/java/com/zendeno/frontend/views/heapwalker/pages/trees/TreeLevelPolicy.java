package com.zendeno.frontend.views.heapwalker.pages.trees;

/**
 * What the levels of an object tree hold; level 1 is the top level.
 */
public interface TreeLevelPolicy {
    /**
     * Levels count from 1, so callers pass 1 for the top level.
     */
    boolean isObjectLevel(int level);

    boolean isGroupLevel(int level);

    /**
     * Whether the objects of each level are cumulated into groups of their class.
     */
    boolean isCumulated();
}
