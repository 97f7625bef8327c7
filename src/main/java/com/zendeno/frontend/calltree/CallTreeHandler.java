package com.zendeno.frontend.calltree;

import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.CallSite;
import com.zendeno.core.model.NodeSelection;
import com.zendeno.core.util.NodeVisitor;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.callgraph.CallGraphFrontend;
import com.zendeno.frontend.views.common.handler.TreeHandler;
import com.zendeno.frontend.views.common.tree.TreeHost;
import com.zendeno.frontend.views.common.treeview.ChildNode;
import com.zendeno.shared.config.views.ViewConfig;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of the call tree: quick info, the call sites of a method, the calls of a
 * method and the threads that contribute to a call stack.
 */
class CallTreeHandler extends TreeHandler {
    private final CallTreeView view;
    private final ViewConfig config;

    CallTreeHandler(TreeHost root, CallTreeView view, ViewConfig config) {
        super(root);
        this.view = view;
        this.config = config;
    }

    @Override
    protected void addItems(JPopupMenu menu, TreeHost node) {
        add(menu, Messages.get("quick.info.title"), () -> view.showQuickInfo((ChildNode)node));
        // The second argument is true only when the tree's filter has no thread.
        add(menu, Messages.get("show.call.sites.action"), () -> view.showCallSites(findCalls(node.getNode()), view.getFilter().getThread() == null));
        add(menu, Messages.get("show.calls.of.method.action"), () -> {
            // Same steps as ShowInCallTreeAction, but the main panel is not brought to the front.
            view.setPendingMethod(node.getNode().getMethod());
            view.onActivate();
        });
        add(menu, Messages.get("find.threads.action"), () -> view.findThreads(callStack()));
        // Each use opens a new graph window with its own frame. The request comes from the node's
        // options, and the node's method is the one shown.
        add(menu, Messages.get("show.call.graph.action"), () -> new CallGraphFrontend(view).showCallGraph(((ChildNode)node).getOptions().getRequest(), node.getNode().getMethodId()));
    }

    private static void add(JPopupMenu menu, String text, Runnable action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> action.run());
        menu.add(item);
    }

    /**
     * The nodes of the whole tree that call the same method as the given one, in pre-order.
     */
    private List<NodeSelection> findCalls(CallNode node) {
        List<NodeSelection> calls = new ArrayList<>();
        // The search starts at the tree's root, not at the clicked node, so calls in other
        // branches are found. The clicked node is among the results when it has a method.
        getRoot().getNode().accept(new NodeVisitor<>() {
            @Override
            public boolean preVisit(CallNode visited) {
                // Nodes without a method are skipped even when their ids match.
                if (visited.getMethod() != null && visited.getMethodId() == node.getMethodId()) {
                    calls.add(new NodeSelection(visited));
                }
                return true;
            }

            @Override
            public void postVisit(CallNode visited) {
            }
        });
        return calls;
    }

    /**
     * The call stack to the selected node; without line numbers in the configuration, the
     * lines are left out.
     */
    private List<CallSite> callStack() {
        List<CallNode> path = view.getSelectedPath();
        // The first path element, the root, is left out, so a path of one node gives an empty
        // stack. -1 is passed in place of a line number when lines are off.
        return path.subList(1, path.size()).stream().map(node -> new CallSite(node.getMethodId(), config.isLineNumbers() ? node.getLineNumber() : -1)).toList();
    }
}
