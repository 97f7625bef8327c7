/*
 * Configures the allocation call tree view. Size is its metric, node details open in an
 * AllocationDetailsPanel, and legends and count labels use allocation wording. Its probe settings
 * are the global allocation probe settings, which AllocationTreeNode also reads to choose between
 * live totals and exclusive values.
 */
package com.zendeno.frontend.allocation;

import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.settings.probes.AllocationProbeSettings;
import com.zendeno.config.settings.probes.ProbeSettings;
import com.zendeno.frontend.components.details.comparison.AllocationDetailsPanel;
import com.zendeno.frontend.ui.view.ViewContainer;
import com.zendeno.frontend.ui.view.DataView;
import com.zendeno.frontend.ui.view.metric.MetricType;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.ComparisonMessages;
import com.zendeno.frontend.comparison.tree.base.calltree.CallTreeView;

public class AllocationTreeView extends CallTreeView {
  public AllocationTreeView(ViewContainer<ComparisonFrame> owner, AllocationTree callTree) {
    super(owner, callTree);
  }


  @Override
  public MetricType getMetricType() {
    return MetricType.SIZE;
  }


  @Override
  public DataView.DetailsFactory<AllocationDetailsPanel> getDetailsFactory() {
    // Each call of the factory builds a new panel for the frame.
    return () -> new AllocationDetailsPanel((ComparisonFrame)getFrame());
  }


  @Override
  public String getNegativeChangeLegend() {
    return ComparisonMessages.getString("legend.negative.change.allocations", "For the current node, the shallow-allocated memory has <b>decreased</b> from the first snapshot to the second snapshot.");
  }

  @Override
  public String getPositiveChangeLegend() {
    return ComparisonMessages.getString("legend.positive.change.allocations", "For the current node, the shallow-allocated memory has <b>increased</b> from the first snapshot to the second snapshot.");
  }


  public AllocationProbeSettings getAllocationSettings() {
    // Read from the ProfilerConfig singleton on each call; nothing is cached in the view.
    return ProfilerConfig.getInstance().getProbeSettings().getAllocationSettings();
  }


  @Override
  public boolean isAllocationMetric() {
    // Marks this view as showing allocations, in contrast to CpuCallTreeView, which returns false.
    return true;
  }

  @Override
  public String getCountLegend() {
    return Messages.getString("legend.allocations");
  }

  @Override
  public String getCountAbbreviation() {
    return Messages.getString("allocations.abbreviation");
  }

  @Override
  public String getComparisonCountLabel() {
    return ComparisonMessages.getString("legend.comparison.count.alloc");
  }

  @Override
  public ProbeSettings getSettings() {
    // The generic settings are the same allocation probe settings.
    return getAllocationSettings();
  }
}
