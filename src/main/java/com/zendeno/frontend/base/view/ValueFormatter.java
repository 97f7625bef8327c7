package com.zendeno.frontend.base.view;

import com.zendeno.common.format.time.TimeScale;
import com.zendeno.frontend.base.view.display.DisplayMode;

/**
 * Writes the values of views as text.
 */
public class ValueFormatter {
    private static final String[] TIME_UNITS = {"ns", "\u00b5s", "ms", "s"};

    /**
     * The value as a number with grouped digits.
     */
    public static void appendPlain(StringBuilder buffer, long value) {
        // Grouping uses the separator of the default locale.
        buffer.append(String.format("%,d", value));
    }

    /**
     * A time in nanoseconds in the largest unit up to seconds in which it is at least 1, with
     * one decimal from microseconds on; for example 1500000 gives "1.5 ms". TIME and AUTOMATIC are
     * the only mode and scale there are.
     */
    public static void appendTime(StringBuilder buffer, long nanos, DisplayMode displayMode, TimeScale timeScale) {
        int unit = 0;
        double value = nanos;
        // Stops at seconds: 90000000000 ns gives "90.0 s". Math.abs makes -1500000 give "-1.5 ms".
        while (unit < TIME_UNITS.length - 1 && Math.abs(value) >= 1000) {
            value /= 1000;
            unit++;
        }
        // Below 1000 ns the raw count is written without a decimal, for example 999 gives "999
        // ns".
        buffer.append(unit == 0 ? String.valueOf(nanos) : String.format("%,.1f", value)).append(' ').append(TIME_UNITS[unit]);
    }
}
