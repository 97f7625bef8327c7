/*
 * Records two snapshots of a program that allocates, once with argument 1 and once with 100, each
 * in a live SessionFrame. It then opens a comparison window through its menu action and checks
 * that allocate grew in all four comparison trees. The tests read the list returned by compare as
 * CPU call tree, CPU hot spots, allocation call tree and allocation hot spots, at indexes 0 to 3.
 * closeWindows reuses the frontend test's cleanup to dispose every frame.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.config.ListedSession;
import com.zendeno.core.comm.AllocatingProgram;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.tree.base.calltree.CallTreeBase;
import com.zendeno.frontend.comparison.tree.base.calltree.CallTreeView;
import com.zendeno.frontend.comparison.tree.base.calltree.ComparisonNode;
import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotModel;
import com.zendeno.frontend.comparison.tree.base.hotspot.HotSpotRow;
import com.zendeno.frontend.ui.actions.CompareInNewWindowAction;
import com.zendeno.frontend.views.ComplexityHostView;
import com.zendeno.frontend.views.common.recording.RecordingAction;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SnapshotComparisonTest {
    /**
     * Name of allocate with its descriptor, as node and row texts show it.
     */
    private static final String ALLOCATE = AllocatingProgram.class.getName() + ".allocate()V";

    @Test
    void comparisonShowsChangedWorkload(@TempDir Path dir) throws Exception {
        Path first = record(dir.resolve("first.zns"), 1);
        Path second = record(dir.resolve("second.zns"), 100);
        FrontendApplicationTest.startProgram();
        GuiUtils.runOnEdt(() -> new CompareInNewWindowAction().actionPerformed(null));
        // The action is expected to have shown a visible ComparisonFrame; orElseThrow fails the
        // test otherwise.
        ComparisonFrame frame = (ComparisonFrame)Arrays.stream(Window.getWindows()).filter(w -> w instanceof ComparisonFrame && w.isVisible()).findFirst().orElseThrow();

        List<CallTreeBase> trees = frame.compare(first, second);
        assertTrue(find(((CallTreeView)trees.get(0).getView()).getRoot()).getValueChange().getChange() > 0, "more time in allocate");
        HotSpotModel cpuHotSpots = (HotSpotModel)trees.get(1).getView();
        assertTrue(cpuHotSpots.getValueChange(allocateRow(cpuHotSpots)).getChange() > 0, "allocate is a bigger hot spot");
        assertTrue(find(((CallTreeView)trees.get(2).getView()).getRoot()).getValueChange().getChange() > 0, "more bytes allocated in allocate");
        HotSpotModel allocationHotSpots = (HotSpotModel)trees.get(3).getView();
        assertTrue(allocationHotSpots.getValueChange(allocateRow(allocationHotSpots)).getChange() > 0, "allocate is a bigger allocation hot spot");
    }

    @AfterAll
    static void closeWindows() throws Exception {
        FrontendApplicationTest.closeWindows();
    }

    private static HotSpotRow allocateRow(HotSpotModel model) {
        // Hot spot rows must match the name exactly.
        return model.getRoot().getChildren().stream().filter(row -> row.toString().equals(ALLOCATE)).findFirst().orElseThrow();
    }

    /**
     * Depth-first search for the first node whose text starts with the allocate name; returns null
     * when no node matches.
     */
    private static ComparisonNode find(ComparisonNode node) {
        if (node.toString().startsWith(ALLOCATE)) {
            return node;
        }
        return node.getChildren().stream().map(SnapshotComparisonTest::find).filter(n -> n != null).findFirst().orElse(null);
    }

    /**
     * Records CPU data and allocations of the program in a session window, for two seconds once
     * they come, and saves them.
     */
    private static Path record(Path snapshot, int allocations) throws Exception {
        // The dontinline command keeps allocate from being inlined, so it stays its own frame in
        // stacks, and quiet suppresses the JVM's output about compile commands.
        Process program = ProfiledProgram.start("-XX:CompileCommand=quiet", "-XX:CompileCommand=dontinline," + AllocatingProgram.class.getName() + "::allocate", AllocatingProgram.class.getName(), String.valueOf(allocations));
        try {
            SessionConnection connection = SessionConnection.connect(ProfiledProgram.attach(program), 10);
            SessionFrame frame = GuiUtils.callOnEdt(() -> new SessionFrame("session", new ListedSession(), connection, program.pid()));
            MainPanel mainPanel = frame.getMainPanel();
            // Starts both the complexity host's recording and every recording action in the
            // Session menu, which is the first menu.
            GuiUtils.runOnEdt(() -> {
                mainPanel.getViewRegistry().getView(ComplexityHostView.class).getRecordingAction().actionPerformed(null);
                JMenu sessionMenu = frame.getJMenuBar().getMenu(0);
                for (int i = 0; i < sessionMenu.getItemCount(); i++) {
                    // getItem returns null for entries such as separators, hence the check.
                    if (sessionMenu.getItem(i) != null && sessionMenu.getItem(i).getAction() instanceof RecordingAction recording) {
                        recording.actionPerformed(null);
                    }
                }
            });
            // Waits up to 600 times 100 ms, about a minute, until threads and allocations both
            // exist; the two further seconds let both kinds of data accumulate before saving.
            for (int i = 0; i < 600 && (connection.getThreads().isEmpty() || connection.getAllocations().isEmpty()); i++) {
                Thread.sleep(100);
            }
            assertFalse(connection.getThreads().isEmpty() || connection.getAllocations().isEmpty(), "samples and allocations come");
            Thread.sleep(2000);
            mainPanel.saveSnapshot(snapshot);
            GuiUtils.runOnEdt(mainPanel::closeCurrentSession);
            return snapshot;
        } finally {
            program.destroy();
        }
    }
}
