/*
 * Builds the call tree main→a→b, turns it into a CallGraph and checks that a CallGraphView's
 * history can undo and then redo the removal of a node. Undoing must restore the removed node's
 * edges and its full callee expansion. All view calls run inside one EDT block. The helpers read
 * method names from the second line of each node's label.
 */
package com.zendeno.frontend.base.view.graph;

import a.j.gt;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.requests.TreeOptions;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.MethodInfo;
import com.zendeno.core.model.source.CallTreeDataSource;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.frontend.callgraph.CallGraph;
import com.zendeno.frontend.callgraph.CallGraphBuilder;
import com.zendeno.frontend.callgraph.CallGraphView;
import com.zendeno.frontend.callgraph.CallGraphViewTest;
import com.zendeno.frontend.data.base.threads.ThreadFilter;
import com.zendeno.frontend.data.base.threads.ThreadSelection;
import com.zendeno.frontend.views.shared.graph.settings.CallGraphContext;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GraphHistoryTest {
    private static final MethodInfo MAIN = new MethodInfo(1L, "app.Main", "main", "()V");
    private static final MethodInfo A = new MethodInfo(2L, "app.A", "a", "()V");
    private static final MethodInfo B = new MethodInfo(3L, "app.B", "b", "()V");

    /**
     * main calls a, and a calls b. Removing a is undone by back, with its edges and its expanded
     * callees, and done again by forward.
     */
    @Test
    void backUndoesAndForwardRedoesARemoval() throws Exception {
        // The root has no method and line -1. Every sample passes through it.
        CallNode root = new CallNode(0, null, -1);
        CallNode main = child(root, MAIN);
        CallNode a = child(main, A);
        CallNode b = child(a, B);
        // Each node gets one sample of 1000. Only b, the leaf, gets the self flag.
        for (CallNode node : new CallNode[] {root, main, a, b}) {
            node.addSample(1000, node == b);
        }
        CallGraphContext context = new CallGraphContext(new ThreadSelection(ThreadFilter.ALL), ExceptionalTimeType.ALL);
        CallTreeDataSource dataSource = new CallTreeDataSource(null, new InvocationTreeRequest(GroupingKind.METHOD, new TreeOptions(ExceptionalTimeType.ALL), 0));
        // Map::get lets the builder look up a MethodInfo by its id.
        CallGraph graph = CallGraphBuilder.INSTANCE.buildGraph(false, false, Map.of(1L, MAIN, 2L, A, 3L, B)::get, true, null, context, dataSource, root);

        CallGraphView view = CallGraphViewTest.createView();
        GuiUtils.runOnEdt(() -> {
            view.setGraph(graph, GroupingKind.METHOD, context.threadSelection(), context.measurement());
            // Showing a also draws its caller main and its callee b, which gives two edges.
            view.showNode(2L);
            assertEquals(Set.of("a", "b", "main"), methods(view));
            assertEquals(2, view.graph.getEdges().size());
            // Forward is disabled because nothing has been undone yet.
            assertFalse(view.getHistory().getForwardAction().isEnabled());

            view.getRemoveNodeAction().actionPerformed(null);
            assertEquals(Set.of("b", "main"), methods(view));
            // Without a, neither remaining node has an edge, since main and b are joined only
            // through a.
            assertEquals(0, view.graph.getEdges().size());

            view.getHistory().getBackAction().actionPerformed(null);
            assertEquals(Set.of("a", "b", "main"), methods(view));
            assertEquals(2, view.graph.getEdges().size());
            // Back must restore how far a's callees were expanded, not only the node itself.
            assertEquals(ExpansionState.FULL, realizer(view, "a").getCalleesExpansion());
            assertTrue(view.getHistory().getForwardAction().isEnabled());

            view.getHistory().getForwardAction().actionPerformed(null);
            assertEquals(Set.of("b", "main"), methods(view));
            // After the redo the history is at its end again, so forward is disabled once more.
            assertFalse(view.getHistory().getForwardAction().isEnabled());
        });
    }

    private static CallNode child(CallNode parent, MethodInfo method) {
        CallNode child = new CallNode(0, method, -1);
        parent.addChild(child);
        return child;
    }

    private static Set<String> methods(CallGraphView view) {
        // Collecting into a Set means two nodes with the same method name would count once.
        return view.graph.getNodes().stream().map(node -> method(view.graph.l(node))).collect(Collectors.toSet());
    }

    private static GraphView.NodeRealizer realizer(CallGraphView view, String method) {
        // Returns the first node whose method name matches, and throws if none does. The cast
        // exposes getCalleesExpansion.
        return (GraphView.NodeRealizer)view.graph.getNodes().stream().map(view.graph::l).filter(realizer -> method(realizer).equals(method)).findFirst().orElseThrow();
    }

    // The method name, from the second line of the node label.
    private static String method(gt realizer) {
        // For a label like app.A, a() and a time line, the split gives a() and the regex removes
        // everything from the parenthesis on, leaving a.
        return realizer.getLabelText().split("\n")[1].replaceAll("\\(.*", "");
    }
}
