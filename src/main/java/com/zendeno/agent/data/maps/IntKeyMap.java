/*
 * Maps primitive int keys to values, with lookup, insertion and size.
 */
package com.zendeno.agent.data.maps;

public interface IntKeyMap<V> {
    V get(int key);

    void put(int key, V value);

    int size();
}
