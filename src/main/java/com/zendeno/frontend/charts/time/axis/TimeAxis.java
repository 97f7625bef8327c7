package com.zendeno.frontend.charts.time.axis;

import com.zendeno.frontend.charts.time.model.selection.range.TimeRange;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

/**
 * The times that a component shows across its width, from a start to an end time in axis units,
 * and the times selected on it.
 */
public class TimeAxis<C extends JComponent> {
    private final C component;
    private final DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
    private long startTime;
    private long endTime;

    public TimeAxis(C component) {
        this.component = component;
        // Any change of the selected interval repaints the component.
        selectionModel.addListSelectionListener(e -> component.repaint());
    }

    /**
     * Not checked: end may lie before start. Setting the times does not repaint.
     */
    public void setTimes(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPixelWidth() {
        // Zero until the component has been laid out.
        return component.getWidth();
    }

    /**
     * The range from start to end, ending at the given maximum at the latest.
     */
    public TimeRange createRange(long start, long end, long maximum) {
        // Only the end is clamped: end 500 with maximum 300 gives 300. The start stays as given
        // and may then exceed the end.
        return new TimeRange(start, Math.min(end, maximum));
    }

    /**
     * The selected times as the interval of the model.
     */
    public ListSelectionModel getSelectionModel() {
        return selectionModel;
    }
}
