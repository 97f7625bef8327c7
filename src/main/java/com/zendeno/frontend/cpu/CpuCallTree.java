/*
 * Builds the CPU call tree comparison. Each update checks CPU recording, sends an invocation tree
 * request built from the request filter and the current thread selection, and stores the returned
 * tree under the tracking result. Nodes are created as CpuComparisonNode, so their filtering
 * follows the thread status.
 */
package com.zendeno.frontend.cpu;

import com.zendeno.action.RecordingType;
import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.request.CallTreeRequest;
import com.zendeno.core.comm.response.InvocationTreeResponse;
import com.zendeno.core.session.SessionException;
import com.zendeno.core.session.SessionExecutor;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.tree.ComparisonContext;
import com.zendeno.frontend.comparison.tree.base.NodePair;
import com.zendeno.frontend.comparison.tree.base.ThreadSelection;
import com.zendeno.frontend.comparison.tree.base.TreeData;
import com.zendeno.frontend.comparison.tree.base.calltree.ComparisonNode;
import com.zendeno.frontend.comparison.tree.base.calltree.CpuCallTreeBase;
import com.zendeno.frontend.comparison.tree.base.calltree.NodeOptions;
import com.zendeno.frontend.ui.view.AbstractView;

import java.util.EnumSet;

public class CpuCallTree extends CpuCallTreeBase {
  public CpuCallTree(ComparisonContext context, ComparisonFrame owner) {
    super(context, owner);
  }


  @Override
  protected boolean isTimeBased() {
    return true;
  }

  @Override
  protected AbstractView<ComparisonFrame> createView() {
    return new CpuCallTreeView(getViewContainer(), this);
  }


  @Override
  public void applyTreeUpdate(int trackingResult, SessionExecutor executor) throws SessionException {
    // Here the CPU recording check runs before the inherited update, whereas HotSpotTree runs it
    // after.
    checkCpuRecording(executor);
    super.applyTreeUpdate(trackingResult, executor);
    ThreadSelection threadSelection = getThreadSelection();
    // The thread filter is computed for this tracking result and executor, and the thread status
    // comes from the same selection.
    CallTreeRequest request = new CallTreeRequest(
            getRequestFilter(),
            null, threadSelection.getThreadFilter(trackingResult, executor),
            null,
            null,
            threadSelection.getThreadStatus(),
            true
    );
    InvocationTreeResponse update = (InvocationTreeResponse)executor.execute(CommandType.INVOCATION_TREE_UPDATE, request);

    // The tree data is stored under the tracking result it was requested for.
    setTreeData(trackingResult, new TreeData(update.getTree()));
  }


  @Override
  public EnumSet<RecordingType> getSupportedMetrics() {
    return RecordingType.CPU.asSet();
  }


  @Override
  protected ComparisonNode createNode(NodePair nodePair, NodeOptions options) {
    // CpuComparisonNode hides nodes when invocation counts are missing, or when an event-based
    // tree selects a status other than running.
    return new CpuComparisonNode(nodePair, options);
  }
}
