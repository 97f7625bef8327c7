/*
 * Implements IntKeyMap over a HashMap with boxed Integer keys, so get returns null for an absent
 * key and put replaces an existing value.
 */
package com.zendeno.agent.data.maps;

import java.util.HashMap;
import java.util.Map;

public class IntKeyHashMap<V> implements IntKeyMap<V> {
    private final Map<Integer, V> map = new HashMap<>();

    @Override
    public V get(int key) {
        return map.get(key);
    }

    @Override
    public void put(int key, V value) {
        map.put(key, value);
    }

    @Override
    public int size() {
        return map.size();
    }
}
