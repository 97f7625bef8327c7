/*
 * Configures the CPU call tree view. Time is its metric, node details open in a CpuDetailsPanel,
 * and legends describe time in the selected thread status. Count labels say events or invocations
 * depending on whether the tree is event-based, and settings come from the global CPU probe
 * settings.
 */
package com.zendeno.frontend.cpu;

import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.settings.probes.CpuProbeSettings;
import com.zendeno.config.settings.probes.ProbeSettings;
import com.zendeno.frontend.components.details.comparison.CpuDetailsPanel;
import com.zendeno.frontend.ui.view.ViewContainer;
import com.zendeno.frontend.ui.view.DataView;
import com.zendeno.frontend.ui.view.metric.MetricType;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.ComparisonMessages;
import com.zendeno.frontend.comparison.tree.base.calltree.CallTreeBase;
import com.zendeno.frontend.comparison.tree.base.calltree.CallTreeView;

public class CpuCallTreeView extends CallTreeView {
  public CpuCallTreeView(ViewContainer<ComparisonFrame> owner, CpuCallTree callTree) {
    super(owner, callTree);
  }

  public CpuCallTree getCpuCallTree() {
    // Calls the inherited getCallTreeModel directly, because the override below delegates back
    // here and would otherwise recurse without end.
    return (CpuCallTree)super.getCallTreeModel();
  }


  @Override
  public MetricType getMetricType() {
    return MetricType.TIME;
  }

  @Override
  public DataView.DetailsFactory<CpuDetailsPanel> getDetailsFactory() {
    return () -> new CpuDetailsPanel((ComparisonFrame)getFrame());
  }

  @Override
  public String getNegativeChangeLegend() {
    return ComparisonMessages.getString("legend.negative.change.cpu", "For the current node, the time in the selected thread status has <b>decreased</b> from the first snapshot to the second snapshot.");
  }

  @Override
  public String getPositiveChangeLegend() {
    return ComparisonMessages.getString("legend.positive.change.cpu", "For the current node, the time in the selected thread status has <b>increased</b> from the first snapshot to the second snapshot.");
  }

  public CpuProbeSettings getCpuSamplingOptions() {
    // Read from the ProfilerConfig singleton on each call.
    return ProfilerConfig.getInstance().getProbeSettings().getCpuSettings();
  }


  @Override
  public boolean isAllocationMetric() {
    // The counterpart of AllocationTreeView, which returns true.
    return false;
  }

  @Override
  public String getCountLegend() {
    // Event-based trees count events instead of invocations, so this legend and the abbreviation
    // below switch on the same check.
    if (getCpuCallTree().isEventBased()) {
      return Messages.getString("legend.events");
    } else {
      return Messages.getString("legend.invocations");
    }
  }

  @Override
  public String getCountAbbreviation() {
    if (getCpuCallTree().isEventBased()) {
      return Messages.getString("events.abbreviation");
    } else {
      return Messages.getString("invocations.abbreviation");
    }
  }

  @Override
  public String getComparisonCountLabel() {
    return ComparisonMessages.getString("legend.comparison.count.call.tree");
  }


  @Override
  public CallTreeBase getCallTreeModel() {
    // Returns the same object as the inherited getter, cast to CpuCallTree.
    return getCpuCallTree();
  }

  @Override
  public ProbeSettings getSettings() {
    return getCpuSamplingOptions();
  }

  @Override
  public DataView getDataView() {
    // The call tree itself serves as the data view.
    return getCpuCallTree();
  }
}
