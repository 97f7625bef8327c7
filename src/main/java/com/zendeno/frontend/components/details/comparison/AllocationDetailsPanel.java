package com.zendeno.frontend.components.details.comparison;

import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.ui.view.metric.MetricType;

/**
 * The details of a node of a comparison of allocated bytes.
 */
public class AllocationDetailsPanel extends ComparisonDetailsPanel {
    public AllocationDetailsPanel(ComparisonFrame frame) {
        super(frame);
    }

    @Override
    protected MetricType getMetricType() {
        // Allocation changes are in bytes, so the value is formatted as a size.
        return MetricType.SIZE;
    }
}
