package com.zendeno.core.comm.messages;

import com.zendeno.agent.util.collections.IntList;

import java.util.List;

/**
 * Telemetry values of probes over time.
 */
public class TelemetryMessage {
    private final List<Series> series;

    /**
     * The list is stored as given, not copied.
     */
    public TelemetryMessage(List<Series> series) {
        this.series = series;
    }

    public List<Series> getSeries() {
        return series;
    }

    /**
     * Values of consecutive telemetries of a probe, one list per telemetry with one value per
     * time; Integer.MIN_VALUE marks a missing value.
     */
    public static class Series {
        private final int firstTelemetry;
        /**
         * This holds one list per telemetry. values[i] belongs to telemetry firstTelemetry + i,
         * and each list lines up by index with times.
         */
        private final IntList[] values;
        private final IntList times;

        /**
         * @param probeId        the id of the probe whose telemetries these are
         * @param firstTelemetry the index of the first values' telemetry among the probe's
         *                       telemetries, in the order the probe registered them
         * @param times          the times in axis units
         */
        public Series(String probeId, int firstTelemetry, IntList[] values, IntList times) {
            this.firstTelemetry = firstTelemetry;
            this.values = values;
            this.times = times;
        }

        public int getFirstTelemetry() {
            return firstTelemetry;
        }

        public IntList[] getValues() {
            return values;
        }

        public IntList getTimes() {
            return times;
        }
    }
}
