package com.zendeno.agent.util.collections;

/**
 * Counts by long key.
 */
public interface CountMap {
    /**
     * In HashCountMap, returns the count already stored, or null when the new count was added.
     */
    Integer putIfAbsent(Long key, Integer count);

    Integer get(Object key);
}
