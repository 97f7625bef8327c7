package com.zendeno.frontend.callgraph;

import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.MethodInfo;
import com.zendeno.core.model.methods.MethodResolver;
import com.zendeno.core.model.source.CallTreeDataSource;
import com.zendeno.core.util.NodeVisitor;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.base.view.ActionSupport;
import com.zendeno.frontend.base.view.ViewFrontend;
import com.zendeno.frontend.calltree.CallTreeView;
import com.zendeno.frontend.data.base.threads.ThreadSelection;
import com.zendeno.frontend.dialogs.viewsettings.CallTreeSettingsDialog;
import com.zendeno.frontend.ui.actions.CustomHelpAction;
import com.zendeno.frontend.ui.actions.ViewSettingsAction;
import com.zendeno.frontend.views.ComplexityHostView;
import com.zendeno.frontend.views.common.tree.TreeData;
import com.zendeno.frontend.views.shared.graph.settings.CallGraphContext;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.Action;
import javax.swing.WindowConstants;

/**
 * Shows the call graph of a session's call tree in a window of its own; the graph's selection can
 * be shown in the call tree it was built from.
 */
public class CallGraphFrontend implements ViewFrontend {
    private final CallTreeView callTreeView;
    private final ShowInCallTreeAction showInCallTreeAction;
    private final ActionSupport actionSupport;
    private final CallGraphView view;
    private final OwnerFrame frame;

    public CallGraphFrontend(CallTreeView callTreeView) {
        this.callTreeView = callTreeView;
        // The supplier reads the graph view only when the action runs, so it can be created before
        // view is assigned below.
        showInCallTreeAction = new ShowInCallTreeAction(callTreeView, this::getSelectedMethod);
        actionSupport = new ActionSupport(showInCallTreeAction);
        // showInCallTreeAction and actionSupport are set before this, so they are not null if the
        // view reads them through this frontend.
        view = new CallGraphView(this);
        frame = new OwnerFrame("");
        frame.setContent(view);
        // The window does not close itself. Closing goes through view.onClose, and the frame is
        // disposed only in viewClosed.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                view.onClose();
            }
        });
        // 900 by 700 pixels, centred on the main panel.
        frame.setSize(900, 700);
        frame.setLocationRelativeTo(getMainPanel());
    }

    /**
     * Builds the graph of the call tree that the request asks for, from the session's current
     * samples, and shows it with the node of the method and its callers and callees.
     */
    public void showCallGraph(InvocationTreeRequest request, long methodId) {
        CallTreeDataSource dataSource = new CallTreeDataSource(getMainPanel().getConnection(), request);
        CallNode root = dataSource.load();
        // The graph context takes its thread and thread state from the same request as the tree.
        CallGraphContext context = new CallGraphContext(new ThreadSelection(request.getThread()), request.getOptions().getThreadState());
        // The request's filters are copied into a new set, so the graph does not share the
        // request's collection.
        CallGraph graph = CallGraphBuilder.INSTANCE.buildGraph(false, request.isLineNumbers(), resolver(root), true, new HashSet<>(request.getFilters()), context, dataSource, root);
        // The graph is set before showNode so that the method's node can be found in it.
        view.setGraph(graph, dataSource.getAggregationLevel(), context.threadSelection(), context.measurement());
        view.showNode(methodId);
        // The title comes from the view's name, which is read after the graph is set.
        frame.setTitle(view.getName());
        frame.setVisible(true);
    }

    /**
     * Maps method ids to methods over the whole loaded tree, skipping nodes without a method. A
     * later node with the same id replaces the earlier entry. Ids that are not in the tree resolve
     * to null.
     */
    private static MethodResolver resolver(CallNode root) {
        Map<Long, MethodInfo> methods = new HashMap<>();
        root.accept(new NodeVisitor<>() {
            @Override
            public boolean preVisit(CallNode node) {
                if (node.getMethod() != null) {
                    methods.put(node.getMethodId(), node.getMethod());
                }
                return true;
            }

            @Override
            public void postVisit(CallNode node) {
            }
        });
        return methods::get;
    }

    private MethodInfo getSelectedMethod() {
        return view.getSelectedMethod();
    }

    @Override
    public MainPanel getMainPanel() {
        // Reached through the call tree's controller; this frontend has no main panel of its own.
        return callTreeView.getController().getMainPanel();
    }

    /**
     * The options of the session's call tree, whose values the graph shows.
     */
    public TreeData getViewOptions() {
        return callTreeView.getController().getTreeData();
    }

    public ShowInCallTreeAction getShowInCallTreeAction() {
        return showInCallTreeAction;
    }

    /**
     * The primary action shows the selection in the call tree.
     */
    public ActionSupport getActionSupport() {
        return actionSupport;
    }

    /**
     * Opens the call tree's view settings, as View > View Settings does.
     */
    public Action getViewSettingsAction() {
        // The supplier looks the target view up in the registry each time, not once here.
        ViewSettingsAction action = new ViewSettingsAction(() -> getMainPanel().getViewRegistry().getView(ComplexityHostView.class));
        // The dialog is owned by the graph's frame, so it opens over the graph window rather than
        // the main window.
        action.setSource(() -> new CallTreeSettingsDialog(frame));
        action.setBusy(false);
        return action;
    }

    /**
     * Opens the call graph's help page.
     */
    public Action getViewHelpAction() {
        // The help page is the application's web address followed by "help/call-graph/".
        return new CustomHelpAction(Messages.get("view.help.action"), Messages.get("view.help.toolbar"), FrontendApplication.WEB_URL + "help/call-graph/");
    }

    /**
     * Graphs are built from the call tree, never from hot spot back traces.
     */
    public boolean isHotspotMode() {
        return false;
    }

    public void viewClosed() {
        // The only place the frame is disposed.
        frame.dispose();
    }
}
