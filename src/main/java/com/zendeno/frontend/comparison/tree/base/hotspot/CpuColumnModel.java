/*
 * Supplies the two hot spot columns for CPU data, the time change and the count change, reading
 * each row's changes through the HotSpotModel it was built with. The count column stays empty
 * whenever the tree reports no invocation counts.
 */
package com.zendeno.frontend.comparison.tree.base.hotspot;

import com.zendeno.frontend.Messages;
import com.zendeno.frontend.ui.view.metric.MetricType;
import com.zendeno.frontend.ui.view.tree.TreeTableModel;

/**
 * The columns of CPU hot spots: the time change and, where there are counts, the count change.
 */
public class CpuColumnModel extends ColumnModel {
    public CpuColumnModel(HotSpotModel model) {
        super(model);
    }

    public HotSpotModel getCpuModel() {
        // The cast cannot fail, because getNodeView returns the HotSpotModel given to the
        // constructor.
        return (HotSpotModel)getNodeView();
    }

    /**
     * The model whose rows have these columns.
     */
    public TreeTableModel getDetailedModel() {
        return getCpuModel();
    }

    protected boolean isCountUnavailable() {
        return !getCpuModel().getTree().hasInvocationCounts();
    }

    protected String getColumnTitle() {
        return Messages.getString("invocations.column");
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? Messages.getString("time.column") : getColumnTitle();
    }

    @Override
    public String getValueAt(HotSpotRow row, int column) {
        if (column == 0) {
            return getNodeDelegate().getValueChange(row).format(MetricType.TIME);
        }
        // Returning null leaves the count cell empty.
        return isCountUnavailable() ? null : getNodeDelegate().getCountChange(row).format(MetricType.COUNT);
    }
}
