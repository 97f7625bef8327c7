/*
 * Shows and remembers the parameters a call graph was built with, in a single label row. update
 * stores the three values and rewrites the label with thread selection, thread state and
 * aggregation level, separated by four spaces. The getters return what the last update stored and
 * are null before any update.
 */
package com.zendeno.frontend.views.graph;

import com.zendeno.agent.probe.structures.Measurement;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.data.base.threads.ThreadSelection;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the parameters that the call graph was built with: the thread selection, the thread
 * state and the aggregation level.
 */
public class CallGraphOptions extends JPanel {
    /**
     * Starts as a space, not an empty string, so the row has height before the first update.
     */
    private final JLabel label = new JLabel(" ");
    private GroupingKind aggregationLevel;
    private ThreadSelection threadSelection;
    private Measurement measurement;

    public CallGraphOptions() {
        super(new FlowLayout(FlowLayout.LEADING));
        add(label);
    }

    public void update(GroupingKind aggregationLevel, ThreadSelection threadSelection, Measurement measurement) {
        this.aggregationLevel = aggregationLevel;
        this.threadSelection = threadSelection;
        this.measurement = measurement;
        // measurement must not be null because its name is read; the other two values are shown
        // through their string form, so a null one appears as null.
        label.setText(Messages.get("thread.selection.parameter.label") + ": " + threadSelection + "    "
                + Messages.get("thread.status.parameter.label") + ": " + measurement.getName() + "    "
                + Messages.get("aggregation.level.parameter.label") + ": " + aggregationLevel);
    }

    public GroupingKind getAggregationLevel() {
        return aggregationLevel;
    }

    public ThreadSelection getThreadSelection() {
        return threadSelection;
    }

    public Measurement getMeasurement() {
        return measurement;
    }
}
