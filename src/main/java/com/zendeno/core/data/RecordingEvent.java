package com.zendeno.core.data;

/**
 * A change of a recording's state.
 */
public enum RecordingEvent {
    /**
     * A start carries no recorded points; a stop carries the method's points.
     */
    COMPLEXITY_START,
    COMPLEXITY_STOP
}
