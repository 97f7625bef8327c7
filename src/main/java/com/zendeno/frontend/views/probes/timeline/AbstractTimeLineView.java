package com.zendeno.frontend.views.probes.timeline;

import com.welneria.framework.gui.views.ViewListener;
import com.zendeno.agent.probe.ProbeDescriptor;
import com.zendeno.agent.util.collections.IntList;
import com.zendeno.core.comm.messages.TelemetryMessage;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.charts.time.axis.AxisConstants;
import com.zendeno.frontend.charts.time.axis.TimeAxis;
import com.zendeno.frontend.views.probes.ProbeMessages;
import com.zendeno.frontend.views.probes.ProbeViewContainer;
import com.zendeno.frontend.views.probes.ProbeViewHost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/**
 * The time line of a probe: a row with a mark at each time that has events and, below it, a chart
 * for each of the probe's telemetry groups, all over one time axis that spans the telemetry data
 * received so far. A range dragged across it is handed to {@link #selectRange}. Its tool bar
 * switches the probe's recording. Used on the event dispatch thread.
 */
public abstract class AbstractTimeLineView extends JPanel implements ViewListener {
    /**
     * Marks are drawn from y 14 to 22 in this row, under its label at y 12.
     */
    private static final int EVENT_ROW_HEIGHT = 24;
    /**
     * This height at the bottom is kept for the axis labels, and the group rows share what is
     * left.
     */
    private static final int AXIS_HEIGHT = 16;
    /**
     * Telemetries of a group take these colours by their index within the group and wrap after the
     * last.
     */
    private static final Color[] SERIES_COLORS = {new Color(0x1f77b4), new Color(0xd62728)};

    private final ProbeViewHost viewHost;
    private final Chart chart = new Chart();
    private final TimeAxis<Chart> timeAxis = new TimeAxis<>(chart);
    /**
     * The times that have events and, per telemetry, the values there.
     */
    private final IntList eventTimes = new IntList();
    /**
     * There is one list per telemetry over all groups, in group order. A group's first index is
     * the sum of the sizes of the groups before it.
     */
    private final IntList[] values;
    /**
     * Per telemetry, its value at times without events: 0 or Integer.MIN_VALUE for missing.
     */
    private final int[] emptyValues;
    /**
     * This stays false until the first slot seeds the axis range, so min and max start from
     * received times.
     */
    private boolean hasTimes;
    /**
     * This makes onInit run only on the first activation.
     */
    private boolean initialized;

    protected AbstractTimeLineView(ProbeViewHost viewHost) {
        super(new BorderLayout());
        this.viewHost = viewHost;
        // The length is the number of telemetries in all groups. For example, groups of 2 and 1
        // telemetries give 3 lists.
        values = new IntList[viewHost.getProbe().getTelemetryGroups().stream().mapToInt(group -> group.telemetries().size()).sum()];
        Arrays.setAll(values, i -> new IntList());
        emptyValues = new int[values.length];
        JToggleButton recordButton = new JToggleButton(ProbeMessages.get("record.action"));
        // The button is enabled only if the connection is live when the view is built. This is not
        // checked again later.
        recordButton.setEnabled(viewHost.getMainPanel().getConnection().isLive());
        recordButton.addActionListener(e -> {
            viewHost.setActive(recordButton.isSelected());
            // This passes the host's state as read after the change, not the button's.
            onLiveToggle(viewHost.isActive());
        });
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(recordButton);
        add(toolBar, BorderLayout.NORTH);
        add(chart, BorderLayout.CENTER);
    }

    /**
     * Called when telemetry data was added, to show it.
     */
    public abstract void onRefresh();

    /**
     * Whether this is the view that the given view key names.
     */
    public abstract boolean handlesKey(String key);

    /**
     * Called with the pixels from where a range was dragged to where it ended.
     */
    public abstract void selectRange(int startPixel, int endPixel, TimeAxis<?> timeAxis);

    /**
     * Called when the probe's recording was switched on or off.
     */
    public abstract void onLiveToggle(boolean startLive);

    /**
     * Called when the view is shown first.
     */
    protected void onInit() {
        // The handler is added in onInit, so dragging works only after the view was first
        // activated.
        MouseAdapter dragHandler = new MouseAdapter() {
            private int startPixel;

            @Override
            public void mousePressed(MouseEvent e) {
                startPixel = e.getX();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                ListSelectionModel selection = timeAxis.getSelectionModel();
                // The selection model's indices hold times here, clamped at 0.
                // setSelectionInterval takes the two ends in either order.
                selection.setSelectionInterval((int)Math.max(0, TimeLineUtil.pixelToTime(startPixel, timeAxis)), (int)Math.max(0, TimeLineUtil.pixelToTime(e.getX(), timeAxis)));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // A release within 2 pixels of the press counts as a click, and no range is handed
                // on.
                if (!timeAxis.getSelectionModel().isSelectionEmpty() && Math.abs(e.getX() - startPixel) > 2) {
                    // These are pixels, not times, and the start may be right of the end.
                    selectRange(startPixel, e.getX(), timeAxis);
                }
            }
        };
        chart.addMouseListener(dragHandler);
        chart.addMouseMotionListener(dragHandler);
    }

    @Override
    public void onActivate() {
        if (!initialized) {
            initialized = true;
            onInit();
        }
    }

    protected ProbeViewHost getProbeView() {
        return viewHost;
    }

    protected ProbeViewHost getProbeFrame() {
        return viewHost;
    }

    protected ProbeViewContainer getContainer() {
        return viewHost.getProbeSection();
    }

    protected MainPanel getMainPanel() {
        return viewHost.getMainPanel();
    }

    /**
     * Adds the values of the series; times without events are not kept. A time that was already
     * added keeps the larger values.
     */
    protected void addTelemetryData(TelemetryMessage message) {
        // Each series fills the lists from its first telemetry on.
        for (TelemetryMessage.Series series : message.getSeries()) {
            IntList[] seriesValues = series.getValues();
            for (int slot = 0; slot < series.getTimes().size(); slot++) {
                addSlot(series.getTimes().getInt(slot), series.getFirstTelemetry(), seriesValues, slot);
            }
        }
        // This is called once per message, after all of its slots were added.
        onRefresh();
    }

    private void addSlot(int time, int firstTelemetry, IntList[] seriesValues, int slot) {
        if (!hasTimes) {
            hasTimes = true;
            timeAxis.setTimes(time, time);
        }
        // The axis only grows, and empty slots widen it too.
        timeAxis.setTimes(Math.min(time, timeAxis.getStartTime()), Math.max(time, timeAxis.getEndTime()));
        // A slot is empty when every value is 0 or Integer.MIN_VALUE, which is also true for a
        // series with no values. Only the latest empty slot's values are kept.
        boolean empty = Arrays.stream(seriesValues).allMatch(v -> v.getInt(slot) == 0 || v.getInt(slot) == Integer.MIN_VALUE);
        if (empty) {
            for (int i = 0; i < seriesValues.length; i++) {
                emptyValues[firstTelemetry + i] = seriesValues[i].getInt(slot);
            }
            return;
        }
        // Only the last added time is checked, so a time merges only if it repeats the most recent
        // event time.
        int last = eventTimes.size() - 1;
        if (last >= 0 && eventTimes.getInt(last) == time) {
            for (int i = 0; i < seriesValues.length; i++) {
                IntList telemetryValues = values[firstTelemetry + i];
                // The larger value is kept, so 3 then 5 gives 5, and Integer.MIN_VALUE loses to
                // any value.
                telemetryValues.setInt(last, Math.max(telemetryValues.getInt(last), seriesValues[i].getInt(slot)));
            }
            return;
        }
        // The new time and this series's values are appended at the same index.
        eventTimes.addInt(time);
        for (int i = 0; i < seriesValues.length; i++) {
            values[firstTelemetry + i].addInt(seriesValues[i].getInt(slot));
        }
    }

    /**
     * Draws the event row, the telemetry groups' rows and the axis.
     */
    private class Chart extends JComponent {

        @Override
        protected void paintComponent(Graphics g) {
            // The selection is painted first so marks and lines show on top of its translucent
            // grey.
            ListSelectionModel selection = timeAxis.getSelectionModel();
            if (!selection.isSelectionEmpty()) {
                int start = TimeLineUtil.timeToPixel(selection.getMinSelectionIndex(), timeAxis);
                g.setColor(new Color(0x40808080, true));
                // The +1 keeps a one-time selection one pixel wide.
                g.fillRect(start, 0, TimeLineUtil.timeToPixel(selection.getMaxSelectionIndex(), timeAxis) - start + 1, getHeight());
            }
            g.setColor(getForeground());
            g.drawString(ProbeMessages.get("events.row.label"), 2, 12);
            for (int i = 0; i < eventTimes.size(); i++) {
                int x = TimeLineUtil.timeToPixel(eventTimes.getInt(i), timeAxis);
                g.drawLine(x, 14, x, EVENT_ROW_HEIGHT - 2);
            }
            ProbeDescriptor probe = viewHost.getProbe();
            if (probe.hasTelemetry()) {
                List<ProbeDescriptor.TelemetryGroup> groups = probe.getTelemetryGroups();
                // Rows split the height left by the event row and the axis. For example, 200 px
                // and 2 groups give (200-24-16)/2 = 80.
                int rowHeight = (getHeight() - EVENT_ROW_HEIGHT - AXIS_HEIGHT) / groups.size();
                int telemetry = 0;
                for (int row = 0; row < groups.size(); row++) {
                    paintGroup(g, groups.get(row), telemetry, EVENT_ROW_HEIGHT + row * rowHeight, rowHeight);
                    telemetry += groups.get(row).telemetries().size();
                }
            }
            paintAxis(g);
        }

        /**
         * Draws each telemetry of the group as a line through its value at each pixel, the sum or
         * the largest of the values there, scaled to the group's largest value.
         */
        private void paintGroup(Graphics g, ProbeDescriptor.TelemetryGroup group, int firstTelemetry, int top, int height) {
            int width = getWidth();
            List<long[]> lines = new ArrayList<>();
            // This starts at 1 so scaling never divides by zero, and all-zero lines lie on the
            // baseline.
            long maximum = 1;
            for (int t = 0; t < group.telemetries().size(); t++) {
                // There is one entry per pixel from 0 through width.
                long[] line = new long[width + 1];
                // Long.MIN_VALUE marks a pixel without a point. Telemetries whose missing value is
                // Integer.MIN_VALUE start all gaps, the others all 0.
                Arrays.fill(line, emptyValues[firstTelemetry + t] == Integer.MIN_VALUE ? Long.MIN_VALUE : 0);
                IntList telemetryValues = values[firstTelemetry + t];
                for (int i = 0; i < eventTimes.size(); i++) {
                    int x = TimeLineUtil.timeToPixel(eventTimes.getInt(i), timeAxis);
                    int value = telemetryValues.getInt(i);
                    if (value != Integer.MIN_VALUE) {
                        // The first value at a pixel replaces the gap. For example, 3 and 4 at one
                        // pixel give 7 when the group merges samples and 4 otherwise.
                        line[x] = line[x] == Long.MIN_VALUE ? value : group.mergeSampleValues() ? line[x] + value : Math.max(line[x], value);
                        // Hidden telemetries count toward the shared maximum too, so hiding one
                        // never rescales the others.
                        maximum = Math.max(maximum, line[x]);
                    }
                }
                lines.add(line);
            }
            g.setColor(Color.LIGHT_GRAY);
            g.drawLine(0, top + height - 1, width, top + height - 1);
            StringBuilder legend = new StringBuilder(group.name());
            for (int t = 0; t < lines.size(); t++) {
                ProbeDescriptor.Telemetry telemetry = group.telemetries().get(t);
                if (!telemetry.visible()) {
                    continue;
                }
                g.setColor(SERIES_COLORS[t % SERIES_COLORS.length]);
                long[] line = lines.get(t);
                int previousX = -1;
                int previousY = 0;
                for (int x = 0; x < line.length; x++) {
                    // Gap pixels are skipped, so the line joins the points on either side of them.
                    if (line[x] != Long.MIN_VALUE) {
                        // The top 16 pixels are left for the legend. For example, height 80,
                        // maximum 100 and value 50 give y = top+78-32 = top+46.
                        int y = top + height - 2 - (int)(line[x] * (height - 16) / maximum);
                        if (previousX >= 0) {
                            g.drawLine(previousX, previousY, x, y);
                        }
                        previousX = x;
                        previousY = y;
                    }
                }
                // the value at the latest event; a group of one telemetry has the telemetry's name
                IntList telemetryValues = values[firstTelemetry + t];
                if (!telemetryValues.isEmpty()) {
                    legend.append(lines.size() > 1 ? "   " + telemetry.name() + ": " : ": ").append(telemetry.format(telemetryValues.getInt(telemetryValues.size() - 1)));
                }
            }
            g.setColor(getForeground());
            g.drawString(legend.toString(), 2, top + 12);
        }

        private void paintAxis(Graphics g) {
            int y = getHeight() - 4;
            for (int i = 0; i <= 4; i++) {
                // Five labels go at quarters of the width less 50 pixels, leaving room for the
                // last label's text.
                int x = (getWidth() - 50) * i / 4;
                long time = TimeLineUtil.pixelToTime(x, timeAxis);
                // Axis units are turned to seconds, with TIME_UNITS_PER_MILLI * 1000 units per
                // second.
                g.drawString(String.format("%.1f s", time / (AxisConstants.TIME_UNITS_PER_MILLI * 1000.0)), x, y);
            }
        }
    }
}
