package com.zendeno.frontend.charts.time.axis;

/**
 * The units of time axes: times on an axis count milliseconds.
 */
public final class AxisConstants {
    /**
     * One axis unit is one millisecond, so axis times need no scaling.
     */
    public static final long TIME_UNITS_PER_MILLI = 1;

    private AxisConstants() {
    }
}
