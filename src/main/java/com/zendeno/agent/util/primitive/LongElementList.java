package com.zendeno.agent.util.primitive;

/**
 * Primitive longs in the order they were added.
 */
public interface LongElementList extends LongElements {
    /**
     * Appends in the cursor's order, keeping duplicates.
     */
    void addValues(LongElements values);
}
