package com.zendeno.agent.util.primitive;

/**
 * An action on an entry of a map with primitive long keys.
 */
public interface LongKeyAction<V> {
    /**
     * The key arrives as a primitive long, so calling the action never boxes the key.
     */
    void accept(long key, V value);
}
