/*
 * Time-line view for the GC probe: it listens for GcMessage batches on the connection and, on the
 * AWT event thread, turns each batch into one telemetry series that is added to the chart. It
 * keeps the millisecond time of the last slot it produced, so the next batch's slots continue from
 * there. Dragging a range on the time axis installs a GcRangeFilter on the events panel and
 * switches to the events view, and leaving live mode resets that filter.
 */
package com.zendeno.frontend.gctelemetry;

import com.zendeno.agent.util.collections.IntList;
import com.zendeno.core.comm.listeners.MessageEvent;
import com.zendeno.core.comm.listeners.MessageListener;
import com.zendeno.core.comm.messages.GcMessage;
import com.zendeno.core.comm.messages.Message;
import com.zendeno.core.comm.messages.TelemetryMessage;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.charts.time.axis.TimeAxis;
import com.zendeno.frontend.views.probes.ProbeViewContainer;
import com.zendeno.frontend.views.probes.ProbeViewHost;
import com.zendeno.frontend.views.probes.builtin.events.EventsView;
import com.zendeno.frontend.views.probes.builtin.panels.EventsPanel;
import com.zendeno.frontend.views.probes.timeline.AbstractTimeLineView;
import com.zendeno.frontend.views.probes.timeline.TimeLineUtil;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

public class ProbeTimeLineView extends AbstractTimeLineView implements MessageListener {

    /**
     * Starts at Integer.MAX_VALUE so that, inside computeRange's minimum, the first batch's range
     * begins at its earliest sample.
     */
    private int lastSlotTime = Integer.MAX_VALUE;

    public ProbeTimeLineView(ProbeViewHost viewHost) {
        super(viewHost);
    }

    @Override
    public void onRefresh() {
        getProbeView().refresh();
    }

    @Override
    public boolean handlesKey(String key) {
        return key.equals("probeTimeLine");
    }

    @Override
    public void onTelemetryEvent(MessageEvent event) {
        Message telemetryData = event.getMessage();
        if (telemetryData instanceof GcMessage) {
            scheduleUpdate((GcMessage)telemetryData);
        }
    }

    private void scheduleUpdate(GcMessage eventTelemetryData) {
        // The update runs on the AWT event thread because it changes view state and
        // lastSlotTime there.
        EventQueue.invokeLater(() -> updateSamples(eventTelemetryData));
    }

    private void updateSamples(GcMessage eventTelemetryData) {
        MainPanel mainPanel = (MainPanel)getMainPanel();

        int endTime;
        // While the connection is live and the view is active, the current clock time in
        // milliseconds becomes the end, so slots extend up to now even without new samples;
        // otherwise Integer.MIN_VALUE lets the latest sample set the end.
        if (mainPanel.getConnection().isLive() && getProbeView().isActive()) {
            endTime = mainPanel.getClock().getCurrentTime() / GcTelemetryHelper.SAMPLE_UNIT;
        } else {
            endTime = Integer.MIN_VALUE;
        }
        List<TelemetryMessage.Series> series = new ArrayList<>();
        TelemetryMessage.Series eventSeries = GcTelemetryHelper.buildEventSeries(eventTelemetryData.getSamples(), lastSlotTime, endTime);
        series.add(eventSeries);
        IntList sampleTimes = eventSeries.getTimes();
        if (!sampleTimes.isEmpty()) {
            // Converts the last slot from axis units back to milliseconds, which is the unit
            // computeRange expects; an empty result keeps the previous value.
            lastSlotTime = sampleTimes.getInt(sampleTimes.size() - 1)/GcTelemetryHelper.SAMPLE_UNIT;
        }
        addTelemetryData(new TelemetryMessage(series));
    }

    @Override
    public void selectRange(int startPixel, int endPixel, TimeAxis<?> timeAxis) {
        ProbeViewContainer container = getContainer();
        // Taking the minimum and maximum gives the same range whether the drag went left or right.
        long startTime = TimeLineUtil.pixelToTime(Math.min(startPixel, endPixel), timeAxis);
        long endTime = TimeLineUtil.pixelToTime(Math.max(startPixel, endPixel), timeAxis);
        // The third argument to createRange is the time at the axis's full pixel width, the
        // highlight value is the time at pixel 0, and the reset action clears the axis selection.
        getEventsPanel().setRangeFilter(new GcRangeFilter(timeAxis.createRange(startTime, endTime, TimeLineUtil.pixelToTime(timeAxis.getPixelWidth(), timeAxis)), TimeLineUtil.pixelToTime(0, timeAxis), () -> {
            timeAxis.getSelectionModel().clearSelection();
        }));
        getProbeFrame().getProbeSection().bringToFront();
        container.getViewSelector().select(EventsView.class);
    }

    @Override
    public void onLiveToggle(boolean startLive) {
        if (!startLive) {
            // Passes a filter with no range and no reset action, so the events panel stops
            // filtering by a time-line selection.
            getEventsPanel().resetRangeFilter(new GcRangeFilter(null, 0L, null));
        }
    }

    private EventsPanel getEventsPanel() {
        return (EventsPanel)getProbeView().getView(EventsView.class);
    }

    @Override
    protected void onInit() {
        // Subscribes to GcMessage only after the base initialisation has run, so batches arrive
        // once the view is set up.
        super.onInit();
        ((MainPanel)getMainPanel()).getConnection().addMessageListener(GcMessage.class, this);
    }
}
