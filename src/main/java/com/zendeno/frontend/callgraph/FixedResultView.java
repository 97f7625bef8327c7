/*
 * A data view whose result is fixed when it is constructed. computeResult ignores the request and
 * the state-update consumer and returns the stored ViewResult, and the title is the stored label.
 * createCopy builds a new instance from this view's getters plus the given context, sessions,
 * listener and options, and keeps the same result and label. createAdapter and createModel both
 * delegate to createCopy, so each call yields a fresh copy rather than this instance.
 */
package com.zendeno.frontend.callgraph;

import com.welneria.framework.gui.views.ViewListener;
import com.zendeno.core.comm.AgentConnection;
import com.zendeno.agent.probe.structures.TreeInfo;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.trigger.Trigger;
import com.zendeno.core.data.ViewResult;
import com.zendeno.core.comm.Request;
import com.zendeno.core.comm.state.ExecutionHistory;
import com.zendeno.core.comm.state.Scenario;
import com.zendeno.core.comm.state.StateUpdate;
import com.zendeno.frontend.data.base.ViewState;
import com.zendeno.frontend.views.common.actions.RecordingAction;
import com.zendeno.frontend.views.common.data.model.DataViewAdapter;
import com.zendeno.frontend.views.common.data.model.DataViewBase;
import com.zendeno.frontend.views.common.dataview.model.DataViewContext;
import com.zendeno.frontend.views.common.dataview.model.DataViewModel;
import com.zendeno.frontend.views.common.dataview.model.DataViewOptions;
import com.zendeno.frontend.views.common.support.HostInfo;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class FixedResultView extends DataViewBase {
    /**
     * Returned as-is by every computeResult call and handed by reference to each copy.
     */
    private final ViewResult result;
    private final String label;

    public FixedResultView(DataViewContext dataViewContext, DataViewOptions dataViewOptions, List<SessionConnection> sessions,
        Scenario scenario, Set<Trigger> triggers, TreeInfo treeInfo, Object viewConf, ViewListener listener,
        ExecutionHistory execHistory, HostInfo hostInfo, AgentConnection agentProxy, String internalName, ViewState viewState,
        ViewResult result, String label, RecordingAction recordingAction, int alertType) {
        // Three parent arguments are always null and one is 0L. Copies go through this same
        // constructor, so they get the same fixed values.
        super(dataViewContext, dataViewOptions, sessions, null, scenario, triggers, treeInfo, viewConf, listener,
            execHistory, hostInfo, agentProxy, internalName, viewState, null, null, 0L, recordingAction, alertType);
        this.result = result;
        this.label = label;
    }

    @Override
    public ViewResult computeResult(Request arg, Consumer<StateUpdate<?>> consumer) {
        // No computation or request handling happens, and nothing is passed to the consumer, so
        // callers receive no intermediate state updates.
        return result;
    }

    @Override
    public DataViewBase createCopy(DataViewContext dataViewContext, List<SessionConnection> sessions, ViewListener listener, DataViewOptions options) {
            // The copy takes its options from the new argument, while scenario, triggers, history,
            // view state and the rest come from this view's getters.
            return new FixedResultView(dataViewContext, options, sessions, getScenario(), getTriggers(), getTreeInfo(),
            getViewConfig(), listener, getExecutionHistory(), getHostInfo(), getAgentProxy(), getInternalName(),
            getViewState(), result, label, getRecordingAction(), getAlertType());
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public DataViewAdapter createAdapter(DataViewContext dataViewContext, List list, ViewListener listener, DataViewOptions dataViewOptions) {
        // The raw list is cast to List<SessionConnection> without a check. A list holding other
        // element types is not rejected here and only fails where an element is read as a
        // SessionConnection.
        return createCopy(dataViewContext, (List<SessionConnection>) list, listener, dataViewOptions);
    }

    @Override
    public DataViewModel createModel(DataViewContext dataViewContext, List list, ViewListener listener, DataViewOptions dataViewOptions) {
        // Behaves the same as createAdapter: it returns a new copy, not this instance.
        return createCopy(dataViewContext, (List<SessionConnection>) list, listener, dataViewOptions);
    }
}
