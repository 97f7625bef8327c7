/*
 * Builds the two views of the GC probe for a session window and feeds the events table from the
 * session connection. The constructor passes the descriptor from createProbe to the superclass and
 * then adds the time line view and the events panel. Samples of each GcMessage on the connection
 * go to that panel, and row turns each sample into the five cells in the order of the column
 * headers.
 */
package com.zendeno.frontend.gctelemetry;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.agent.probe.ProbeDescriptor;
import com.zendeno.agent.probe.structures.TelemetryUnit;
import com.zendeno.core.comm.messages.GcMessage;
import com.zendeno.core.data.GcSample;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.views.probes.ProbeMessages;
import com.zendeno.frontend.views.probes.ProbeViewHost;
import com.zendeno.frontend.views.probes.builtin.panels.EventsPanel;

/**
 * The views of the built-in GC probe in a session window: the time line of the collections with
 * the GC telemetries, and the table of the collections.
 */
public class GcProbeViewHost extends ProbeViewHost {

    public GcProbeViewHost(MainPanel mainPanel) {
        super(mainPanel, createProbe());
        addView(ProbeMessages.get("time.line.view.title"), new ProbeTimeLineView(this));
        String[] columns = {ProbeMessages.get("time.column"), GcTelemetry.LONGEST_PAUSE.getTelemetryName(), GcTelemetry.SUM_OF_PAUSES.getTelemetryName(),
                ProbeMessages.get("heap.before.column"), ProbeMessages.get("heap.after.column")};
        // The row function casts every event to GcSample; the only events added are the GcMessage
        // samples from the listener below.
        EventsPanel eventsPanel = new EventsPanel(columns, event -> row((GcSample)event));
        addView(ProbeMessages.get("events.view.title"), eventsPanel);
        // The samples are added through GuiUtils.invokeLater rather than inside the listener call
        // itself.
        mainPanel.getConnection().addMessageListener(GcMessage.class, event -> GuiUtils.invokeLater(() -> eventsPanel.addEvents(((GcMessage)event.getMessage()).getSamples())));
    }

    private static ProbeDescriptor createProbe() {
        ProbeDescriptor probe = new ProbeDescriptor("builtin.GCProbe", ProbeMessages.get("gc.probe.name"));
        GcTelemetryHelper.enableTelemetry(probe);
        return probe;
    }

    private static Object[] row(GcSample sample) {
        // The timestamp is divided by 1e9 and shown with three decimals, so 2,500,000,000 gives
        // "2.500 s". The pause values are divided by 1000.0 before formatting, so 1500 becomes
        // 1.5, and the heap cells show the used memory before and after.
        return new Object[] {String.format("%.3f s", sample.getTimestamp() / 1e9), TelemetryUnit.TIME.format(sample.getLongestPause() / 1000.0), TelemetryUnit.TIME.format(sample.getTotalPauseTime() / 1000.0),
                TelemetryUnit.MEMORY.format(sample.getHeapBefore().getUsed()), TelemetryUnit.MEMORY.format(sample.getHeapAfter().getUsed())};
    }
}
