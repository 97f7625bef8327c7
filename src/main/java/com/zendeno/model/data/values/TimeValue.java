/*
 * Orders durations by their nanosecond count and prints them in milliseconds with one decimal, so
 * 1,500,000 ns gives "1.5 ms" in an English locale.
 */
package com.zendeno.model.data.values;

/**
 * A duration in nanoseconds, shown in milliseconds.
 */
public record TimeValue(long nanos) implements Comparable<TimeValue> {

    @Override
    public int compareTo(TimeValue other) {
        return Long.compare(nanos, other.nanos);
    }

    @Override
    public String toString() {
        return String.format("%,.1f ms", nanos / 1e6);
    }
}
