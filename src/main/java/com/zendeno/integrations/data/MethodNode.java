package com.zendeno.integrations.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A method of a method graph with its total value, its self value and its call count.
 */
public class MethodNode<T> {
    private final T methodDescriptor;
    /**
     * Filled by MethodGraph.postProcessCreation and empty until then. A recursive edge appears
     * once; every other edge appears at both of its nodes.
     */
    private final List<MethodEdge<T>> edges = new ArrayList<>();
    private long value;
    private long selfValue;
    private int count;

    public MethodNode(T methodDescriptor) {
        this.methodDescriptor = methodDescriptor;
    }

    public T getMethodDescriptor() {
        return methodDescriptor;
    }

    /**
     * The edges from the callers and to the callees.
     */
    public List<MethodEdge<T>> getEdges() {
        return edges;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getSelfValue() {
        return selfValue;
    }

    public void setSelfValue(long selfValue) {
        this.selfValue = selfValue;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
