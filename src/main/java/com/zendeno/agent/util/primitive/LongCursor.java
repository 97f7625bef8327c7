package com.zendeno.agent.util.primitive;

/**
 * Steps through primitive longs once.
 */
public interface LongCursor {
    boolean hasNext();

    /**
     * Returns a primitive; call only after hasNext returned true.
     */
    long nextLong();
}
