package com.zendeno.agent.util.primitive;

import com.zendeno.integrations.serialization.LongKeyHashMap;

/**
 * A set of primitive longs: the keys of a hash map with primitive long keys.
 */
public class LongElementHashSet implements LongElementSet {
    /**
     * The values are the keys; the Boolean entries carry nothing.
     */
    private final LongKeyHashMap<Boolean> map = new LongKeyHashMap<>();

    @Override
    public void addValue(long value) {
        // Adding a value again replaces its entry, so size does not change.
        map.put(value, Boolean.TRUE);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public LongCursor longCursor() {
        return map.keyValues().longCursor();
    }
}
