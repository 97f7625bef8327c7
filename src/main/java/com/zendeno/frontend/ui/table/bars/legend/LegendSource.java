package com.zendeno.frontend.ui.table.bars.legend;

import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Something drawn in tree rows that the legend explains: it names the legend keys a node shows.
 */
public interface LegendSource {
    /**
     * Adds the keys that node shows; as a set, keys, shown by many nodes, count once.
     */
    void collectNodes(DefaultMutableTreeNode node, Set<Object> keys);
}
