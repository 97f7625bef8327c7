package com.zendeno.integrations.data;

import java.util.List;

/**
 * A graph of methods: one node per method and one edge per caller, callee and line.
 */
public class MethodGraph<T> {
    private final List<MethodNode<T>> nodes;
    private final List<MethodEdge<T>> edges;

    public MethodGraph(List<MethodNode<T>> nodes, List<MethodEdge<T>> edges) {
        this.nodes = nodes;
        this.edges = edges;
    }

    public List<MethodNode<T>> getNodes() {
        return nodes;
    }

    public List<MethodEdge<T>> getEdges() {
        return edges;
    }

    /**
     * Gives each node the edges that start or end at it, a recursive edge once.
     */
    public void postProcessCreation() {
        // Run this once: each run appends again, so a second run lists every edge twice at its
        // nodes.
        for (MethodEdge<T> edge : edges) {
            edge.getStartNode().getEdges().add(edge);
            // An edge from a method to itself would otherwise be listed twice at its one node.
            if (edge.getEndNode() != edge.getStartNode()) {
                edge.getEndNode().getEdges().add(edge);
            }
        }
    }
}
