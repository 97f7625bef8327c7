/*
 * Hides CPU comparison nodes when the call tree has no invocation counts, or when an event-based
 * tree shows a thread status other than running.
 */
package com.zendeno.frontend.cpu;

import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.frontend.comparison.tree.base.NodePair;
import com.zendeno.frontend.comparison.tree.base.calltree.ComparisonNode;
import com.zendeno.frontend.comparison.tree.base.calltree.NodeOptions;

public class CpuComparisonNode extends ComparisonNode {
  public CpuComparisonNode(NodePair nodePair, NodeOptions options) {
    super(nodePair, options);
  }


  @Override
  protected boolean isFilteredOut() {
    return !getView().getCallTreeModel().hasInvocationCounts() || hasNonRunningStatus();
  }

  private boolean hasNonRunningStatus() {
    // Both conditions must hold, so a tree that is not event-based never counts as non-running
    // here.
    return isEventBased() && ((CpuCallTree)getView().getCallTreeModel()).getThreadSelection().getThreadStatus() != ExceptionalTimeType.RUNNING;
  }
}
