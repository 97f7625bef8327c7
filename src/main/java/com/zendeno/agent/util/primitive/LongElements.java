package com.zendeno.agent.util.primitive;

/**
 * Primitive longs that can be counted and stepped through.
 */
public interface LongElements {
    int size();

    LongCursor longCursor();

    /**
     * Takes a new cursor on each call.
     */
    default void forEach(LongAction action) {
        for (LongCursor cursor = longCursor(); cursor.hasNext(); ) {
            action.accept(cursor.nextLong());
        }
    }
}
