/*
 * Builds the call graph main→a→c, main→b and checks a CallGraphView's node labels, text search,
 * node removal and the removal of nodes no longer connected to main. Drawn nodes are read through
 * the label text of the graph component. createView, which GraphHistoryTest also uses, opens the
 * empty.zns snapshot and wraps a MainPanel in an anonymous CallGraphFrontend.
 */
package com.zendeno.frontend.callgraph;

import a.j.GraphComponent;
import a.j.bo;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.config.ListedSession;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.comm.requests.InvocationTreeRequest;
import com.zendeno.core.comm.requests.TreeOptions;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.model.MethodInfo;
import com.zendeno.core.model.source.CallTreeDataSource;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.core.settings.types.ExceptionalTimeType;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.data.base.threads.ThreadFilter;
import com.zendeno.frontend.data.base.threads.ThreadSelection;
import com.zendeno.frontend.views.common.tree.TreeData;
import com.zendeno.frontend.views.shared.graph.settings.CallGraphContext;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class CallGraphViewTest {
    private static final MethodInfo MAIN = new MethodInfo(1L, "app.Main", "main", "([Ljava/lang/String;)V");
    private static final MethodInfo A = new MethodInfo(2L, "app.A", "a", "()V");
    private static final MethodInfo B = new MethodInfo(3L, "app.B", "b", "(I)V");
    private static final MethodInfo C = new MethodInfo(4L, "app.C", "c", "()V");

    /**
     * main calls a and b, and a calls c. With c shown and a removed, c is no longer connected to
     * main; removing the nodes unconnected to main then takes c away.
     */
    @Test
    void buildsGraphFindsAndRemovesUnconnectedNodes() throws Exception {
        CallNode root = new CallNode(0, null, -1);
        CallNode main = child(root, MAIN, -1);
        CallNode a = child(main, A, 10);
        CallNode c = child(a, C, 20);
        CallNode b = child(main, B, 11);
        // Each path gets one sample of 1000, and only its last node gets self time. main therefore
        // totals 3 × 1000 = 3000, shown as 3.0 µs, with 0 ns self.
        for (CallNode[] path : new CallNode[][] {{root, main, a, c}, {root, main, a}, {root, main, b}}) {
            for (int i = 0; i < path.length; i++) {
                path[i].addSample(1000, i == path.length - 1);
            }
        }
        CallTreeDataSource dataSource = new CallTreeDataSource(null, new InvocationTreeRequest(GroupingKind.METHOD, new TreeOptions(ExceptionalTimeType.ALL), 0));
        CallGraphContext context = new CallGraphContext(new ThreadSelection(ThreadFilter.ALL), ExceptionalTimeType.ALL);
        Map<Long, MethodInfo> methods = Map.of(1L, MAIN, 2L, A, 3L, B, 4L, C);
        CallGraph graph = CallGraphBuilder.INSTANCE.buildGraph(false, false, methods::get, true, null, context, dataSource, root);

        CallGraphView view = createView();
        GuiUtils.runOnEdt(() -> {
            view.setGraph(graph, GroupingKind.METHOD, context.threadSelection(), context.measurement());
            // main is drawn with its direct callees a and b, but not c.
            view.showNode(1L);
            assertEquals(Set.of("app.Main", "app.A", "app.B"), drawnClasses(view));
            assertEquals("app.Main\nmain(java.lang.String[])\n3.0 \u00b5s, 0 ns self", labels(view).get("app.Main"));

            // Every drawn class name starts with app., so all three nodes are selected; b( matches
            // only b's signature.
            view.find("app.");
            assertEquals(3, view.getSelectedNodes().size());
            view.find("b(");
            assertEquals(1, view.getSelectedNodes().size());
            assertEquals("app.B.b(I)V", view.getSelectedMethod().getName());

            view.showNode(4L);
            view.showNode(2L);
            // The remove action takes away a, the node shown last, and leaves c drawn without a
            // path to main.
            view.getRemoveNodeAction().actionPerformed(null);
            assertEquals(Set.of("app.Main", "app.B", "app.C"), drawnClasses(view));

            view.showNode(1L);
            // Showing main again draws a once more; the expected set then shows that c is the node
            // removed, while a stays.
            view.getRemoveUnconnectedAction().actionPerformed(null);
            assertEquals(Set.of("app.Main", "app.A", "app.B"), drawnClasses(view));
        });
    }

    /**
     * A call graph view in the frontend of a session opened from a snapshot without samples.
     */
    public static CallGraphView createView() throws Exception {
        // empty.zns is looked up beside this test class, so every view built here has a session
        // behind it that holds no samples.
        SessionConnection connection = SessionConnection.open(Path.of(CallGraphViewTest.class.getResource("empty.zns").toURI()));
        return GuiUtils.callOnEdt(() -> {
            MainPanel mainPanel = new MainPanel(new ListedSession(), connection, 0);
            // The frontend supplies only the main panel and fixed tree options; its constructor
            // argument is null.
            return new CallGraphView(new CallGraphFrontend(null) {
                @Override
                public MainPanel getMainPanel() {
                    return mainPanel;
                }

                @Override
                public TreeData getViewOptions() {
                    return new TreeData(GroupingKind.METHOD, null, "ms", "time");
                }
            });
        });
    }

    private static CallNode child(CallNode parent, MethodInfo method, int line) {
        CallNode child = new CallNode(0, method, line);
        parent.addChild(child);
        return child;
    }

    private static Set<String> drawnClasses(CallGraphView view) {
        return labels(view).keySet();
    }

    // The labels of the drawn nodes by their first line, the class name.
    private static Map<String, String> labels(CallGraphView view) {
        // The graph component must be the CENTER child of the view's BorderLayout; otherwise a
        // cast here fails.
        bo graph = ((GraphComponent)((BorderLayout)view.getLayout()).getLayoutComponent(BorderLayout.CENTER)).J();
        // Keys are the label's first line. toMap throws on a duplicate key, so two drawn nodes of
        // the same class would make this helper fail.
        return graph.getNodes().stream().map(node -> graph.l(node).getLabelText()).collect(Collectors.toMap(label -> label.substring(0, label.indexOf('\n')), label -> label));
    }
}
