package com.zendeno.frontend;

import com.zendeno.core.comm.listeners.MessageEvent;
import com.zendeno.core.comm.listeners.MessageListener;
import com.zendeno.core.comm.messages.GcMessage;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.charts.time.axis.AxisConstants;

/**
 * The time of a session: the time since the GC probe first recorded in the profiled JVM, as the
 * agent last sent it with the probe's data, advanced by the time passed since.
 */
public class SessionClock implements MessageListener {
    private long reportedTime;
    /**
     * Until the first GC message arrives, time counts from construction with reportedTime 0.
     */
    private long reportedAt = System.nanoTime();

    public SessionClock(SessionConnection connection) {
        connection.addMessageListener(GcMessage.class, this);
    }

    @Override
    public synchronized void onTelemetryEvent(MessageEvent event) {
        reportedTime = ((GcMessage)event.getMessage()).getTime();
        reportedAt = System.nanoTime();
    }

    /**
     * The time in axis units.
     */
    public synchronized int getCurrentTime() {
        long nanos = reportedTime + System.nanoTime() - reportedAt;
        // The value is cut to whole milliseconds before scaling, so 2_500_000 ns counts as 2 ms
        // times TIME_UNITS_PER_MILLI.
        return (int)(nanos / 1_000_000 * AxisConstants.TIME_UNITS_PER_MILLI);
    }
}
