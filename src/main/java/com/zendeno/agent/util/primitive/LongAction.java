package com.zendeno.agent.util.primitive;

/**
 * An action on a primitive long.
 */
public interface LongAction {
    /**
     * Takes a primitive long, so forEach boxes nothing.
     */
    void accept(long value);
}
