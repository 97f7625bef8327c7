/*
 * Defines the GC series shown on the probe time line: longest pause and sum of pauses with one
 * series each, and heap and metaspace used and committed sizes with a before and an after series
 * each. Each constant registers its chart group on a ProbeDescriptor, extracts an int per sample
 * and series index, and chooses how samples falling into one time slot are combined.
 * GcTelemetryHelper calls registerTelemetry and then aggregate for every constant in declaration
 * order, so that order also fixes the order of the value lists in the built message. aggregate
 * makes one pass over the time-sorted samples alongside the slot times.
 */
package com.zendeno.frontend.gctelemetry;

import com.zendeno.agent.memory.usage.HeapUsage;
import com.zendeno.agent.memory.usage.MetaspaceUsage;
import com.zendeno.agent.probe.ProbeDescriptor;
import com.zendeno.agent.probe.structures.TelemetryUnit;
import com.zendeno.agent.util.collections.IntIterator;
import com.zendeno.agent.util.collections.IntList;
import com.zendeno.core.data.GcSample;
import com.zendeno.frontend.views.probes.ProbeMessages;

import java.util.List;
import java.util.ListIterator;

public enum GcTelemetry {

    LONGEST_PAUSE(ProbeMessages.get("longest.pause.telemetry.name"), 1) {
        @Override
        public void registerTelemetry(ProbeDescriptor probe) {
            addGroupTelemetry(this, false, probe);
        }

        @Override
        protected int sampleValue(GcSample sample, int seriesIndex) {
            // Integer division by 1000 truncates, so for example a longest pause of 2,599 becomes
            // 2.
            return (int)(sample.getLongestPause()/1000);
        }

        @Override
        protected AggregateMode getAggregation() {
            return AggregateMode.MAXIMUM;
        }
    },

    SUM_OF_PAUSES(ProbeMessages.get("sum.of.pauses.telemetry.name"), 1) {
        @Override
        public void registerTelemetry(ProbeDescriptor probe) {
            // Unlike LONGEST_PAUSE, this group is started with mergeSampleValues set to true,
            // matching its SUM aggregation.
            addGroupTelemetry(this, true, probe);
        }

        @Override
        protected int sampleValue(GcSample sample, int seriesIndex) {
            return (int)(sample.getTotalPauseTime()/1000);
        }

        @Override
        protected AggregateMode getAggregation() {
            return AggregateMode.SUM;
        }
    },

    USED_HEAP(ProbeMessages.get("used.heap.telemetry.name"), 2) {
        @Override
        public void registerTelemetry(ProbeDescriptor probe) {
            addGcLabels(this, probe);
        }

        @Override
        protected int sampleValue(GcSample sample, int seriesIndex) {
            // Series index 0 reads the before-GC usage and 1 the after-GC usage, the same order in
            // which addGcLabels adds the before and after labels.
            HeapUsage heap = seriesIndex == 0 ? sample.getHeapBefore() : sample.getHeapAfter();
            // A sample without heap data yields 0, and that 0 still counts toward the slot
            // average.
            return heap != null ? toClampedInt(heap.getUsed()) : 0;
        }

        @Override
        protected AggregateMode getAggregation() {
            return AggregateMode.AVERAGE_OR_MISSING;
        }
    },

    COMMITTED_HEAP(ProbeMessages.get("committed.heap.telemetry.name"), 2) {
        @Override
        public void registerTelemetry(ProbeDescriptor probe) {
            addGcLabels(this, probe);
        }

        @Override
        protected int sampleValue(GcSample sample, int seriesIndex) {
            HeapUsage heap = seriesIndex == 0 ? sample.getHeapBefore() : sample.getHeapAfter();
            return heap != null ? toClampedInt(heap.getCommitted()) : 0;
        }

        @Override
        protected AggregateMode getAggregation() {
            return AggregateMode.AVERAGE_OR_MISSING;
        }
    },

    USED_METASPACE(ProbeMessages.get("used.metaspace.telemetry.name"), 2) {
        @Override
        public void registerTelemetry(ProbeDescriptor probe) {
            addGcLabels(this, probe);
        }

        @Override
        protected int sampleValue(GcSample sample, int seriesIndex) {
            MetaspaceUsage metaspace = seriesIndex == 0 ? sample.getMetaspaceBefore() : sample.getMetaspaceAfter();
            return metaspace != null ? toClampedInt(metaspace.getUsed()) : 0;
        }

        @Override
        protected AggregateMode getAggregation() {
            return AggregateMode.AVERAGE_OR_MISSING;
        }
    },

    COMMITTED_METASPACE(ProbeMessages.get("committed.metaspace.telemetry.name"), 2) {
        @Override
        public void registerTelemetry(ProbeDescriptor probe) {
            addGcLabels(this, probe);
        }

        @Override
        protected int sampleValue(GcSample sample, int seriesIndex) {
            MetaspaceUsage metaspace = seriesIndex == 0 ? sample.getMetaspaceBefore() : sample.getMetaspaceAfter();
            return metaspace != null ? toClampedInt(metaspace.getCommitted()) : 0;
        }

        @Override
        protected AggregateMode getAggregation() {
            return AggregateMode.AVERAGE_OR_MISSING;
        }
    };

    /**
     * Divisor applied to memory values in toClampedInt, and the value passed to addCustomTelemetry
     * with TelemetryUnit.MEMORY.
     */
    private static final int KILO = 1000;

    /**
     * Starts a group named after the telemetry with two memory series, before first and after
     * second, so their positions line up with seriesIndex 0 and 1 in sampleValue.
     */
    private static void addGcLabels(GcTelemetry telemetry, ProbeDescriptor probe) {
        probe.startTelemetryGroup(telemetry.getTelemetryName());
        probe.addCustomTelemetry(ProbeMessages.get("before.gc.label"), TelemetryUnit.MEMORY, KILO, "", true);
        probe.addCustomTelemetry(ProbeMessages.get("after.gc.label"), TelemetryUnit.MEMORY, KILO, "", true);
    }

    /**
     * Divides by 1000, then caps at Integer.MAX_VALUE before narrowing; for example
     * 5,000,000,000,000 becomes 5,000,000,000 and is capped to 2,147,483,647.
     */
    private static int toClampedInt(long value) {
        return (int)Math.min(value/KILO, Integer.MAX_VALUE);
    }

    /**
     * Registers a single time-valued series that uses the group name as its own label.
     */
    private static void addGroupTelemetry(GcTelemetry telemetry, boolean mergeSampleValues, ProbeDescriptor probe) {
        String groupName = telemetry.getTelemetryName();
        probe.startTelemetryGroup(groupName, false, mergeSampleValues);
        probe.addCustomTelemetry(groupName, TelemetryUnit.TIME, 0, "", true);
    }

    /**
     * How the values of all samples in one slot become a single value; an empty slot gives 0 for
     * SUM and MAXIMUM and Integer.MIN_VALUE for AVERAGE_OR_MISSING.
     */
    protected enum AggregateMode {
        SUM,
        AVERAGE_OR_MISSING,
        MAXIMUM;

        public boolean isAverageOrMissing() {
            return this == AVERAGE_OR_MISSING;
        }
    }

    private final String telemetryName;
    /**
     * Number of series indices, from 0 to seriesCount - 1, that the helper aggregates; it must
     * match how many series registerTelemetry adds.
     */
    private final int seriesCount;

    GcTelemetry(String telemetryName, int seriesCount) {
        this.telemetryName = telemetryName;
        this.seriesCount = seriesCount;
    }

    public String getTelemetryName() {
        return telemetryName;
    }

    public int getSeriesCount() {
        return seriesCount;
    }

    public abstract void registerTelemetry(ProbeDescriptor probe);

    protected abstract int sampleValue(GcSample sample, int seriesIndex);

    protected abstract AggregateMode getAggregation();

    public boolean isSum() {
        return getAggregation() == AggregateMode.SUM;
    }

    /**
     * Returns one value per slot in sampleTimes; samples must be sorted by ascending timestamp,
     * because each sample is consumed once by the first slot whose time is at or after the
     * sample's millisecond time.
     */
    public IntList aggregate(List<GcSample> samples, IntList sampleTimes, int seriesIndex) {
        IntList values = new IntList();
        if (sampleTimes.isEmpty()) {
            return values;
        }
        IntIterator timesIterator = sampleTimes.intIterator();
        ListIterator<GcSample> samplesIterator = samples.listIterator();
        while (timesIterator.hasNext()) {
            // Slot times are stored in axis units, so dividing by SAMPLE_UNIT gives milliseconds
            // that can be compared with toMillis.
            int currentSampleTime = timesIterator.nextInt() / GcTelemetryHelper.SAMPLE_UNIT;
            int aggregatedValue = 0;
            // Once every sample has been consumed, each remaining slot goes to the else branch and
            // is filled as empty.
            if (samplesIterator.hasNext()) {
                long sum = 0;
                int count = 0;
                int maximum = 0;

                // consume all samples up to the current time, leaving later ones for the next time slot
                while (true) {
                    if (samplesIterator.hasNext()) {
                        GcSample currentSample = samplesIterator.next();
                        // Because the comparison is <=, a sample exactly at the slot time belongs
                        // to that slot, and samples earlier than the first slot are all folded
                        // into it; for example, with slots at 100 and 101 ms, samples at 98, 100
                        // and 101 ms give counts of 2 and 1.
                        if (GcTelemetryHelper.toMillis(currentSample) <= currentSampleTime) {
                            int value = sampleValue(currentSample, seriesIndex);
                            sum += value;
                            maximum = Math.max(maximum, value);
                            count++;
                        } else {
                            // Steps back so that the next call to next() returns this later sample
                            // again for the following slot.
                            samplesIterator.previous();
                            break;
                        }
                    } else {
                        break;
                    }
                }

                if (count == 0) {
                    // Integer.MIN_VALUE marks a missing value for averaged series
                    if (getAggregation().isAverageOrMissing()) {
                        aggregatedValue = Integer.MIN_VALUE;
                    }
                } else {
                    int result;
                    switch (getAggregation()) {
                        case AVERAGE_OR_MISSING:
                            // For example, values 300, 400 and 0 give a sum of 700 and a count of
                            // 3, so the average is 233.
                            result = (int)Math.min(sum / count, Integer.MAX_VALUE);
                            break;
                        case MAXIMUM:
                            result = maximum;
                            break;
                        default:
                            // SUM: the long sum is capped at Integer.MAX_VALUE before narrowing to
                            // int.
                            result = (int)Math.min(sum, Integer.MAX_VALUE);
                    }
                    aggregatedValue = result;
                }
            } else {
                if (getAggregation().isAverageOrMissing()) {
                    aggregatedValue = Integer.MIN_VALUE;
                }
            }
            values.addInt(aggregatedValue);
        }
        return values;
    }
}
