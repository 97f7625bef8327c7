/*
 * Builds the CPU hot spot comparison tree. initialize reads the hot spot options from the
 * context's state map. Each update sends a hot spot request built from those options and the
 * thread selection, then stores the tree together with its total time. isWithinThresholds uses
 * those totals to drop nodes that are insignificant in both snapshots.
 */
package com.zendeno.frontend.cpu;

import com.zendeno.action.RecordingType;
import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.request.HotSpotRequest;
import com.zendeno.core.comm.response.HotSpotTreeResponse;
import com.zendeno.core.graph.GraphNode;
import com.zendeno.core.session.SessionException;
import com.zendeno.core.session.SessionExecutor;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.tree.ComparisonContext;
import com.zendeno.frontend.comparison.tree.base.ThreadSelection;
import com.zendeno.frontend.comparison.tree.base.calltree.HotSpotTreeData;
import com.zendeno.frontend.comparison.tree.base.hotspot.CpuHotSpotTreeBase;
import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotModel;
import com.zendeno.frontend.settings.view.hotspot.HotSpotOptions;
import com.zendeno.frontend.settings.view.hotspot.HotSpotTimeMode;
import com.zendeno.frontend.ui.view.AbstractView;

import java.util.EnumSet;

public class HotSpotTree extends CpuHotSpotTreeBase {
  /**
   * A node is insignificant in a snapshot when it is below 0.05% of that snapshot's total time.
   */
  private static final float SIGNIFICANCE_RATIO = 0.0005f;


  private HotSpotOptions options;


  public HotSpotTree(ComparisonContext context, ComparisonFrame owner) {
    super(context, owner);
  }

  @Override
  protected HotSpotModel createNodeModel() {
    return new CpuHotSpotModel(this);
  }


  @Override
  public void initialize() {
    super.initialize();
    // Must be set before applyTreeUpdate, which reads the hot spot type and time mode from it.
    this.options = (HotSpotOptions)readState("hotSpotOptions", getContext().getStateMap());
  }


  @Override
  public void applyTreeUpdate(int trackingResult, SessionExecutor executor) throws SessionException {
    super.applyTreeUpdate(trackingResult, executor);
    checkCpuRecording(executor);

    ThreadSelection threadSelection = getThreadSelection();

    HotSpotRequest request = new HotSpotRequest(
            getRequestFilter(),
            threadSelection.getThreadFilter(trackingResult, executor),
            null,
            threadSelection.getThreadStatus(),
            options.getHotSpotType(),
            false,
            null
    ).setTotalTimes(options.getTimeMode() == HotSpotTimeMode.TOTAL);
    HotSpotTreeResponse update = (HotSpotTreeResponse)executor.execute(CommandType.HOTSPOT_TREE_UPDATE, request);


    // The total time kept in HotSpotTreeData is what isWithinThresholds divides by.
    setTreeData(trackingResult, new HotSpotTreeData(
            update.getTree(),
            update.getTotalTime()
    ));
  }


  @Override
  public EnumSet<RecordingType> getSupportedMetrics() {
    return RecordingType.CPU.asSet();
  }


  @Override
  protected boolean isWithinThresholds(GraphNode first, GraphNode second) {
    // firstTotal comes from the first snapshot and secondTotal from the second, so each node is
    // compared against the total of its own snapshot.
    long firstTotal = ((HotSpotTreeData)getFirstData()).getTotalTime();
    long secondTotal = ((HotSpotTreeData)getSecondData()).getTotalTime();

    // With a zero total in either snapshot no ratio can be computed, so every node is kept.
    if (firstTotal == 0 || secondTotal == 0) {
      return true;
    }

    // A node is kept if it is significant in either snapshot.
    return !(isBelowThreshold(first, firstTotal) && isBelowThreshold(second, secondTotal));
  }

  private boolean isBelowThreshold(GraphNode nodeDelegate, long totalTime) {
    // A missing node counts as below. Example: with a total of 1,000,000, a value of 400 gives
    // 0.0004 and is below, while 500 gives exactly 0.0005 and is not, since the comparison is
    // strict.
    return nodeDelegate == null || ((float)nodeDelegate.getValue()) / totalTime < SIGNIFICANCE_RATIO;
  }


  @Override
  protected AbstractView createView() {
    return createNodeModel();
  }
}
