/*
 * Builds the allocation call tree comparison. initialize reads the liveness mode and class
 * selection from the context's state map, and applyTreeUpdate requests an allocation tree with
 * them and rescales it through a SamplingRateTracker. createNode pairs each node with size and
 * count changes computed from exclusive values, meaning a node's own value minus the values of its
 * direct children. initialize must run before applyTreeUpdate.
 */
package com.zendeno.frontend.allocation;

import com.zendeno.action.RecordingType;
import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.request.ClassSelection;
import com.zendeno.core.comm.request.allocation.AllocationTreeRequest;
import com.zendeno.core.comm.response.AllocationTreeResponse;
import com.zendeno.core.graph.GraphNode;
import com.zendeno.core.model.memory.LivenessType;
import com.zendeno.core.session.SessionException;
import com.zendeno.core.session.SessionExecutor;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.tree.ComparisonContext;
import com.zendeno.frontend.comparison.tree.base.NodePair;
import com.zendeno.frontend.comparison.tree.base.TreeData;
import com.zendeno.frontend.comparison.tree.base.ValueChange;
import com.zendeno.frontend.comparison.tree.base.calltree.CallTreeBase;
import com.zendeno.frontend.comparison.tree.base.calltree.ComparisonNode;
import com.zendeno.frontend.comparison.tree.base.calltree.NodeOptions;
import com.zendeno.frontend.ui.view.AbstractView;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

public class AllocationTree extends CallTreeBase {
  private LivenessType livenessMode;
  private ClassSelection firstClassSelection;

  private SamplingRateTracker rateTracker;


  public AllocationTree(ComparisonContext context, ComparisonFrame owner) {
    super(context, owner);
  }

  @Override
  public boolean isLiveMode() {
    // Live mode is reported exactly when the tree is event-based.
    return isEventBased();
  }

  @Override
  protected AbstractView<ComparisonFrame> createView() {
    return new AllocationTreeView(getViewContainer(), this);
  }


  @Override
  public int getRecordingFlags() {
    return super.getRecordingFlags() | 1 | 8 | 2;
  }


  @Override
  public EnumSet<RecordingType> getSupportedMetrics() {
    return RecordingType.ALLOCATION.asSet();
  }


  @Override
  public void initialize() {
    super.initialize();
    Map<String,Object> stateTokens = getContext().getStateMap();
    firstClassSelection = (ClassSelection)readState("firstClassSelection", stateTokens);
    // When the state map holds no liveness mode, LIVE is used.
    livenessMode = (LivenessType)readState("livenessMode", stateTokens, LivenessType.LIVE);
    rateTracker = new SamplingRateTracker(this);
  }

  @Override
  public void applyTreeUpdate(int trackingResult, SessionExecutor executor) throws SessionException {
    super.applyTreeUpdate(trackingResult, executor);
    checkAllocationRecording(executor);

    // Resolving the class selection throws AssertionError when the session has no matching class.
    AllocationTreeRequest request = new AllocationTreeRequest(
            true,
            getRequestFilter(),
            livenessMode,
            null,
            null,
            AllocationLabels.resolveClassSelection(executor, firstClassSelection),
            true,
            null
    );
    AllocationTreeResponse response = (AllocationTreeResponse)executor.execute(CommandType.ALLOCATION_UPDATE, request);
    TreeData treeUpdate = new TreeData(response.getTree());
    // The response's tree is scaled to the first sampling configuration seen before setTreeData is
    // called; event-based trees skip the scaling.
    rateTracker.applyScaleUpdate(response);
    setTreeData(trackingResult, treeUpdate);
  }


  @Override
  protected ComparisonNode createNode(NodePair nodePair, NodeOptions options) {
    // Either side of the pair may be absent. An absent side yields zero size and zero count, so
    // createChange receives 0 for that side.
    Totals firstTotals = computeExclusiveTotals(nodePair.getFirst());
    Totals secondTotals = computeExclusiveTotals(nodePair.getSecond());

    ValueChange sizeChange = createChange(firstTotals.size, secondTotals.size);
    ValueChange countChange = createChange(firstTotals.count, secondTotals.count);

    return new AllocationTreeNode(nodePair, options, sizeChange, countChange);
  }

  /**
   * Computes the exclusive size and exclusive count of the given node by subtracting the values of its children.
   */
  private Totals computeExclusiveTotals(GraphNode nodeDelegate) {
    Totals totals = new Totals();

    if (nodeDelegate == null) {
      // one of the compared nodes may not exist
      return totals;
    }

    totals.size = nodeDelegate.getValue();
    totals.count = nodeDelegate.getCount();

    Iterator<GraphNode> iter = nodeDelegate.getChildren();
    // Only direct children are subtracted. Example: a node of size 100 and count 5 with children
    // of 30/2 and 50/1 gives an exclusive size of 20 and count of 2.
    while (iter.hasNext()) {
      GraphNode child = iter.next();
      totals.size -= child.getValue();
      totals.count -= child.getCount();
    }

    return totals;
  }

  /**
   * A mutable holder, so that one pass can return both the exclusive size and the exclusive count.
   */
  private static class Totals {
    public long size;
    public int count;
  }
}
