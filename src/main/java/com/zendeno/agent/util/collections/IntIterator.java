package com.zendeno.agent.util.collections;

/**
 * Iterates over primitive ints.
 */
public interface IntIterator {
    boolean hasNext();

    /**
     * Call only after hasNext returned true.
     */
    int nextInt();
}
