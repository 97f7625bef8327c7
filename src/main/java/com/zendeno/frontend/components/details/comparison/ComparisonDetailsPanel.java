package com.zendeno.frontend.components.details.comparison;

import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.ComparisonMessages;
import com.zendeno.frontend.comparison.tree.base.ValueChange;
import com.zendeno.frontend.ui.view.metric.MetricType;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The details of the selected node of a comparison: its values in the first and the second
 * snapshot and their change.
 */
public abstract class ComparisonDetailsPanel extends JPanel {
    private final ComparisonFrame frame;
    private final JLabel text = new JLabel();

    protected ComparisonDetailsPanel(ComparisonFrame frame) {
        super(new BorderLayout());
        this.frame = frame;
        add(text, BorderLayout.NORTH);
    }

    /**
     * The unit of the value change; the count change is always formatted as a count.
     */
    protected abstract MetricType getMetricType();

    /**
     * Shows the node's value and count changes, nothing for null.
     */
    public void show(String node, ValueChange value, ValueChange count) {
        if (node == null) {
            text.setText("");
        } else {
            // value and count are only read when node is set; snapshot names 0 and 1 fill the
            // label as first and second.
            text.setText("<html><b>" + node + "</b><br>" + ComparisonMessages.getString("details.label", frame.getSnapshotName(0), frame.getSnapshotName(1), value.format(getMetricType()) + ", " + count.format(MetricType.COUNT)) + "</html>");
        }
    }
}
