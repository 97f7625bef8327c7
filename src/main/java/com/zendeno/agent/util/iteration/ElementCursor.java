package com.zendeno.agent.util.iteration;

/**
 * Steps through elements once.
 */
public interface ElementCursor<T> {
    boolean hasNext();

    /**
     * Call only after hasNext returned true.
     */
    T next();
}
