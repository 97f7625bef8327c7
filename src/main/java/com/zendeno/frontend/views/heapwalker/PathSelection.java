package com.zendeno.frontend.views.heapwalker;

import com.zendeno.core.analysis.graph.Direction;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A selected path of tree nodes, below the root, that follows references in one direction.
 */
public record PathSelection(Direction direction, List<DefaultMutableTreeNode> path) {
}
