package com.zendeno.agent.probe.structures;

/**
 * The unit of a telemetry's values once they are multiplied by the telemetry's factor.
 */
public enum TelemetryUnit {
    /**
     * Microseconds.
     */
    TIME {
        @Override
        public String format(double value) {
            // Microseconds to milliseconds in the default locale, e.g. 2500 gives "2.500 ms".
            return String.format("%.3f ms", value / 1000);
        }
    },

    /**
     * Bytes.
     */
    MEMORY {
        @Override
        public String format(double value) {
            // Bytes to MiB, e.g. 1572864 gives "1.5 MB".
            return String.format("%.1f MB", value / (1024 * 1024));
        }
    };

    public abstract String format(double value);
}
