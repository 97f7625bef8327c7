package com.zendeno.frontend.allocation;

import com.zendeno.core.graph.GraphNode;
import com.zendeno.frontend.comparison.tree.base.NodePair;
import com.zendeno.frontend.comparison.tree.base.ValueChange;
import com.zendeno.frontend.comparison.tree.base.calltree.ComparisonNode;
import com.zendeno.frontend.comparison.tree.base.calltree.NodeOptions;

import java.util.Iterator;

/**
 * Allocation call tree node that switches between the inherited changes and the precomputed
 * exclusive changes.
 */
public class AllocationTreeNode extends ComparisonNode {
  private ValueChange sizeChange;
  private ValueChange countChange;


  public AllocationTreeNode(NodePair nodePair, NodeOptions options, ValueChange sizeChange, ValueChange countChange) {
    super(nodePair, options);
    this.sizeChange = sizeChange;
    this.countChange = countChange;
  }

  @Override
  public boolean hasNonZeroSamples() {
    // The node has samples if either side has a positive exclusive count; otherwise the inherited
    // check decides.
    return hasExclusiveValue(getNodePair().getFirst()) || hasExclusiveValue(getNodePair().getSecond()) || super.hasNonZeroSamples();
  }


  @Override
  public ValueChange getValueChange() {
    // With live totals enabled, the inherited values are used and the precomputed exclusive
    // changes are ignored.
    return usesLiveTotals() ? super.getValueChange() : sizeChange;
  }

  @Override
  public ValueChange getCountChange() {
    return usesLiveTotals() ? super.getCountChange() : countChange;
  }

  private boolean usesLiveTotals() {
    return ((AllocationTreeView)getNodeOptions().getView()).getAllocationSettings().isLiveTotalsEnabled();
  }


  private boolean hasExclusiveValue(GraphNode nodeDelegate) {
    if (nodeDelegate == null) {
      return false;
    }

    // This subtracts counts, not sizes. It is positive only when the children
    // account for fewer allocations than the node itself.
    int exclusiveCount = nodeDelegate.getCount();
    Iterator<GraphNode> iter = nodeDelegate.getChildren();
    while (iter.hasNext()) {
      exclusiveCount -= iter.next().getCount();
    }

    return exclusiveCount > 0;
  }
}
