/*
 * Checks that GcTelemetryHelper.buildEventSeries turns GC samples into a telemetry series with one
 * slot per millisecond. The pause columns turn nanoseconds into microseconds, the heap columns
 * turn bytes into kB, and a millisecond without a sample is filled with 0 or Integer.MIN_VALUE.
 */
package com.zendeno.frontend.gctelemetry;

import com.zendeno.agent.memory.usage.HeapUsage;
import com.zendeno.agent.memory.usage.MetaspaceUsage;
import com.zendeno.agent.util.collections.IntList;
import com.zendeno.core.comm.messages.TelemetryMessage;
import com.zendeno.core.data.GcSample;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GcTelemetryTest {

    private static GcSample sample(long millis, long longestPause, long totalPause, long heapBefore, long heapAfter) {
        // The timestamp is in nanoseconds. The extra 300,000 ns stays inside the same millisecond.
        // The committed heap is twice heapBefore both before and after the GC.
        return new GcSample(millis * 1_000_000 + 300_000, longestPause, totalPause, new HeapUsage(heapBefore, 2 * heapBefore), new HeapUsage(heapAfter, 2 * heapBefore),
                new MetaspaceUsage(1_000_000, 2_000_000), new MetaspaceUsage(1_000_000, 2_000_000));
    }

    private static List<Integer> list(IntList values) {
        return IntStream.range(0, values.size()).map(values::getInt).boxed().toList();
    }

    @Test
    void pausesAreSummedAndHeapAveragedPerMillisecond() {
        // Two samples share millisecond 10. The longest pause is max(2,000, 4,000) ns = 4 µs, and
        // the pauses sum to 6,000 + 1,000 ns = 7 µs. The heap before is averaged as (5,000,000 +
        // 7,000,000) / 2 bytes = 6,000 kB, and the heap after as (1,000,000 + 2,000,000) / 2 bytes
        // = 1,500 kB.
        List<GcSample> samples = List.of(sample(12, 5_000, 8_000, 9_000_000, 3_000_000), sample(10, 2_000, 6_000, 5_000_000, 1_000_000), sample(10, 4_000, 1_000, 7_000_000, 2_000_000));
        TelemetryMessage.Series series = GcTelemetryHelper.buildEventSeries(samples, Integer.MAX_VALUE, Integer.MIN_VALUE);

        int none = Integer.MIN_VALUE;
        // The samples are given out of order, but the times come out sorted from 10 to 12, and
        // millisecond 11 is filled even though it has no sample.
        assertEquals(List.of(10, 11, 12), list(series.getTimes()));
        IntList[] values = series.getValues();
        assertEquals(List.of(4, 0, 5), list(values[0]), "longest pause in µs");
        assertEquals(List.of(7, 0, 8), list(values[1]), "sum of pauses in µs");
        assertEquals(List.of(6_000, none, 9_000), list(values[2]), "used heap before GC in kB");
        assertEquals(List.of(1_500, none, 3_000), list(values[3]), "used heap after GC in kB");
        assertEquals(List.of(12_000, none, 18_000), list(values[4]), "committed heap before GC in kB");
    }
}
