package com.zendeno.frontend.comparison.tree.base.hotspot;

import com.zendeno.frontend.ui.view.metric.MetricType;

/**
 * The columns of allocation hot spots: the change of the allocated memory and of the number of
 * allocations, with a note on how they were sampled.
 */
public abstract class MemoryColumnModel extends ColumnModel {
    protected MemoryColumnModel(HotSpotModel model) {
        super(model);
    }

    protected abstract String getAllocatedMemoryColumn();

    protected abstract String getAllocationsColumn();

    /**
     * A note on the sampling, null for none.
     */
    protected abstract String getSamplingLabel();

    public abstract MetricType getPrimaryMetric();

    public abstract MetricType getSecondaryMetric();

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        if (column == 0) {
            return getAllocatedMemoryColumn();
        }
        // getSamplingLabel is called twice, so it must return the same value each time. For
        // example, column "A" with label "B" gives "A (B)".
        return getSamplingLabel() == null ? getAllocationsColumn() : getAllocationsColumn() + " (" + getSamplingLabel() + ")";
    }

    @Override
    public String getValueAt(HotSpotRow row, int column) {
        // Column 0 shows the primary metric's value change; any other index shows the secondary
        // metric's count change.
        return column == 0 ? getNodeDelegate().getValueChange(row).format(getPrimaryMetric()) : getNodeDelegate().getCountChange(row).format(getSecondaryMetric());
    }
}
