/*
 * Builds the allocation hot spot comparison tree. initialize reads the liveness mode, class
 * selection and hot spot options from the context's state map. Each applyTreeUpdate then sends an
 * allocation hot spot request built from them, rescales the returned tree through a
 * SamplingRateTracker and stores it under the tracking result. initialize must run before
 * applyTreeUpdate, because the update reads the fields it sets.
 */
package com.zendeno.frontend.allocation;

import com.zendeno.action.RecordingType;
import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.request.ClassSelection;
import com.zendeno.core.comm.request.allocation.AllocationHotSpotRequest;
import com.zendeno.core.comm.response.AllocationHotSpotResponse;
import com.zendeno.core.model.memory.LivenessType;
import com.zendeno.core.session.SessionException;
import com.zendeno.core.session.SessionExecutor;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.tree.ComparisonContext;
import com.zendeno.frontend.comparison.tree.base.TreeData;
import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotModel;
import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotTreeBase;
import com.zendeno.frontend.settings.view.hotspot.HotSpotOptions;
import com.zendeno.frontend.settings.view.hotspot.HotSpotTimeMode;
import com.zendeno.frontend.ui.view.AbstractView;

import java.util.EnumSet;
import java.util.Map;

public class AllocationHotSpotTree extends HotSpotTreeBase {
  private LivenessType livenessMode;
  private ClassSelection firstClassSelection;

  private HotSpotOptions hotSpotOptions;
  private SamplingRateTracker rateTracker;


  public AllocationHotSpotTree(ComparisonContext context, ComparisonFrame owner) {
    super(context, owner);
  }


  @Override
  protected HotSpotModel createNodeModel() {
    return new AllocationHotSpotModel(this);
  }


  @Override
  public int getRecordingFlags() {
    // Adds the same three flag bits as AllocationTree to the inherited recording flags.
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
    hotSpotOptions = (HotSpotOptions)readState("hotSpotOptions", stateTokens);
    // The tracker is disabled for event-based trees, so their updates are never rescaled.
    rateTracker = new SamplingRateTracker(this);
  }

  @Override
  public void applyTreeUpdate(int trackingResult, SessionExecutor executor) throws SessionException {
    super.applyTreeUpdate(trackingResult, executor);
    checkAllocationRecording(executor);

    // The class selection is first resolved against the session's classes, which throws
    // AssertionError when no class matches. The total-times flag follows the time mode of the hot
    // spot options.
    AllocationHotSpotRequest request = new AllocationHotSpotRequest(
            true,
            getRequestFilter(),
            livenessMode,
            null,
            AllocationLabels.resolveClassSelection(executor, firstClassSelection),
                hotSpotOptions.getHotSpotType(),
            false,
            null
    );
    request.setTotalTimes(hotSpotOptions.getTimeMode() == HotSpotTimeMode.TOTAL);
    AllocationHotSpotResponse response = (AllocationHotSpotResponse)executor.execute(CommandType.ALLOCATION_HOTSPOT_UPDATE, request);
    TreeData treeUpdate = new TreeData(response.getTree());
    // The response's tree is scaled to the first recorded sampling configuration before
    // setTreeData is called.
    rateTracker.applyScaleUpdate(response);
    setTreeData(trackingResult, treeUpdate);
  }


  @Override
  public boolean isLiveMode() {
    // Unlike AllocationTree, which follows isEventBased, this tree never reports live mode.
    return false;
  }


  @Override
  protected AbstractView createView() {
    return createNodeModel();
  }
}
