/*
 * Abstract base that keeps the context a data view was opened with as final fields with getters:
 * scenario, triggers, tree info, view configuration, execution history, host info, agent
 * connection, internal name, view state, recording action and alert type. Subclasses compute a
 * result for a request and send state updates to a consumer along the way. They also make copies,
 * adapters and models of the view for another context, session list, listener and options. The
 * recording action is the abstract kind whose texts follow the state that the profiled JVM
 * reports.
 */
package com.zendeno.frontend.views.common.data.model;

import com.welneria.framework.gui.views.ViewListener;
import com.zendeno.agent.probe.structures.TreeInfo;
import com.zendeno.core.comm.AgentConnection;
import com.zendeno.core.data.ViewResult;
import com.zendeno.core.comm.Request;
import com.zendeno.core.comm.state.ExecutionHistory;
import com.zendeno.core.comm.state.Scenario;
import com.zendeno.core.comm.state.StateUpdate;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.data.base.ViewState;
import com.zendeno.frontend.views.common.actions.RecordingAction;
import com.zendeno.frontend.views.common.dataview.model.DataViewContext;
import com.zendeno.frontend.views.common.dataview.model.DataViewModel;
import com.zendeno.frontend.views.common.dataview.model.DataViewOptions;
import com.zendeno.frontend.views.common.support.HostInfo;
import com.zendeno.trigger.Trigger;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Base of the data views that compute their result for a request from the sessions they are opened
 * on, and that can be opened again in another context.
 */
public abstract class DataViewBase implements DataViewAdapter, DataViewModel {
    private final Scenario scenario;
    private final Set<Trigger> triggers;
    private final TreeInfo treeInfo;
    private final Object viewConfig;
    private final ExecutionHistory executionHistory;
    private final HostInfo hostInfo;
    private final AgentConnection agentProxy;
    private final String internalName;
    private final ViewState viewState;
    private final RecordingAction recordingAction;
    private final int alertType;

    /**
     * Keeps the references it is given as they are, so a later change to the triggers set by its
     * owner shows through getTriggers.
     */
    public DataViewBase(DataViewContext context, DataViewOptions options, List<SessionConnection> sessions, Object source,
                        Scenario scenario, Set<Trigger> triggers, TreeInfo treeInfo, Object viewConfig, ViewListener listener,
                        ExecutionHistory executionHistory, HostInfo hostInfo, AgentConnection agentProxy, String internalName,
                        ViewState viewState, Object filter, Object selection, long selectionId, RecordingAction recordingAction,
                        int alertType) {
        this.scenario = scenario;
        this.triggers = triggers;
        this.treeInfo = treeInfo;
        this.viewConfig = viewConfig;
        this.executionHistory = executionHistory;
        this.hostInfo = hostInfo;
        this.agentProxy = agentProxy;
        this.internalName = internalName;
        this.viewState = viewState;
        this.recordingAction = recordingAction;
        this.alertType = alertType;
    }

    /**
     * Computes the result for the request; state changes on the way go to the consumer.
     */
    public abstract ViewResult computeResult(Request request, Consumer<StateUpdate<?>> consumer);

    /**
     * Creates the same view again for another context, session list, listener and options.
     */
    public abstract DataViewBase createCopy(DataViewContext context, List<SessionConnection> sessions, ViewListener listener, DataViewOptions options);

    public abstract String getTitle();

    /**
     * The session list is a raw List here, unlike the typed list that createCopy takes.
     */
    public abstract DataViewAdapter createAdapter(DataViewContext context, List sessions, ViewListener listener, DataViewOptions options);

    /**
     * Builds only the model for the given context, where createCopy builds a whole DataViewBase.
     */
    public abstract DataViewModel createModel(DataViewContext context, List sessions, ViewListener listener, DataViewOptions options);

    public Scenario getScenario() {
        return scenario;
    }

    public Set<Trigger> getTriggers() {
        return triggers;
    }

    public TreeInfo getTreeInfo() {
        return treeInfo;
    }

    public Object getViewConfig() {
        return viewConfig;
    }

    public ExecutionHistory getExecutionHistory() {
        return executionHistory;
    }

    public HostInfo getHostInfo() {
        return hostInfo;
    }

    public AgentConnection getAgentProxy() {
        return agentProxy;
    }

    public String getInternalName() {
        return internalName;
    }

    public ViewState getViewState() {
        return viewState;
    }

    public RecordingAction getRecordingAction() {
        return recordingAction;
    }

    public int getAlertType() {
        // Returned as given to the constructor.
        return alertType;
    }
}
