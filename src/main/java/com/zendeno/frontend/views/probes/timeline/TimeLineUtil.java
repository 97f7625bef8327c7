package com.zendeno.frontend.views.probes.timeline;

import com.zendeno.frontend.charts.time.axis.TimeAxis;

/**
 * Conversions between the pixels of a time line and the times of its axis.
 */
public class TimeLineUtil {

    private TimeLineUtil() {
    }

    public static long pixelToTime(int pixel, TimeAxis<?> axis) {
        // Math.max(1, ...) keeps a zero-width axis from dividing by zero.
        return axis.getStartTime() + Math.round((double)pixel * (axis.getEndTime() - axis.getStartTime()) / Math.max(1, axis.getPixelWidth()));
    }

    public static int timeToPixel(long time, TimeAxis<?> axis) {
        // For example, start 0, end 1000 and width 500 map time 500 to pixel 250. An axis with one
        // time divides by 1.
        return (int)Math.round((double)(time - axis.getStartTime()) * axis.getPixelWidth() / Math.max(1, axis.getEndTime() - axis.getStartTime()));
    }
}
