/*
 * Adapts the CPU hot spot columns to a CpuHotSpotModel, which serves as node view, CPU model, node
 * delegate and detailed model. When an event-based tree shows a thread status other than running,
 * the count column is titled for events and stays available even without invocation counts.
 */
package com.zendeno.frontend.cpu;

import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.frontend.ui.view.tree.TreeTableModel;
import com.zendeno.frontend.comparison.tree.base.hotspot.CpuColumnModel;
import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotModel;
import com.zendeno.frontend.comparison.tree.base.hotspot.NodeDelegate;
import com.zendeno.frontend.comparison.tree.base.hotspot.NodeView;
import com.zendeno.frontend.Messages;

public class CpuHotSpotColumnModel extends CpuColumnModel {
  public CpuHotSpotColumnModel(CpuHotSpotModel delegate) {
    super(delegate);
  }


  public CpuHotSpotModel getCpuHotSpotModel() {
    // Uses the inherited getNodeView, because the override below returns this method's result and
    // would otherwise recurse.
    return (CpuHotSpotModel)super.getNodeView();
  }

  @Override
  protected boolean isCountUnavailable() {
    // When the events column is shown, it has the counts of the events even without invocation
    // counts.
    return !getCpuHotSpotModel().getHotSpotTree().hasInvocationCounts() && !isEventsColumnVisible();
  }

  @Override
  protected String getColumnTitle() {
    // Both the title and isCountUnavailable follow isEventsColumnVisible, so an events title never
    // sits over an unavailable column.
    return isEventsColumnVisible() ? Messages.getString("events.column") : super.getColumnTitle();
  }

  private boolean isEventsColumnVisible() {
    // The same condition as CpuComparisonNode.hasNonRunningStatus, so the title and the count
    // availability stay consistent.
    return isEventBased() && getCpuHotSpotModel().getHotSpotTree().getThreadSelection().getThreadStatus() != ExceptionalTimeType.RUNNING;
  }

  /**
   * All four model getters below return the same CpuHotSpotModel.
   */
  @Override
  public NodeView getNodeView() {
    return getCpuHotSpotModel();
  }

  @Override
  public HotSpotModel getCpuModel() {
    return getCpuHotSpotModel();
  }

  @Override
  public NodeDelegate getNodeDelegate() {
    return getCpuHotSpotModel();
  }

  @Override
  public TreeTableModel getDetailedModel() {
    return getCpuHotSpotModel();
  }
}
