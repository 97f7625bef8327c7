package com.zendeno.frontend.cpu;

import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.frontend.ui.view.tree.TreeTableModel;
import com.zendeno.frontend.comparison.tree.base.hotspot.CpuColumnModel;
import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotModel;
import com.zendeno.frontend.comparison.tree.base.hotspot.NodeDelegate;
import com.zendeno.frontend.comparison.tree.base.hotspot.NodeView;
import com.zendeno.frontend.Messages;

/**
 * Column model for CPU hot spots; for event based data outside the running status, the count
 * column becomes an events column.
 */
public class CpuTreeNode extends CpuColumnModel {
  public CpuTreeNode(CpuHotSpotModel delegate) {
    super(delegate);
  }


  public CpuHotSpotModel getCpuNode() {
    return (CpuHotSpotModel)super.getNodeView();
  }

  @Override
  protected boolean isCountUnavailable() {
    // When the events column is shown, it has the counts of the events even without invocation
    // counts.
    return !getCpuNode().getHotSpotTree().hasInvocationCounts() && !isEventsColumnVisible();
  }

  @Override
  protected String getColumnTitle() {
    return isEventsColumnVisible() ? Messages.getString("events.column") : super.getColumnTitle();
  }

  private boolean isEventsColumnVisible() {
    // The same condition as CpuTreeNodeFilter.hasNonRunningStatus, so the title and the count
    // availability stay consistent.
    return isEventBased() && getCpuNode().getHotSpotTree().getThreadSelection().getThreadStatus() != ExceptionalTimeType.RUNNING;
  }

  @Override
  public NodeView getNodeView() {
    return getCpuNode();
  }

  @Override
  public HotSpotModel getCpuModel() {
    return getCpuNode();
  }

  @Override
  public NodeDelegate getNodeDelegate() {
    return getCpuNode();
  }

  @Override
  public TreeTableModel getDetailedModel() {
    return getCpuNode();
  }
}
