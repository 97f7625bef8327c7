/*
 * Builds the shared frame of a call tree view and keeps the display in step with backend requests.
 * initialize must run after the constructor: it asks the subclass for the data model, table model
 * and renderer, wires the thread and thread state choosers, and lays out the toolbar, tree, child
 * table and totals line. A request passes through prepareRequest, which records it and marks the
 * view as updating. restoreCallStack later installs the returned root, reopens the rows that were
 * expanded, restores the selection and runs the queued post-update actions. The syncing flag stops
 * chooser changes made by code from triggering updates.
 */
package com.zendeno.frontend.views.common.treeview;

import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.InfoPanel;
import com.welneria.framework.gui.views.ViewListener;
import com.welneria.framework.gui.views.ViewManager;
import com.zendeno.core.comm.BackendCommand;
import com.zendeno.core.comm.requests.ExpandRequest;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.requests.TreeOptions;
import com.zendeno.core.comm.results.ExpandResult;
import com.zendeno.core.comm.results.FilterModel;
import com.zendeno.core.comm.results.QuickInfoResult;
import com.zendeno.core.comm.results.ThreadSearchResult;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.CallSite;
import com.zendeno.core.model.NodeSelection;
import com.zendeno.core.model.ThreadDescriptor;
import com.zendeno.core.model.ThreadSource;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.data.base.SourceRef;
import com.zendeno.frontend.data.base.TreeModel;
import com.zendeno.frontend.data.base.ViewHost;
import com.zendeno.frontend.data.base.threads.ThreadFilter;
import com.zendeno.frontend.data.base.threads.ThreadSelection;
import com.zendeno.frontend.views.ViewContext;
import com.zendeno.frontend.views.ViewKind;
import com.zendeno.frontend.views.common.dataview.model.DataViewAction;
import com.zendeno.frontend.views.common.dataview.model.DataViewContext;
import com.zendeno.frontend.views.common.dataview.model.DataViewModel;
import com.zendeno.frontend.views.common.dataview.model.DataViewOptions;
import com.zendeno.frontend.views.common.handler.TreeHandler;
import com.zendeno.frontend.views.common.recording.RecordingAction;
import com.zendeno.frontend.views.common.table.DataTableModel;
import com.zendeno.frontend.views.common.tree.NodeOptions;
import com.zendeno.frontend.views.common.tree.TreeData;
import com.zendeno.frontend.views.common.tree.TreeHost;
import com.zendeno.frontend.views.common.tree.TreeNodeView;
import com.zendeno.frontend.views.common.tree.stats.TreeStats;
import com.zendeno.shared.SourceInfo;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A view of a call tree from the session's backend: the tree with its thread and thread state
 * choosers, a table of the selected node's children and a line of totals. Subclasses build the
 * requests and apply the results.
 */
public abstract class TreeViewBase extends JPanel implements ViewListener {
    private final ViewContext context;
    private final JTree tree = new JTree(new DefaultTreeModel(null));
    private final InfoPanel infoPanel = new InfoPanel();
    private final JLabel statsLabel = new JLabel();
    private final JComboBox<ThreadSelection> threadChooser = new JComboBox<>();
    private final TimeTypeChooser timeTypeChooser = new TimeTypeChooser();
    /**
     * Actions queued to run once the next tree result is applied; restoreCallStack runs them and
     * clears the list.
     */
    private final List<Runnable> postUpdateActions = new ArrayList<>();
    private final TreeState treeState = new TreeState();
    private TreeModel model;
    private DataTableModel tableModel;
    private GroupingKind groupingKind = GroupingKind.METHOD;
    /**
     * Root row of the shown tree; null before the first result and after releaseResources. hasData
     * and the totals line test it.
     */
    private ChildNode rootNode;
    /**
     * The request most recently sent; restoreCallStack hands it to the new rows, so quick info can
     * send it again for any row.
     */
    private InvocationTreeRequest lastRequest;
    private TreeHandler handler;
    /**
     * True from prepareRequest until restoreCallStack has applied a result.
     */
    private boolean updating;
    /**
     * Set while code changes a chooser, so the choosers' action listeners skip the update that a
     * user's choice would trigger.
     */
    private boolean syncing;

    protected TreeViewBase(ViewContext context) {
        super(new BorderLayout());
        this.context = context;
    }

    protected void initialize(ViewKind kind, boolean visible) {
        setName(kind.getTitle());
        model = createModel();
        tableModel = createTableModel();
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(createCellRenderer());
        // The child table follows the tree selection; with no selection, setNode(null) empties it.
        tree.addTreeSelectionListener(e -> tableModel.setNode(getSelectedNode()));

        // Starts with only the all-threads entry; the full list is read from the thread source
        // each time the popup opens.
        threadChooser.addItem(new ThreadSelection(ThreadFilter.ALL));
        threadChooser.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                fillThreadChooser();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        threadChooser.addActionListener(e -> {
            if (!syncing) {
                // A thread choice made by the user is reported to the context rather than
                // reloading the view here.
                context.threadSelectionChanged();
            }
        });
        timeTypeChooser.addActionListener(e -> {
            if (!syncing) {
                // A thread state choice made by the user reapplies the options with both flags
                // false.
                applyOptions(false, false);
            }
        });

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // Toolbar order: the recording action, then the subclass actions, a separator, and the two
        // labelled choosers.
        toolBar.add(getRecordingModel());
        List<DataViewAction> actions = new ArrayList<>();
        addExtraActions(actions);
        actions.forEach(toolBar::add);
        toolBar.addSeparator();
        toolBar.add(new JLabel(Messages.get("thread.label") + " "));
        toolBar.add(threadChooser);
        toolBar.add(new JLabel(" " + Messages.get("thread.state.label") + " "));
        toolBar.add(timeTypeChooser);

        JPanel top = new JPanel(new BorderLayout());
        top.add(toolBar, BorderLayout.NORTH);
        top.add(infoPanel, BorderLayout.SOUTH);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), new JScrollPane(new JTable(tableModel)));
        // The tree gets three quarters of any extra height and the child table gets the rest.
        split.setResizeWeight(0.75);
        add(top, BorderLayout.NORTH);
        add(split, BorderLayout.CENTER);
        add(statsLabel, BorderLayout.SOUTH);
        // Views created as visible attach at once; otherwise onAttach is not called here.
        if (visible) {
            onAttach();
        }
    }

    private void fillThreadChooser() {
        // Removing the items clears the selection, so the current choice is saved and reselected.
        // If the old choice is no longer listed, the all-threads entry stays selected, because
        // addItem selects it in the empty model. syncing keeps these changes from being reported.
        ThreadSelection selected = getSelectedThread();
        syncing = true;
        threadChooser.removeAllItems();
        threadChooser.addItem(new ThreadSelection(ThreadFilter.ALL));
        for (ThreadDescriptor thread : getThreadSource().getThreads()) {
            threadChooser.addItem(new ThreadSelection(thread));
        }
        threadChooser.setSelectedItem(selected);
        syncing = false;
    }

    public ThreadSelection getSelectedThread() {
        return (ThreadSelection)threadChooser.getSelectedItem();
    }

    protected Object getOwner() {
        return context.getMainPanel();
    }

    private MainPanel getMainPanel() {
        return context.getMainPanel();
    }

    public ViewContext getContext() {
        return context;
    }

    protected ViewContext getConfigSource() {
        return context;
    }

    protected ViewManager getViewContainer() {
        return getMainPanel().getViewRegistry().getViewManager();
    }

    protected TreeModel getModel() {
        return model;
    }

    public JTree getTreeComponent() {
        return tree;
    }

    protected InfoPanel getInfoPanel() {
        return infoPanel;
    }

    public TimeTypeChooser getTimeTypeChooser() {
        return timeTypeChooser;
    }

    protected List<Runnable> getPostUpdateActions() {
        return postUpdateActions;
    }

    protected TreeState getTreeState() {
        return treeState;
    }

    public GroupingKind getGroupingKind() {
        return groupingKind;
    }

    public void setGroupingKind(GroupingKind groupingKind) {
        this.groupingKind = groupingKind;
    }

    public TreeOptions getTreeOptions() {
        // The cast holds because every item of the chooser comes from
        // ExceptionalTimeType.values().
        return new TreeOptions((ExceptionalTimeType)timeTypeChooser.getSelectedItem());
    }

    protected List<String> getFilterSettings() {
        return context.getViewSettings().getFilters();
    }

    protected boolean getFormatting(boolean nodeIdFormatted) {
        // Line numbers are used only when the node id is not already formatted and the view
        // settings ask for them.
        return !nodeIdFormatted && context.getViewSettings().isLineNumbers();
    }

    /**
     * The request goes out now: the view is updating until its result is applied.
     */
    protected Object prepareRequest(InvocationTreeRequest request) {
        updating = true;
        lastRequest = request;
        // The request is returned as given, so the caller can pass it straight on.
        return request;
    }

    /**
     * "enabled" while CPU data is recorded, otherwise "disabled".
     */
    public String getState() {
        return getRecordingModel().isActive() ? "enabled" : "disabled";
    }

    public boolean hasData() {
        return rootNode != null;
    }

    public boolean isUpdating() {
        return updating;
    }

    protected void prepareUpdate() {
        // An empty placeholder root replaces the shown tree, but rootNode is kept, so hasData
        // stays true while the view waits for data.
        tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        statsLabel.setText(Messages.get("waiting.for.data.label"));
    }

    public void reload(boolean selectionString, boolean localOnly) {
        // Passes no node and describes the current selection both as nodes and as a call stack, so
        // the rebuilt tree can reopen it.
        buildAndFill(selectionString, null, getSelectedPath(), getSelectedCallStack(), localOnly);
    }

    /**
     * The request of the shown tree.
     */
    public InvocationTreeRequest getLastRequest() {
        return lastRequest;
    }

    public CallNode getRootNode() {
        return rootNode == null ? null : rootNode.getNode();
    }

    public CallNode getSelectedNode() {
        TreePath path = tree.getSelectionPath();
        // Rows must implement TreeHost, as ChildNode does, or the cast fails.
        return path == null ? null : ((TreeHost)path.getLastPathComponent()).getNode();
    }

    public List<CallNode> getSelectedPath() {
        TreePath path = tree.getSelectionPath();
        List<CallNode> nodes = new ArrayList<>();
        if (path != null) {
            for (Object row : path.getPath()) {
                nodes.add(((TreeHost)row).getNode());
            }
        }
        return nodes;
    }

    private List<CallSite> getSelectedCallStack() {
        List<CallNode> path = getSelectedPath();
        // Drops the first path element, the hidden root, so each call site matches one visible
        // level: a path root, a, b gives the stack a, b. With no selection it gives null rather
        // than an empty list.
        return path.isEmpty() ? null : path.subList(1, path.size()).stream().map(node -> new CallSite(node.getMethodId(), node.getLineNumber())).toList();
    }

    public void selectThread(ThreadSelection selection) {
        syncThreadSelection(selection);
    }

    protected void syncThreadSelection(ThreadSelection selection) {
        syncing = true;
        // Adds the selection first if it is missing, because a non-editable combo box ignores
        // setSelectedItem for an item it does not hold.
        if (((DefaultComboBoxModel<ThreadSelection>)threadChooser.getModel()).getIndexOf(selection) < 0) {
            threadChooser.addItem(selection);
        }
        threadChooser.setSelectedItem(selection);
        syncing = false;
    }

    /**
     * Shows the threads that a search found; the one the user picks becomes the selected thread.
     */
    protected void showThreads(ThreadSearchResult result, String title, ThreadDescriptor preselected) {
        JList<ThreadDescriptor> list = new JList<>(result.getThreads().toArray(new ThreadDescriptor[0]));
        // Preselects the given thread and scrolls the list to it.
        list.setSelectedValue(preselected, true);
        // Only OK with a thread picked changes anything; the combo box is updated quietly and the
        // context is then told explicitly.
        if (JOptionPane.showConfirmDialog(this, new JScrollPane(list), title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION
                && list.getSelectedValue() != null) {
            selectThread(new ThreadSelection(list.getSelectedValue()));
            context.threadSelectionChanged();
        }
    }

    public void updateActions() {
        // A blank rather than an empty text keeps the label's height when no totals are shown.
        statsLabel.setText(canShowStats() && rootNode != null ? describe(getTreeStats()) : " ");
    }

    private static String describe(TreeStats stats) {
        // The total time is divided by one million with integer division, so 2,500,000,000 shows
        // as 2500; the count is shown unchanged.
        return Messages.get("tree.totals.label", stats.getTotalTime() / 1_000_000, stats.getCount());
    }

    protected void releaseResources() {
        // Drops the root, the tree's rows and the child table's rows; the next result rebuilds
        // them.
        rootNode = null;
        tree.setModel(new DefaultTreeModel(null));
        tableModel.setNode(null);
    }

    /**
     * The main panel the user chooses among several, or the only one.
     */
    protected MainPanel selectMainPanel(List<MainPanel> mainPanels) {
        // A single window is returned without asking; with several, the dialog returns null if the
        // user cancels.
        if (mainPanels.size() == 1) {
            return mainPanels.getFirst();
        }
        return (MainPanel)JOptionPane.showInputDialog(this, Messages.get("select.session.window.label"), Messages.get("session.windows.title"), JOptionPane.QUESTION_MESSAGE, null, mainPanels.toArray(), mainPanels.getFirst());
    }

    /**
     * Shows the new tree and opens the rows along the call stack, the last one selected.
     */
    public synchronized void restoreCallStack(CallNode root, boolean restoreScrollPos, List<CallSite> restoreCallStack) {
        // Published first so code that runs while the tree is rebuilt can see which call stack is
        // being restored; it is cleared once that is done.
        treeState.pendingSelection = restoreCallStack;
        // Read before the model is replaced, because the expansion state belongs to the old rows.
        List<List<CallSite>> expanded = getExpandedCallStacks();
        rootNode = (ChildNode)createChildNode(root, new NodeOptions(lastRequest));
        // Moves the mouse handler to the new root; on the first call handler is null, which
        // removeMouseListener ignores.
        tree.removeMouseListener(handler);
        handler = createTreeHandler(rootNode);
        tree.addMouseListener(handler);
        DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
        // Captured before setModel so the old scroll position can be restored when nothing gets
        // selected.
        Rectangle visible = tree.getVisibleRect();
        tree.setModel(treeModel);
        for (List<CallSite> callStack : expanded) {
            // A stack whose rows no longer exist is followed only to its deepest surviving row,
            // and that row is expanded instead.
            tree.expandPath(findPath(callStack));
        }
        TreePath path = restoreCallStack == null ? new TreePath(rootNode) : findPath(restoreCallStack);
        // A path of length 1 is just the hidden root: either no call stack was given or its first
        // site was not found. In that case only the scroll position is restored, and only if
        // asked.
        if (path.getPathCount() > 1) {
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        } else if (restoreScrollPos) {
            tree.scrollRectToVisible(visible);
        }
        updating = false;
        treeState.pendingSelection = null;
        // The actions are copied and the list is cleared before they run, so any action queued
        // while they run waits for the next update.
        List<Runnable> actions = new ArrayList<>(postUpdateActions);
        postUpdateActions.clear();
        actions.forEach(Runnable::run);
    }

    private List<List<CallSite>> getExpandedCallStacks() {
        List<List<CallSite>> callStacks = new ArrayList<>();
        if (rootNode != null) {
            // getExpandedDescendants returns null when the root is not expanded, and the loop
            // allows for that.
            Enumeration<TreePath> paths = tree.getExpandedDescendants(new TreePath(rootNode));
            while (paths != null && paths.hasMoreElements()) {
                Object[] rows = paths.nextElement().getPath();
                List<CallSite> callStack = new ArrayList<>();
                // Starts at 1 to skip the hidden root, in the same way as getSelectedCallStack.
                for (int i = 1; i < rows.length; i++) {
                    CallNode node = ((TreeHost)rows[i]).getNode();
                    callStack.add(new CallSite(node.getMethodId(), node.getLineNumber()));
                }
                callStacks.add(callStack);
            }
        }
        return callStacks;
    }

    /**
     * The rows along the call stack as far as the tree has them.
     */
    private TreePath findPath(List<CallSite> callStack) {
        TreePath path = new TreePath(rootNode);
        for (CallSite site : callStack) {
            ChildNode parent = (ChildNode)path.getLastPathComponent();
            ChildNode match = null;
            // getChildCount loads the rows below the parent, so a stack can be followed into rows
            // never opened. The first child with the same method id and line number wins.
            for (int i = 0; i < parent.getChildCount() && match == null; i++) {
                ChildNode child = (ChildNode)parent.getChildAt(i);
                if (child.getNode().getMethodId() == site.methodId() && child.getNode().getLineNumber() == site.lineNumber()) {
                    match = child;
                }
            }
            if (match == null) {
                // Stops at the first site that has no matching row, so the result is the deepest
                // existing prefix: the stack a, x, c, where x is gone, gives root, a.
                break;
            }
            path = path.pathByAddingChild(match);
        }
        return path;
    }

    /**
     * Asks the backend for the quick info of the node and shows it.
     */
    public void showQuickInfo(ChildNode row) {
        // Reuses the request that built this row, so the quick info matches the tree the row came
        // from.
        ExpandRequest request = new ExpandRequest(row.getOptions().getRequest(), row.getNode());
        // The result arrives through the connection's callback and is passed to
        // GuiUtils.invokeLater before the dialog is shown.
        getMainPanel().getConnection().execute(getQuickInfoCommand(), request, QuickInfoResult.class,
                result -> GuiUtils.invokeLater(() -> JOptionPane.showMessageDialog(this, result.getText(), Messages.get("quick.info.title"), JOptionPane.INFORMATION_MESSAGE)));
    }

    public void openCallSite(SourceRef callSite, TreePath path) {
        tree.setSelectionPath(path);
    }

    /**
     * Selects and shows the rows of the given nodes in the tree.
     */
    protected void populateChildren(List<NodeSelection> rows, TreePath path, MainPanel newMP) {
        tree.expandPath(path);
        tree.scrollPathToVisible(path);
    }

    @Override
    public void onActivate() {
        // Refreshes the thread list each time the view becomes active.
        fillThreadChooser();
    }

    protected void onAttach() {
    }

    protected void onDetach() {
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        // onDetach runs after Swing's own removal work has finished.
        onDetach();
    }

    /**
     * Default answers that subclasses can override: no setting is relevant, the view is not a tree
     * view, there is no call tree, there are no extra actions and every node is visible.
     */
    public boolean isRelevantSetting(String key) {
        return false;
    }

    public boolean isTreeView() {
        return false;
    }

    public boolean isCallTreeEnabled() {
        return false;
    }

    protected void addExtraActions(List<DataViewAction> actions) {
    }

    public boolean isNodeVisible(FilterModel.FilterItem nodeItem) {
        return true;
    }

    protected abstract boolean isFilterable();

    protected abstract ThreadSelection getFilter();

    protected abstract void applyOptions(boolean selectionString, boolean localQuery);

    public abstract RecordingAction getRecordingModel();

    protected abstract TreeModel createModel();

    public abstract TreeData getTreeModel();

    protected abstract ThreadSource getThreadSource();

    /**
     * Must return a ChildNode, because restoreCallStack casts the result to ChildNode.
     */
    public abstract TreeHost createChildNode(CallNode child, NodeOptions options);

    /**
     * reload calls this with a null node, passing the current selection as nodes and as a call
     * stack.
     */
    protected abstract void buildAndFill(boolean selectionString, CallNode node, List<CallNode> selectedPath, List<CallSite> restoreCallStack, boolean localOnly);

    protected abstract void expandInvocation(ExpandRequest rq, Consumer<ExpandResult> result);

    public abstract BackendCommand getQuickInfoCommand();

    protected abstract TreeHandler createTreeHandler(TreeHost host);

    protected abstract DataTableModel createTableModel();

    public abstract void findThreads(List<CallSite> callSites);

    public abstract TreeStats getTreeStats();

    public abstract TreeCellRenderer createCellRenderer();

    protected abstract ViewListener asListener();

    protected abstract SourceInfo resolveSource(TreeNodeView node);

    protected abstract boolean canShowStats();

    public abstract DataViewModel createDetails(DataViewContext controller, List callStack, DataViewOptions opts);

    public abstract ViewHost getViewHost();

    /**
     * Chooses the thread state whose time the tree shows; a selection made by the code does not
     * update the view by itself.
     */
    public class TimeTypeChooser extends JComboBox<ExceptionalTimeType> {
        /**
         * Lists every ExceptionalTimeType value; the combo box built from the array starts with
         * the first one selected.
         */
        TimeTypeChooser() {
            super(ExceptionalTimeType.values());
        }

        public void select(ExceptionalTimeType type) {
            // As an inner class, it sets the enclosing view's syncing flag, so the listener added
            // in initialize skips applyOptions.
            syncing = true;
            setSelectedItem(type);
            syncing = false;
        }
    }

    /**
     * The call stack a tree update is about to select, while it is applied.
     */
    public static class TreeState {
        /**
         * Non-null only while restoreCallStack runs; null at all other times.
         */
        private List<CallSite> pendingSelection;

        public List<CallSite> getPendingSelection() {
            return pendingSelection;
        }
    }
}
