/*
 * Checks the CallGraph that CallGraphBuilder makes from a call tree containing three cases: an a↔b
 * recursion, two call sites from main to a, and an interface bridge between main and Task.run. Six
 * samples of 1000 are recorded along whole paths. The assertions show that recursion counts a
 * sample once in a node's value but adds up node counts, that the bridge gets no node, and that
 * edges with the same endpoints stay apart when their call lines differ. child and sample build
 * the tree; assertNode and assertEdge compare the results.
 */
package com.zendeno.frontend.callgraph;

import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.requests.TreeOptions;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.MethodInfo;
import com.zendeno.core.model.NodeType;
import com.zendeno.core.model.source.CallTreeDataSource;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.frontend.data.base.threads.ThreadFilter;
import com.zendeno.frontend.data.base.threads.ThreadSelection;
import com.zendeno.frontend.views.shared.graph.settings.CallGraphContext;
import com.zendeno.integrations.data.MethodEdge;
import com.zendeno.integrations.data.MethodNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class CallGraphBuilderTest {
    private static final MethodInfo MAIN = new MethodInfo(1L, "app.Main", "main", "([Ljava/lang/String;)V");
    private static final MethodInfo A = new MethodInfo(2L, "app.A", "a", "()V");
    private static final MethodInfo B = new MethodInfo(3L, "app.B", "b", "()V");
    private static final MethodInfo BRIDGE = new MethodInfo(4L, "java.lang.Runnable", "run", "()V", NodeType.INTERFACE_BRIDGE);
    private static final MethodInfo TASK = new MethodInfo(5L, "app.Task", "run", "()V");

    /**
     * main calls a at lines 10 and 11, a and b call each other (a 10, b 20, a 30, b 20), and main
     * calls Task.run through the interface bridge Runnable.run at line 12. Every sample takes 1000.
     */
    @Test
    void foldsRecursionBridgesAndRepeatedCallers() {
        CallNode root = new CallNode(0, null, -1);
        CallNode main = child(root, MAIN, -1);
        CallNode a10 = child(main, A, 10);
        CallNode b20 = child(a10, B, 20);
        CallNode a30 = child(b20, A, 30);
        CallNode b20Again = child(a30, B, 20);
        CallNode bridge = child(main, BRIDGE, 12);
        CallNode task = child(bridge, TASK, 40);
        // Each sample adds 1000 along one path, and only the last node on that path gets self
        // time.
        sample(root, main, a10, b20);
        sample(root, main, a10, b20, a30);
        sample(root, main, a10, b20, a30, b20Again);
        sample(root, main, child(main, A, 11));
        sample(root, main, bridge, task);
        sample(root, main, bridge, task);

        Map<Long, MethodInfo> methods = Map.of(1L, MAIN, 2L, A, 3L, B, 4L, BRIDGE, 5L, TASK);
        CallTreeDataSource dataSource = new CallTreeDataSource(null, new InvocationTreeRequest(GroupingKind.METHOD, new TreeOptions(ExceptionalTimeType.ALL), 0));
        CallGraphContext context = new CallGraphContext(new ThreadSelection(ThreadFilter.ALL), ExceptionalTimeType.ALL);
        CallGraph graph = CallGraphBuilder.INSTANCE.buildGraph(false, true, methods::get, true, null, context, dataSource, root);

        // The four nodes are main, a, b and Task; the bridge has none.
        assertEquals(4, graph.getNodes().size());
        assertNull(graph.getNodeMap().get(4L));
        // All six samples pass through main, giving 6000, and none ends there, so self is 0.
        assertNode(graph.getNodeMap().get(1L), 6000, 0, 6);
        assertNode(graph.getNodeMap().get(2L), 4000, 2000, 6);
        // b: three paths give 3000; the paths ending at b20 and b20Again give 2000 self; count is
        // 3 + 1 = 4.
        assertNode(graph.getNodeMap().get(3L), 3000, 2000, 4);
        assertNode(graph.getNodeMap().get(5L), 2000, 2000, 2);

        // The five edges are main→a at 10, main→a at 11, a→b, b→a and main→Task.
        assertEquals(5, graph.getEdges().size());
        assertEdge(graph, 1L, 2L, 10, 3000, 3);
        assertEdge(graph, 1L, 2L, 11, 1000, 1);
        // b20 and b20Again share caller, callee and line, so they merge: count 3 + 1 = 4, but
        // value 3000 because the deepest sample is counted once.
        assertEdge(graph, 2L, 3L, 20, 3000, 4);
        assertEdge(graph, 3L, 2L, 30, 2000, 2);
        assertEdge(graph, 1L, 5L, 12, 2000, 2);
        // a has two incoming edges from main, one outgoing edge to b and one incoming edge from b.
        assertEquals(4, graph.getNodeMap().get(2L).getEdges().size());
    }

    private static CallNode child(CallNode parent, MethodInfo method, int line) {
        CallNode child = new CallNode(0, method, line);
        parent.addChild(child);
        return child;
    }

    private static void sample(CallNode... path) {
        for (int i = 0; i < path.length; i++) {
            path[i].addSample(1000, i == path.length - 1);
        }
    }

    private static void assertNode(MethodNode<MethodInfo> node, long value, long selfValue, int count) {
        assertEquals(value, node.getValue());
        assertEquals(selfValue, node.getSelfValue());
        assertEquals(count, node.getCount());
    }

    private static void assertEdge(CallGraph graph, long caller, long callee, int line, long value, int count) {
        // Finds the graph's edge through a key equal to it in caller, callee and line. If no such
        // edge exists, indexOf gives -1 and get throws.
        MethodEdge<MethodInfo> key = new MethodEdge<>(graph.getNodeMap().get(caller), graph.getNodeMap().get(callee), (short)line);
        MethodEdge<MethodInfo> edge = graph.getEdges().get(graph.getEdges().indexOf(key));
        assertEquals(value, edge.getValue());
        assertEquals(count, edge.getCount());
    }
}
