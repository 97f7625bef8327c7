package com.zendeno.agent.util.primitive;

/**
 * A map with primitive long keys.
 */
public interface LongKeyMap<V> {
    /**
     * Calls the action for each entry, with the key as a primitive long.
     */
    void forEach(LongKeyAction<V> action);

    interface Entry<V> {
        /**
         * Unlike Map.Entry.getKey, this gives the key without boxing it.
         */
        long longKey();

        V getValue();
    }
}
