/*
 * Stores ints in an array that starts with 16 slots and doubles when full. Get and set check the
 * index against size, not capacity, and the iterator reads up to the current size.
 */
package com.zendeno.agent.util.collections;

import java.util.Arrays;
import java.util.Objects;

/**
 * A list of primitive ints in a growing array.
 */
public class IntList {
    private int[] values = new int[16];
    private int size;

    public void addInt(int value) {
        if (size == values.length) {
            // On a full list of 16 ints, the 17th add grows the array to 32 slots.
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public int getInt(int index) {
        return values[Objects.checkIndex(index, size)];
    }

    public void setInt(int index, int value) {
        values[Objects.checkIndex(index, size)] = value;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public IntIterator intIterator() {
        return new IntIterator() {
            private int index;

            @Override
            public boolean hasNext() {
                // Size is read on every call, so ints added during an iteration are visited too.
                return index < size;
            }

            @Override
            public int nextInt() {
                return values[index++];
            }
        };
    }
}
