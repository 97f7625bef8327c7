/*
 * Holds the state that a session window's call tree view and complexity panel share. The
 * constructor registers this host with the window's view registry, builds both views with itself
 * as their context, and adds them to the view manager. A complexity recorder is made only when the
 * connection has an agent; it reads the method key from the session configuration whenever it
 * needs it and reports state changes to the complexity panel. A thread selection change is read
 * back from the call tree view and then makes that view reload.
 */
package com.zendeno.frontend.views;

import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.filter.ConfigFormat;
import com.zendeno.config.filter.FilterSet;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.TreeOptions;
import com.zendeno.core.comm.requests.ViewSettings;
import com.zendeno.core.comm.AgentConnection;
import com.zendeno.core.session.ComplexityRecorder;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.calltree.CallTreeView;
import com.zendeno.frontend.complexity.ComplexityPanel;
import com.zendeno.frontend.dialogs.viewsettings.CallTreeSettings;
import com.zendeno.frontend.data.base.ViewHost;
import com.zendeno.frontend.data.base.threads.ThreadFilter;
import com.zendeno.frontend.data.base.threads.ThreadSelection;
import com.zendeno.frontend.views.common.recording.RecordingAction;
import com.zendeno.frontend.views.common.tree.TreeData;
import com.zendeno.frontend.views.common.tree.stats.TreeStats;
import com.zendeno.shared.config.views.ViewConfig;

/**
 * The host of a session's CPU views: the call tree view with the recording action, thread
 * selection and options they share.
 */
public class ComplexityHostView implements ViewContext, ViewHost {
    private final MainPanel mainPanel;
    private final RecordingAction recordingAction;
    /**
     * Groups by method, with a measure of type "time" in "cumulative" mode.
     */
    private final TreeData treeData = new TreeData(GroupingKind.METHOD, new TreeData.Measure("time", "cumulative"), "ms", "cumulative");
    private final ViewConfig config = new ViewConfig(true);
    private final CallTreeView callTreeView;
    private final ComplexityRecorder recorder;
    /**
     * Starts with every thread; threadSelectionChanged replaces it with the call tree view's
     * choice.
     */
    private ThreadSelection threadSelection = new ThreadSelection(ThreadFilter.ALL);

    public ComplexityHostView(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
        recordingAction = new RecordingAction(mainPanel);
        // The host is registered before any view is built with it.
        mainPanel.getViewRegistry().register(this);
        callTreeView = new CallTreeView(this, true);
        mainPanel.getViewRegistry().getViewManager().addView(callTreeView.getName(), callTreeView);
        // The panel is made before the recorder so that the recorder's state callback can be bound
        // to it.
        ComplexityPanel complexityPanel = new ComplexityPanel(this);
        AgentConnection agent = mainPanel.getConnection().getAgent();
        // No agent leaves the recorder null, so callers of getRecorder must check for it. The
        // method key supplier is read on each use, so a key changed after construction is still
        // seen.
        recorder = agent == null ? null : new ComplexityRecorder(agent, () -> mainPanel.getSessionConf().getComplexityConfig().getMethodKey(), complexityPanel::recordingStateChanged);
        mainPanel.getViewRegistry().getViewManager().addView(complexityPanel.getName(), complexityPanel);
    }

    /**
     * The complexity recording of the profiled JVM, null for a snapshot.
     */
    public ComplexityRecorder getRecorder() {
        return recorder;
    }

    /**
     * The key that the agent's messages name the session by: the profiled JVM's process id.
     */
    public long getSessionKey() {
        return mainPanel.getVmId();
    }

    @Override
    public MainPanel getMainPanel() {
        return mainPanel;
    }

    @Override
    public Object getConfig() {
        return config;
    }

    public RecordingAction getRecordingAction() {
        return recordingAction;
    }

    public TreeData getTreeData() {
        return treeData;
    }

    /**
     * The session's call tree filters and the call tree settings.
     */
    @Override
    public ViewSettings getViewSettings() {
        CallTreeSettings settings = ProfilerConfig.getInstance().getExtraSettings().get(CallTreeSettings.KEY, CallTreeSettings::new);
        FilterSet filters = mainPanel.getListedSession().getFilters();
        // A new ViewSettings is built on every call from the current session filters: compact
        // prefixes first, then profiled prefixes, then the line-number flag.
        return new ViewSettings(filters.getPrefixes(ConfigFormat.COMPACT), filters.getPrefixes(ConfigFormat.PROFILED), settings.isLineNumbers());
    }

    public TreeOptions getHostState() {
        return callTreeView.getTreeOptions();
    }

    public ThreadSelection getThreadSelection() {
        return threadSelection;
    }

    public TreeStats getTreeStats() {
        // Each call wraps the call tree view's current root in a new stats object.
        return new TreeStats(callTreeView.getRootNode());
    }

    @Override
    public void threadSelectionChanged() {
        // The call tree view is the source of the selection; both reload flags are false here.
        threadSelection = callTreeView.getSelectedThread();
        updateView(false, false);
    }

    public void updateView(boolean selectionString, boolean localQuery) {
        callTreeView.reload(selectionString, localQuery);
    }
}
