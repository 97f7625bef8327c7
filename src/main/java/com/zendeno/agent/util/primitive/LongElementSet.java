/*
 * Describes a set of longs, with a factory, of, that adds each argument in turn to a new
 * LongElementHashSet.
 */
package com.zendeno.agent.util.primitive;

/**
 * Distinct primitive longs.
 */
public interface LongElementSet extends LongElements {
    void addValue(long value);

    static LongElementSet of(long... values) {
        LongElementSet set = new LongElementHashSet();
        for (long value : values) {
            set.addValue(value);
        }
        return set;
    }
}
