package com.zendeno.core.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a tree that is compared between snapshots: a method, class or package (an allocated
 * class for allocations) with its value (time in nanoseconds or allocated bytes) and count.
 * Children are told apart by name, so the nodes of two snapshots are matched by their names.
 */
public class GraphNode {
    private final String name;
    private long value;
    private int count;
    /**
     * Keeps children in the order they were first added.
     */
    private final Map<String, GraphNode> children = new LinkedHashMap<>();

    public GraphNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public Iterator<GraphNode> getChildren() {
        return children.values().iterator();
    }

    /**
     * The child with the name, null if there is none.
     */
    public GraphNode getChild(String name) {
        return children.get(name);
    }

    public void add(long value, int count) {
        this.value += value;
        this.count += count;
    }

    /**
     * Adds the value and count to the child with the name, which is created if there is none.
     * Returns the child.
     */
    public GraphNode addChild(String name, long value, int count) {
        GraphNode child = children.computeIfAbsent(name, GraphNode::new);
        child.add(value, count);
        return child;
    }

    /**
     * Scales the counts of this node and its descendants: they are numbers of samples, which
     * depend on the sampling rate. Values are kept, as each sample's value already stands for
     * all that it samples.
     */
    public void scale(double factor) {
        // Rounds to the nearest sample: 3 samples at factor 0.5 become 2.
        count = (int)Math.round(count * factor);
        children.values().forEach(child -> child.scale(factor));
    }

    /**
     * The hot spots of this call tree: each method (class, package) with the value and count of
     * the samples that end in it, or with totals the samples through it, where a recursive call
     * counts once. Below a hot spot are its callers, down to the callers at the top of the tree.
     */
    public GraphNode getHotSpots(boolean totals) {
        // The root keeps its own value and count; the hot spots become its children.
        GraphNode hotSpots = new GraphNode(name);
        hotSpots.add(value, count);
        addHotSpots(hotSpots, new ArrayList<>(), totals);
        return hotSpots;
    }

    private void addHotSpots(GraphNode hotSpots, List<GraphNode> callers, boolean totals) {
        for (GraphNode child : children.values()) {
            long childValue = child.value;
            int childCount = child.count;
            if (!totals) {
                // Without totals a node keeps only what its children do not cover: value 100 with
                // children of 30 and 50 leaves 20.
                for (GraphNode grandChild : child.children.values()) {
                    childValue -= grandChild.value;
                    childCount -= grandChild.count;
                }
            }
            // With totals, a method already on the path of callers was counted where it first
            // appears, so deeper recursive calls add nothing.
            boolean recursive = totals && callers.stream().anyMatch(caller -> caller.name.equals(child.name));
            // Nodes with nothing of their own are left out, yet their descendants are still
            // visited.
            if ((childValue > 0 || childCount > 0) && !recursive) {
                GraphNode node = hotSpots.addChild(child.name, childValue, childCount);
                // Nearest caller first, so each hot spot's tree runs from the direct caller out to
                // the top of the call tree.
                for (GraphNode caller : callers.reversed()) {
                    node = node.addChild(caller.name, childValue, childCount);
                }
            }
            // The list is the path from the top down to the child; it is restored after the
            // descent.
            callers.add(child);
            child.addHotSpots(hotSpots, callers, totals);
            callers.removeLast();
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
