package com.zendeno.integrations.data;

import java.util.Objects;

/**
 * The calls from one method to another at one line, with their value and count. Edges with the
 * same caller, callee and line are equal.
 */
public class MethodEdge<T> {
    private final MethodNode<T> startNode;
    private final MethodNode<T> endNode;
    /**
     * Kept as a short, so a line number must lie in -32768..32767.
     */
    private final short lineNumber;
    private long value;
    private int count;
    private Object algoData;

    public MethodEdge(MethodNode<T> startNode, MethodNode<T> endNode, short lineNumber) {
        this.startNode = startNode;
        this.endNode = endNode;
        this.lineNumber = lineNumber;
    }

    public MethodNode<T> getStartNode() {
        return startNode;
    }

    public MethodNode<T> getEndNode() {
        return endNode;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Data that a view keeps with the edge, such as whether it is drawn.
     */
    public Object getAlgoData() {
        return algoData;
    }

    public void setAlgoData(Object algoData) {
        this.algoData = algoData;
    }

    @Override
    public boolean equals(Object o) {
        // Nodes compare by identity, not by equals. Value, count and view data are not part of
        // equality.
        return o instanceof MethodEdge<?> edge && startNode == edge.startNode && endNode == edge.endNode && lineNumber == edge.lineNumber;
    }

    @Override
    public int hashCode() {
        // Identity hashes match the identity test in equals, so equal edges always hash alike.
        return Objects.hash(System.identityHashCode(startNode), System.identityHashCode(endNode), lineNumber);
    }
}
