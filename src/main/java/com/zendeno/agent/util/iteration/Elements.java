package com.zendeno.agent.util.iteration;

/**
 * Elements that can be stepped through with a cursor.
 */
public interface Elements<T> {
    /**
     * A cursor steps through once, so take a new one for each pass.
     */
    ElementCursor<T> cursor();
}
