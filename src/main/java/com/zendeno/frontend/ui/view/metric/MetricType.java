package com.zendeno.frontend.ui.view.metric;

/**
 * What a value measures: a time in nanoseconds, a size in bytes or a count.
 */
public enum MetricType {
    TIME {
        @Override
        public String format(long value) {
            // Nanoseconds to milliseconds with one decimal and grouping in the default locale:
            // 1234567890 gives "1,234.6 ms".
            return String.format("%,.1f ms", value / 1_000_000.0);
        }
    },
    SIZE {
        @Override
        public String format(long value) {
            // 1048576 gives "1,048,576 bytes" in the default locale.
            return String.format("%,d bytes", value);
        }
    },
    COUNT {
        @Override
        public String format(long value) {
            return String.format("%,d", value);
        }
    };

    public abstract String format(long value);
}
