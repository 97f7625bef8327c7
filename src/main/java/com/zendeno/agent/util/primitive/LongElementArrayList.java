/*
 * Appends every long from another LongElements to a growing array and hands out cursors over the
 * stored values.
 */
package com.zendeno.agent.util.primitive;

import java.util.Arrays;

/**
 * A list of primitive longs in a growing array.
 */
public class LongElementArrayList implements LongElementList {
    private long[] values = new long[16];
    private int size;

    @Override
    public void addValues(LongElements elements) {
        // Capacity is checked for each value, so one call can double the array more than once:
        // adding 40 longs to an empty list grows it from 16 to 32 to 64 slots.
        for (LongCursor cursor = elements.longCursor(); cursor.hasNext(); ) {
            if (size == values.length) {
                values = Arrays.copyOf(values, size * 2);
            }
            values[size++] = cursor.nextLong();
        }
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public LongCursor longCursor() {
        return new LongCursor() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < size;
            }

            @Override
            public long nextLong() {
                return values[index++];
            }
        };
    }
}
