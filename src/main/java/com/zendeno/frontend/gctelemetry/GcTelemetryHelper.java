/*
 * Builds the GC probe's telemetry series from a batch of GC samples. Samples with a nonzero
 * timestamp are sorted by time, a run of one-millisecond slots is derived from them and from the
 * previous and expected end times, and every GcTelemetry series is aggregated over those slots.
 * Also registers every GcTelemetry group on a probe and converts sample timestamps to
 * milliseconds.
 */
package com.zendeno.frontend.gctelemetry;

import com.zendeno.agent.probe.ProbeDescriptor;
import com.zendeno.agent.util.collections.IntList;
import com.zendeno.core.comm.messages.TelemetryMessage;
import com.zendeno.core.data.GcSample;
import com.zendeno.frontend.charts.time.axis.AxisConstants;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class GcTelemetryHelper {

    /**
     * Axis time units per millisecond; slot times are stored as milliseconds multiplied by this
     * value.
     */
    public static final int SAMPLE_UNIT = (int)AxisConstants.TIME_UNITS_PER_MILLI;

    /**
     * Length of the values array, one entry per series: 1+1+2+2+2+2 = 10 with the current
     * constants.
     */
    private static final int TOTAL_SERIES_COUNT = Arrays.stream(GcTelemetry.values()).mapToInt(GcTelemetry::getSeriesCount).sum();
    private static final Comparator<GcSample> BY_TIMESTAMP = Comparator.comparing(GcSample::getTimestamp);

    public static void enableTelemetry(ProbeDescriptor probe) {
        probe.telemetry(true);
        for (GcTelemetry telemetry: GcTelemetry.values()) {
            telemetry.registerTelemetry(probe);
        }
    }

    public static int toMillis(GcSample sample) {
        // Divides by 1,000,000 and truncates toward zero, so for example 2,500,000 gives 2.
        return (int) (sample.getTimestamp() / 1000000);
    }

    public static TelemetryMessage.Series buildEventSeries(Collection<GcSample> samples, int lastSlotTime, int presumedEndTime) {
        // Samples with timestamp 0 are dropped, and sorting is required because aggregate walks
        // samples and slots forward together.
        List<GcSample> sortedSamples = samples.stream().filter(s -> s.getTimestamp() != 0).sorted(BY_TIMESTAMP).collect(Collectors.toList());
        IntList sampleTimes = computeRange(sortedSamples, lastSlotTime, presumedEndTime);
        IntList[] values = new IntList[TOTAL_SERIES_COUNT];
        int i = 0;
        for (GcTelemetry telemetry: GcTelemetry.values()) {
            for (int series = 0, count = telemetry.getSeriesCount(); series < count; series++) {
                // The array is filled by constant in declaration order and by series index within
                // each constant, the same order used when the groups are registered.
                values[i++] = telemetry.aggregate(sortedSamples, sampleTimes, series);
            }
        }
        return new TelemetryMessage.Series("builtin.GCProbe", 0, values, sampleTimes);
    }

    // one entry per millisecond between the lowest and the highest time seen
    private static IntList computeRange(Collection<GcSample> samples, int lastSlotTime, int presumedEndTime) {
        // With an empty sample list and a non-live end of Integer.MIN_VALUE, no slots are produced.
        int highestTime = lastSlotTime == Integer.MIN_VALUE ? Integer.MIN_VALUE : presumedEndTime;
        // Starting from lastSlotTime makes a new batch begin at the previous batch's last slot; a
        // starting value of Integer.MAX_VALUE leaves the earliest sample as the lower bound.
        int lowestTime = lastSlotTime;
        for (GcSample s: samples) {
            int time = toMillis(s);
            highestTime = Math.max(highestTime, time);
            lowestTime = Math.min(lowestTime, time);
        }
        IntList sampleTimes = new IntList();
        if (highestTime > Integer.MIN_VALUE) {
            for (int time = lowestTime; time <= highestTime; time++) {
                // For example, a lowest time of 100 and a highest of 103 give the four slots 100,
                // 101, 102 and 103, each multiplied by SAMPLE_UNIT.
                sampleTimes.addInt(time * SAMPLE_UNIT);
            }
        }
        return sampleTimes;
    }
}
