/*
 * Holds the call stack a data view was opened on, together with its view state, grouping, measure,
 * thread set, filter mode, selection type and thread status, as final fields. The measure is built
 * from the measure type and value mode, and isCumulative checks that mode.
 */
package com.zendeno.frontend.views.common.dataview.model;

import com.welneria.framework.gui.views.ViewListener;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.ViewSettings;
import com.zendeno.core.model.CallSite;
import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.model.ThreadSource;
import com.zendeno.frontend.data.base.ViewState;
import com.zendeno.frontend.views.common.recording.RecordingAction;
import com.zendeno.frontend.views.common.tree.TreeData;

import java.util.List;
import java.util.Set;

/**
 * The content of a data view opened on a call stack of a tree view.
 */
public class DataViewBase implements DataViewModel {
    private final DataViewOptions options;
    private final List<CallSite> callStack;
    private final ViewState viewState;
    private final GroupingKind aggregation;
    private final TreeData.Measure measure;
    private final Set<ThreadDescriptor> threads;
    private final String filterMode;
    private final long selectionType;
    private final int threadStatus;

    public DataViewBase(DataViewContext context, DataViewOptions options, List<CallSite> callStack, ViewState viewState, GroupingKind aggregation,
                        String measureType, String timeScale, String valueMode, ViewListener listener, ViewSettings viewSettings, Object source,
                        ThreadSource threadSource, String primaryMeasure, String secondaryMeasure, Set<ThreadDescriptor> threads, String filterMode,
                        long selectionType, RecordingAction recordingAction, int threadStatus) {
        this.options = options;
        this.callStack = callStack;
        this.viewState = viewState;
        this.aggregation = aggregation;
        // Only the type and value mode go into the measure. For example, ("time", "cumulative")
        // gives a measure for which isCumulative returns true.
        this.measure = new TreeData.Measure(measureType, valueMode);
        this.threads = threads;
        this.filterMode = filterMode;
        this.selectionType = selectionType;
        this.threadStatus = threadStatus;
    }

    public DataViewOptions getOptions() {
        return options;
    }

    public List<CallSite> getCallStack() {
        return callStack;
    }

    public ViewState getViewState() {
        return viewState;
    }

    public GroupingKind getAggregation() {
        return aggregation;
    }

    public TreeData.Measure getMeasure() {
        return measure;
    }

    public Set<ThreadDescriptor> getThreads() {
        return threads;
    }

    public String getFilterMode() {
        return filterMode;
    }

    public long getSelectionType() {
        return selectionType;
    }

    public int getThreadStatus() {
        return threadStatus;
    }

    public boolean isCumulative() {
        // With the constant first, a null mode gives false and does not throw.
        return "cumulative".equals(measure.getMode());
    }
}
