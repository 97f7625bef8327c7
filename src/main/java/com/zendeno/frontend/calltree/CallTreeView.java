/*
 * Drives the invocation-tree view of a profiling window, sending tree queries to the backend and
 * applying the results on the GUI thread. It gets its thread selection, tree data, settings and
 * recording state from the controlling ComplexityHostView. Most refreshes go through
 * executeUpdate, which sends an INVOCATION_TREE_UPDATE request and then restores a call stack, the
 * thread selection and the info panel. Call sites can be opened in this window or in another
 * window that shows the same remote VM, and there the view is brought to the front before the site
 * is selected. A method to show can be set ahead of time with setPendingMethod; it is used on the
 * next activation or tree restore and then cleared.
 */
package com.zendeno.frontend.calltree;

import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.InfoPanel;
import com.welneria.framework.gui.views.ViewListener;
import com.welneria.framework.gui.views.ViewManager;
import com.zendeno.shared.SourceInfo;
import com.zendeno.shared.config.views.ViewConfig;
import com.zendeno.core.comm.results.FilterModel;
import com.zendeno.core.comm.results.InvocationTreeResult;
import com.zendeno.core.comm.results.ExpandResult;
import com.zendeno.core.comm.results.ThreadSearchResult;
import com.zendeno.core.comm.BackendCommand;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.core.comm.requests.ExpandRequest;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.requests.ThreadSearchRequest;
import com.zendeno.core.export.ExportNode;
import com.zendeno.core.export.ExportTarget;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.CallSite;
import com.zendeno.core.model.MethodInfo;
import com.zendeno.core.model.NodeSelection;
import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.model.ThreadSource;
import com.zendeno.core.util.NodeVisitor;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.Workspace;
import com.zendeno.frontend.data.base.SourceRef;
import com.zendeno.frontend.data.base.TreeModel;
import com.zendeno.frontend.data.base.ViewHost;
import com.zendeno.frontend.data.base.ViewState;
import com.zendeno.frontend.data.base.probes.ProbeNode;
import com.zendeno.frontend.data.base.threads.ThreadFilter;
import com.zendeno.frontend.data.base.threads.ThreadSelection;
import com.zendeno.frontend.data.base.trees.ProfileTreeModel;
import com.zendeno.frontend.views.ComplexityHostView;
import com.zendeno.frontend.views.ViewContext;
import com.zendeno.frontend.views.ViewKind;
import com.zendeno.frontend.views.common.recording.RecordingAction;
import com.zendeno.frontend.views.common.treeview.ChildNode;
import com.zendeno.frontend.views.common.treeview.TreeViewBase;
import com.zendeno.frontend.views.common.table.DataTableModel;
import com.zendeno.frontend.views.common.handler.TreeHandler;
import com.zendeno.frontend.views.common.tree.CallSitePicker;
import com.zendeno.frontend.views.common.tree.NodeOptions;
import com.zendeno.frontend.views.common.tree.TreeData;
import com.zendeno.frontend.views.common.tree.TreeHost;
import com.zendeno.frontend.views.common.tree.TreeNodeView;
import com.zendeno.frontend.views.common.tree.stats.TreeStats;
import com.zendeno.frontend.views.common.dataview.DataView;
import com.zendeno.frontend.views.common.dataview.model.DataViewBase;
import com.zendeno.frontend.views.common.dataview.model.DataViewContext;
import com.zendeno.frontend.views.common.dataview.model.DataViewModel;
import com.zendeno.frontend.views.common.dataview.model.DataViewOptions;
import com.zendeno.frontend.views.common.dataview.model.DataViewAction;
import com.zendeno.frontend.views.common.dataview.model.DataViewExtraAction;
import com.zendeno.frontend.views.cpu.ComplexityMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The invocation tree view.
 */
public class CallTreeView extends TreeViewBase {
    /**
     * Created on first use by showCallSites and reused for every later call-site choice in this
     * view.
     */
    private CallSitePicker callSitePicker;
    /**
     * Method to show once the view is next activated; restoreCallStack clears it after using it
     * once.
     */
    private MethodInfo pendingMethod;
    /**
     * Set after the "not thread resolved" notice has been shown, so this view shows it at most
     * once.
     */
    private boolean threadWarningShown;

    /**
     * Registers the view under ViewKind.CALL_TREE, passing on whether it starts visible.
     */
    public CallTreeView(ComplexityHostView controller, boolean visible) {
        super(controller);
        initialize(ViewKind.CALL_TREE, visible);
    }

    /**
     * The context given to the constructor is expected to be a ComplexityHostView; the cast fails
     * otherwise.
     */
    public ComplexityHostView getController() {
        return (ComplexityHostView)super.getContext();
    }


    @Override
    protected boolean isFilterable() {
        return true;
    }

    @Override
    protected ThreadSelection getFilter() {
        return getController().getThreadSelection();
    }

    @Override
    protected void applyOptions(boolean selectionString, boolean localQuery) {
        getController().updateView(selectionString, localQuery);
    }

    @Override
    public RecordingAction getRecordingModel() {
        return getController().getRecordingAction();
    }

    @Override
    public boolean isCallTreeEnabled() {
        return true;
    }

    @Override
    protected TreeModel createModel() {
        return new ProfileTreeModel((MainPanel)getOwner());
    }

    @Override
    public TreeData getTreeModel() {
        return getController().getTreeData();
    }

    @Override
    protected ThreadSource getThreadSource() {
        return getModel().getThreadSource();
    }

    @Override
    public void openCallSite(SourceRef callSite, TreePath path) {
        long remoteVmId = callSite.getRemoteVmId();
        int line = callSite.getCallSiteId();
        if(remoteVmId == 0L) {
            super.openCallSite(callSite, path);
            selectLine(line);
        } else {
            // Only windows whose backend can resolve this call-site id go on to the selection
            // step.
            List matches = FrontendApplication.getInstance().findMainPanels(remoteVmId);
            if(matches.isEmpty()) {
                Dialogs.showDialog(this, ComplexityMessages.getText("remote.vm.not.open.alert"), ComplexityMessages.getTextWithDefault("remote.vm.not.open.message", "No live profiling session or snapshot is open for the remote VM.\n\n" + "If you open the snapshot or connect to the profiled VM, ZendeNo will be able to\n" + "jump to the call site in that window"), JOptionPane.WARNING_MESSAGE);
            } else {
                matches = filterByCallSite(matches, line);
                if(matches.isEmpty()) {
                    Dialogs.showDialog(this, ComplexityMessages.getText("call.site.not.found.alert"), ComplexityMessages.getTextWithDefault("call.site.not.found.message", "The call site could not be found in the window that shows the remote VM.\n\nMaybe recording was not active in the remote VM when the execution site was recorded."), JOptionPane.WARNING_MESSAGE);
                } else {
                    // selectMainPanel may return null, and then nothing is shown and no window is
                    // raised.
                    MainPanel mp = selectMainPanel(matches);
                    if(mp != null) {
                        ViewManager vm = mp.getViewRegistry().getViewManager();
                        CallTreeView ctv = vm.getView(CallTreeView.class);
                        vm.showView(ctv);
                        ctv.selectLine(line);
                        mp.bringToFront();
                    }
                }
            }
        }
    }

    @Override
    public TreeHost createChildNode(CallNode child, NodeOptions options) {
        return new ChildNode(child, options);
    }

    /**
     * Runs one blocking INVOCATION_TREE_UPDATE query per window, grouped by method, and keeps a
     * window only if its result has a non-null call stack. An empty input list gives an empty
     * result.
     */
    private List<MainPanel> filterByCallSite(List<MainPanel> mps, int line) {
        List ret = new ArrayList();

        for (MainPanel mp : mps) {
            InvocationTreeResult itr = mp.getConnection().executeSync(BackendCommand.INVOCATION_TREE_UPDATE, new InvocationTreeRequest(GroupingKind.METHOD, getTreeOptions(), line), InvocationTreeResult.class);
            if(itr != null && itr.getCallStack() != null) {
                ret.add(mp);
            }
        }
        return ret;
    }

    /**
     * The call-site id is sent as part of the tree request, so the backend decides which path gets
     * selected.
     */
    public void selectLine(int line) {
        refresh(new InvocationTreeRequest(getGroupingKind(), getTreeOptions(), line).withViewSettings(this.getController().getViewSettings()));
    }

    public void setPendingMethod(MethodInfo method) {
        this.pendingMethod = method;
    }

    /**
     * Switches to method grouping first, because the request carries the method and the settings
     * narrowed to it with forMethod.
     */
    private void showMethodCalls(MethodInfo method) {
        setGroupingKind(GroupingKind.METHOD);
        refresh(new InvocationTreeRequest(getGroupingKind(), getTreeOptions(), method).withViewSettings(this.getController().getViewSettings().forMethod(method)));
    }

    /**
     * Resets the time type to ALL and drops queued workspace updates so that an older refresh
     * cannot overwrite this one. The update runs without thread display and restores the scroll
     * position.
     */
    private void refresh(InvocationTreeRequest rq) {
        this.getTimeTypeChooser().select(ExceptionalTimeType.ALL);
        ((MainPanel) getOwner()).getWorkspace().cancelPendingUpdates();
        this.executeUpdate(rq, null, false, true);
    }

    @Override
    protected void populateChildren(final List<NodeSelection> rows, final TreePath path, MainPanel newMP) {
        // Read before any window switch, so the other window gets this view's thread state and not
        // its own.
        final boolean threadUnset = getFilter().getThread() == null;
        // With no other window, this view fills its children and shows the call sites itself.
        // Otherwise the work is queued to run in the other window once its workspace is idle,
        // after its pending updates are cancelled.
        if(newMP == null) {
            super.populateChildren(rows, path, null);
            showCallSites(rows, threadUnset);
        } else {
            final MainPanel mp = newMP;
            Workspace ws = newMP.getWorkspace();
            ws.cancelPendingUpdates();
            ws.runWhenIdle(() -> {
                ViewManager vm = mp.getViewRegistry().getViewManager();
                CallTreeView ctv = vm.getView(CallTreeView.class);
                vm.showView(ctv);
                mp.bringToFront();
                ctv.showCallSites(rows, threadUnset);
            });
        }
    }

    public void showCallSites(List<NodeSelection> nodes, boolean alertThreadSelection) {
        if(this.callSitePicker == null) {
            this.callSitePicker = new CallSitePicker(this);
        }

        // A single selection is opened directly. With several, the picker lists them, and its
        // result is read as soon as setVisible(true) returns; nothing is opened if the user
        // cancelled.
        if(nodes.size() == 1) {
            this.openSelectedSite(nodes.getFirst(), alertThreadSelection);
        } else {
            this.callSitePicker.setSelections(nodes);
            this.callSitePicker.setVisible(true);
            if(!this.callSitePicker.isCancelled()) {
                this.openSelectedSite(this.callSitePicker.getSelected(), alertThreadSelection);
            }
        }

    }

    /**
     * alertThreadSelection is true when no thread was selected. The notice appears only when a
     * thread was selected and the connection is not thread resolved.
     */
    private void openSelectedSite(NodeSelection ns, boolean alertThreadSelection) {
        if(!((MainPanel)getOwner()).getConnection().isThreadResolved() && !alertThreadSelection && !this.threadWarningShown) {
            InfoPanel infoPanel = this.getInfoPanel();
            infoPanel.setMessage(ComplexityMessages.getText("call.sites.not.thread.resolved.label"));
            infoPanel.setVisible(true);
            this.threadWarningShown = true;
        }

        // The selected node itself is not added to the call stack. Only the nodes below it, along
        // first children, become call sites.
        CallNode selected = ns.getNode();
        List cs = new ArrayList();

        // collect the call stack along the first children below the selected node
        while(selected.getChildCount() > 0) {
            selected = selected.getChildNode(0);
            cs.add(new CallSite(selected.getMethodId(), selected.getLineNumber()));
        }

        // Queued as a post-update action so the time type and thread selection go back to ALL only
        // after the new tree has been applied.
        Runnable runPostUpdate = () -> {
            this.getTimeTypeChooser().select(ExceptionalTimeType.ALL);
            this.selectThread(new ThreadSelection(ThreadFilter.ALL));
            this.getController().threadSelectionChanged();
        };
        this.getPostUpdateActions().add(runPostUpdate);
        // The query is built for the selected node with no selected path, and the collected stack
        // is what gets restored in the result.
        this.executeUpdate(this.buildQuery(false, ns.getNode(), null), cs, false, true);
        this.getTreeComponent().requestFocus();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Runs only when the workspace is connected and the view state is the string "enabled". If
        // the view has no data and no update is running, it is prepared before the load.
        if(((MainPanel)getOwner()).getWorkspace().isConnected() && getState().equals("enabled")) {
            if(!this.hasData()) {
                if(!this.isUpdating()) {
                    this.prepareUpdate();
                }
            }

            // A pending method takes priority over a plain reload. It stays set until
            // restoreCallStack uses it.
            if(this.pendingMethod != null) {
                showMethodCalls(this.pendingMethod);
            } else {
                this.reload(false, false);
            }
        }

    }

    @Override
    public boolean isRelevantSetting(String key) {
        // Only changes to the "threads" and "cpu" settings trigger an update, and only while the
        // view is showing and the session does not suppress updates.
        return (key.equals("threads") || key.equals("cpu")) && this.isShowing() && !((MainPanel)getOwner()).getSessionConf().isUpdateSuppressed();
    }

    @Override
    protected void buildAndFill(boolean selectionString, CallNode node, List<CallNode> selectedPath, List<CallSite> restoreCallStack, boolean localOnly) {
        // The scroll position is restored only for a full rebuild, which is when node is null.
        this.executeUpdate(this.buildQuery(selectionString, node, selectedPath), restoreCallStack, localOnly, node == null);
    }

    /**
     * Builds the request from the aggregation level, the host state of the registered
     * ComplexityHostView, the selected thread, the target node and path, the filter settings and
     * the formatting. The profiled filters are added on top, and the result goes through
     * prepareRequest.
     */
    private InvocationTreeRequest buildQuery(boolean nodeIdFormatted, CallNode node, List<CallNode> selectedPath) {
        ComplexityHostView hc = this.getController();
        TreeData treeModel = hc.getTreeData();
        ThreadSelection selection = hc.getThreadSelection();
        return (InvocationTreeRequest)prepareRequest(new InvocationTreeRequest(treeModel.getAggregationLevel(), ((MainPanel)getOwner()).getViewRegistry().getView(ComplexityHostView.class).getHostState(), selection.getThread(), node, selectedPath, this.getFilterSettings(), this.getFormatting(nodeIdFormatted)).withProfiledFilters(hc.getViewSettings().getProfiledFilters()));
    }

    @Override
    protected void expandInvocation(final ExpandRequest rq, final Consumer<ExpandResult> result) {
        ((MainPanel)getOwner()).getConnection().execute(BackendCommand.EXPAND_INVOCATION_NODE, rq, ExpandResult.class, result);
    }

    @Override
    public BackendCommand getQuickInfoCommand() {
        return BackendCommand.QUICK_INFO_INVOCATION_NODE;
    }

    @Override
    protected TreeHandler createTreeHandler(TreeHost host) {
        return new CallTreeHandler(host, this, (ViewConfig)getConfigSource().getConfig());
    }

    @Override
    protected void addExtraActions(List<DataViewAction> actions) {
        super.addExtraActions(actions);
        actions.add(new DataViewExtraAction());
    }

    @Override
    protected DataTableModel createTableModel() {
        return new CallTreeTableModel((MainPanel)getOwner());
    }

    @Override
    public void findThreads(List<CallSite> callSites) {
        // The search covers the currently selected node and path, so the threads found are those
        // that contribute to the given call sites in the current query.
        ThreadSearchRequest rq = new ThreadSearchRequest(callSites, this.buildQuery(false, this.getSelectedNode(), this.getSelectedPath()));
        ((MainPanel)getOwner()).getConnection().execute(BackendCommand.FIND_CALL_TREE_THREAD, rq, ThreadSearchResult.class, (message) -> {
            // The backend callback may not run on the Swing thread, so the result is shown through
            // invokeLater.
            GuiUtils.invokeLater(() -> {
                this.showThreads(message, ComplexityMessages.getText("threads.contributing.to.call.stack.label"), null);
            });
        });
    }

    @Override
    public synchronized void restoreCallStack(CallNode root, boolean restoreScrollPos, List<CallSite> restoreCallStack) {
        if(this.pendingMethod != null) {
            final Long id = this.pendingMethod.getId();
            final List<List<CallSite>> candidates = new ArrayList();
            final Stack<CallNode> path = new Stack<>();
            root.accept(new NodeVisitor<CallNode>() {
                @Override
                public boolean preVisit(CallNode node) {
                    // path always holds the chain from the root to the current node: a node is
                    // pushed in preVisit and popped in postVisit.
                    path.push(node);
                    if(id.equals(node.getMethodId())) {
                        List candidate = new ArrayList();

                        // A Stack is iterated from the bottom, so entries run from the root to the
                        // match. For the path R, A, B with B matching, the list is [R, A, B], and
                        // removing the first entry gives [A, B].
                        for (CallNode pathNode : path) {
                            candidate.add(new CallSite(pathNode.getMethodId(), pathNode.getLineNumber()));
                        }

                        candidate.removeFirst();
                        candidates.add(candidate);
                    }

                    // Returning true lets the walk descend into every subtree, so every match is
                    // collected, but only the first in pre-order is used.
                    return true;
                }

                @Override
                public void postVisit(CallNode node) {
                    path.pop();
                }
            });
            if(!candidates.isEmpty()) {
                restoreCallStack = candidates.getFirst();
            }

            this.pendingMethod = null;
        }

        super.restoreCallStack(root, restoreScrollPos, restoreCallStack);
    }

    private void executeUpdate(InvocationTreeRequest request, final List<CallSite> restoreCallStack, boolean showThread, final boolean restoreScrollPos) {
        // With showThread set, the request expects the CALL_TREE event; otherwise no event is
        // expected.
        ViewKind expectedEvent = showThread ? ViewKind.CALL_TREE : null;
        ((MainPanel)getOwner()).getConnection().execute(BackendCommand.INVOCATION_TREE_UPDATE, request, expectedEvent, InvocationTreeResult.class, (message) -> {
            GuiUtils.invokeLater(() -> {
                // When the backend reports a thread change, a thread id of 0 selects all threads
                // and any other id selects that thread. The change is deferred to the post-update
                // actions if a tree selection is still pending, and applied at once otherwise.
                if(message.isThreadChanged()) {
                    final long threadId = message.getThreadId();
                    final Runnable runPostUpdate = () -> {
                        if(threadId == 0L) {
                            this.selectThread(new ThreadSelection(ThreadFilter.ALL));
                        } else {
                            this.showThread(threadId);
                        }

                        this.getController().threadSelectionChanged();
                    };
                    if(this.getTreeState().getPendingSelection() != null) {
                        this.getPostUpdateActions().add(runPostUpdate);
                    } else {
                        runPostUpdate.run();
                    }
                } else {
                    // Without a backend change, the view's thread selection is brought in line
                    // with the controller's.
                    this.syncThreadSelection(this.getController().getThreadSelection());
                }

                List mCallStack = message.getCallStack();
                // A call stack returned by the backend wins over the one the caller asked to
                // restore. For example, a line lookup returns its own stack even if
                // restoreCallStack is null.
                List invocationData = mCallStack != null ? mCallStack : restoreCallStack;
                this.restoreCallStack(message.getRoot(), restoreScrollPos, invocationData);
                this.updateActions();
                this.getInfoPanel().showResult(message);
            });
        });
    }

    private void showThread(long threadId) {
        // When the id has no registered descriptor, the selection is left unchanged and only an
        // error line is printed.
        ThreadDescriptor descr = ((MainPanel)getOwner()).getViewRegistry().getThreadDesc(threadId);
        if(descr != null) {
            this.selectThread(new ThreadSelection(descr));
        } else {
            System.err.println("Thread with ID " + threadId + " not found");
        }

    }

    @Override
    public TreeStats getTreeStats() {
        return getController().getTreeStats();
    }

    @Override
    public boolean isTreeView() {
        return true;
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        // Resources are released after the base class detaches.
        this.releaseResources();
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        ((MainPanel)this.getOwner()).getWorkspace().registerView(this);
    }

    @Override
    public TreeCellRenderer createCellRenderer() {
        return new CallTreeRenderer(this);
    }

    @Override
    protected ViewListener asListener() {
        return this;
    }

    /**
     * Builds the detail model for the given call stack from the current grouping, measure type,
     * time scale, value mode, workspace thread source and the model's primary and secondary
     * measures. Several optional arguments are passed as null or 0.
     */
    public DataViewBase buildDetails(DataViewContext controller, List<CallSite> callStack, DataViewOptions opts) {
        TreeData treeData = this.getTreeModel();
        ThreadSource threadSource = ((MainPanel)getOwner()).getWorkspace().getThreadSource();
        TreeModel vm = this.getModel();
        return new DataViewBase(controller, opts, callStack, null, this.getGroupingKind(), treeData.getMeasure().getType(), treeData.getTimeScale(), treeData.getValueMode(), asListener(), getController().getViewSettings(), this, threadSource, vm.getPrimaryMeasure(), vm.getSecondaryMeasure(), null, null, 0L, this.getRecordingModel(), 0);
    }

    @Override
    public boolean isNodeVisible(FilterModel.FilterItem nodeItem) {
        // Hidden filter items are the only ones treated as invisible.
        return !nodeItem.isHidden();
    }

    @Override
    protected SourceInfo resolveSource(TreeNodeView node) {
        if(node != null) {
            // The source is taken from the node's parent, which is cast to ProbeNode; a null node
            // gives null.
            ProbeNode parent = (ProbeNode)node.getParent();
            return SourceInfo.of(parent.getSource());
        }
        return null;
    }

    @Override
    protected boolean canShowStats() {
        // Statistics can be shown only while the controller's recording action is active.
        return getController().getRecordingAction().isActive();
    }

    /**
     * Collects one ExportNode for each DataView in the same docking group as this view and skips
     * other views. The target gets the list even when it is empty.
     */
    public void exportNodes(ExportTarget target) {
        List nodes = new ArrayList();

        for (ViewListener vl : this.getViewContainer().getDockingModel().getGroup(this).getViews()) {
            if(vl instanceof DataView) {
                DataView dv = (DataView)vl;
                DataViewBase dvc = dv.getContent();
                ViewState vs = dvc.getViewState();
                Set<ThreadDescriptor> threadDescriptors = dvc.getThreads();
                // Thread ids are null when the view reports no thread set, which is different from
                // an empty list.
                List threadIds = threadDescriptors == null ? null : threadDescriptors.stream().map(ThreadDescriptor::getThreadId).toList();
                nodes.add(new ExportNode(dv.getName(), dv.getDescription(), dvc.getSelectionType(), dvc.getAggregation(), dvc.getCallStack(), dvc.getOptions(), vs.getExpansion(), vs.getSelection(), vs.getScrollPosition(), dvc.getThreadStatus(), threadIds, dvc.getFilterMode(), dvc.getMeasure().getMode(), dvc.isCumulative()));
            }
        }

        target.setDataViews(nodes);
    }

    @Override
    public ViewContext getContext() {
        return getController();
    }

    @Override
    public DataViewModel createDetails(DataViewContext controller, List callStack, DataViewOptions opts) {
        return buildDetails(controller, callStack, opts);
    }

    @Override
    public ViewHost getViewHost() {
        return getController();
    }

}
