package com.zendeno.frontend.comparison.tree.base.calltree;

import com.zendeno.action.RecordingType;
import com.zendeno.core.session.SessionException;
import com.zendeno.core.session.SessionExecutor;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.ComparisonMessages;
import com.zendeno.frontend.comparison.tree.ComparisonContext;
import com.zendeno.frontend.comparison.tree.ComparisonTree;
import com.zendeno.frontend.comparison.tree.base.NodePair;
import com.zendeno.frontend.comparison.tree.base.ThreadSelection;
import com.zendeno.frontend.comparison.tree.base.TreeData;
import com.zendeno.frontend.comparison.tree.base.ValueChange;
import com.zendeno.frontend.ui.view.AbstractView;
import com.zendeno.frontend.ui.view.DataView;
import com.zendeno.frontend.ui.view.ViewContainer;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * A tree of a snapshot comparison. The comparison window sets it up with {@link #initialize()},
 * then applies the tree of each snapshot, the first one first, and then shows its view.
 */
public abstract class CallTreeBase implements ComparisonTree, DataView {
    private final ComparisonContext context;
    private final ComparisonFrame frame;
    /**
     * Index 0 holds the first snapshot's tree and index 1 the second's; each stays null until
     * applied.
     */
    private final TreeData[] treeData = new TreeData[2];
    private AbstractView<ComparisonFrame> view;

    protected CallTreeBase(ComparisonContext context, ComparisonFrame frame) {
        this.context = context;
        this.frame = frame;
    }

    public void initialize() {
        // Must run before getView is used; the comparison window calls it before applying any
        // snapshot.
        view = createView();
    }

    protected abstract AbstractView<ComparisonFrame> createView();

    @Override
    public AbstractView<ComparisonFrame> getView() {
        return view;
    }

    public ViewContainer<ComparisonFrame> getViewContainer() {
        return frame;
    }

    @Override
    public ComparisonContext getContext() {
        return context;
    }

    /**
     * Snapshots hold the profiling agent's samples, never events recorded by the Flight Recorder
     * on its own.
     */
    @Override
    public boolean isEventBased() {
        return false;
    }

    /**
     * The agent samples stacks and counts no invocations, so counts are numbers of samples.
     */
    public boolean hasInvocationCounts() {
        return false;
    }

    /**
     * Whether the tree shows the objects that are still live.
     */
    public boolean isLiveMode() {
        return false;
    }

    /**
     * The flags of the recordings that the tree needs.
     */
    public int getRecordingFlags() {
        return 0;
    }

    public abstract EnumSet<RecordingType> getSupportedMetrics();

    protected Object readState(String key, Map<String, Object> state) {
        return state.get(key);
    }

    protected Object readState(String key, Map<String, Object> state, Object defaultValue) {
        return state.getOrDefault(key, defaultValue);
    }

    /**
     * Applies the tree of a snapshot; the tree that the snapshot gave before is dropped first.
     *
     * @param trackingResult the index of the snapshot, 0 or 1
     */
    public void applyTreeUpdate(int trackingResult, SessionExecutor executor) throws SessionException {
        // An update that fails after this leaves the slot null rather than a tree from an earlier
        // apply.
        treeData[trackingResult] = null;
    }

    protected void checkCpuRecording(SessionExecutor executor) throws SessionException {
        if (!executor.hasCpuData()) {
            // The comparison window shows this message in the tree's tab and skips the tree for
            // the other snapshot.
            throw new SessionException(ComparisonMessages.getString("no.cpu.data.message", executor.getSnapshot().getFileName()));
        }
    }

    protected void checkAllocationRecording(SessionExecutor executor) throws SessionException {
        if (!executor.hasAllocationData()) {
            throw new SessionException(ComparisonMessages.getString("no.allocation.data.message", executor.getSnapshot().getFileName()));
        }
    }

    /**
     * The packages whose calls from each other are left out.
     */
    @SuppressWarnings("unchecked")
    protected List<String> getRequestFilter() {
        // The comparison window stores no "filters" entry, so there the list is empty.
        return (List<String>)readState("filters", context.getStateMap(), List.of());
    }

    public ThreadSelection getThreadSelection() {
        // Without a stored selection, samples of all threads in the RUNNING state count.
        return (ThreadSelection)readState("threadSelection", context.getStateMap(), new ThreadSelection(null, ExceptionalTimeType.RUNNING));
    }

    protected void setTreeData(int trackingResult, TreeData data) {
        treeData[trackingResult] = data;
    }

    public TreeData getFirstData() {
        return treeData[0];
    }

    public TreeData getSecondData() {
        return treeData[1];
    }

    /**
     * The roots of the trees of both snapshots.
     */
    public NodePair getRootPair() {
        // Both snapshots must have been applied; if either tree data is null, this throws.
        return new NodePair(treeData[0].getTree(), treeData[1].getTree());
    }

    protected ComparisonNode createNode(NodePair nodePair, NodeOptions options) {
        return new ComparisonNode(nodePair, options);
    }

    public ValueChange createChange(long first, long second) {
        return new ValueChange(first, second);
    }
}
