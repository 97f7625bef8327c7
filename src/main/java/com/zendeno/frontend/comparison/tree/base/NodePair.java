package com.zendeno.frontend.comparison.tree.base;

import com.zendeno.core.graph.GraphNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The nodes of the same name in the first and the second snapshot; either is null if that
 * snapshot has no such node.
 */
public class NodePair {
    private final GraphNode first;
    private final GraphNode second;

    public NodePair(GraphNode first, GraphNode second) {
        this.first = first;
        this.second = second;
    }

    public GraphNode getFirst() {
        return first;
    }

    public GraphNode getSecond() {
        return second;
    }

    /**
     * The pairs of the children: those of the first node in its order, then those that only the
     * second node has.
     */
    public List<NodePair> getChildren() {
        List<NodePair> children = new ArrayList<>();
        if (first != null) {
            for (Iterator<GraphNode> i = first.getChildren(); i.hasNext(); ) {
                GraphNode child = i.next();
                // Children are matched by name; a child of the first node with no namesake in the
                // second is paired with null.
                children.add(new NodePair(child, second == null ? null : second.getChild(child.getName())));
            }
        }
        if (second != null) {
            for (Iterator<GraphNode> i = second.getChildren(); i.hasNext(); ) {
                GraphNode child = i.next();
                // Children of the second node that were paired above are skipped.
                if (first == null || first.getChild(child.getName()) == null) {
                    children.add(new NodePair(null, child));
                }
            }
        }
        return children;
    }

    @Override
    public String toString() {
        // At least one of the nodes must be non-null, or this throws.
        return (first != null ? first : second).getName();
    }
}
