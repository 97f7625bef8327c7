/*
 * Runs a live session in a SessionFrame and starts recording through the complexity host view's
 * action. It waits for compute to show in the call tree view, then saves a snapshot, closes the
 * session and reopens the snapshot. The await and find helpers poll a call tree view on the event
 * thread and walk its nodes for the first method with a given name.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.model.CallNode;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.core.util.NodeVisitor;
import com.zendeno.frontend.calltree.CallTreeView;
import com.zendeno.frontend.ui.actions.OpenSnapshotAction;
import com.zendeno.frontend.views.ComplexityHostView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class SessionFrameTest {

    @Test
    void showsLiveCallTreeSavesAndCloses(@TempDir Path dir) throws Exception {
        ProfilerConfig.load(dir.toFile());
        Process program = ProfiledProgram.start(ProfiledProgram.class.getName());
        try {
            SessionConnection connection = SessionConnection.connect(ProfiledProgram.attach(program), 10);
            SessionFrame frame = GuiUtils.callOnEdt(() -> new SessionFrame("session", new ListedSession(), connection, program.pid()));
            MainPanel mainPanel = frame.getMainPanel();
            ComplexityHostView host = mainPanel.getViewRegistry().getView(ComplexityHostView.class);
            CallTreeView view = mainPanel.getViewRegistry().getViewManager().getView(CallTreeView.class);
            GuiUtils.runOnEdt(() -> {
                frame.setVisible(true);
                host.getRecordingAction().actionPerformed(null);
            });

            CallNode compute = await(view, "compute");
            assertTrue(compute.getTime() > 0 && compute.getCount() > 0);
            Path snapshot = dir.resolve("session.zns");
            // Saved while the session is still live, before closing.
            mainPanel.saveSnapshot(snapshot);

            GuiUtils.runOnEdt(mainPanel::closeCurrentSession);
            // Closing the session must dispose the frame and end the live connection.
            assertFalse(frame.isDisplayable());
            assertFalse(mainPanel.getConnection().isLive());

            SessionFrame opened = GuiUtils.callOnEdt(() -> {
                try {
                    return OpenSnapshotAction.open(snapshot.toFile());
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            });
            CallTreeView openedView = opened.getMainPanel().getViewRegistry().getViewManager().getView(CallTreeView.class);
            // Recording kept running between the first read and the save, so the reopened count
            // may be higher but not lower.
            assertTrue(await(openedView, "compute").getCount() >= compute.getCount());
            GuiUtils.runOnEdt(opened.getMainPanel()::closeCurrentSession);
        } finally {
            program.destroy();
        }
    }

    public static CallNode await(CallTreeView view, String methodName) throws InterruptedException {
        // Polls up to 60 times, 500 ms apart, about 30 seconds.
        for (int i = 0; i < 60; i++) {
            // Reads the view's root on the event thread; a null root counts as not found yet.
            CallNode node = GuiUtils.callOnEdt(() -> view.getRootNode() == null ? null : find(view.getRootNode(), methodName));
            if (node != null) {
                return node;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no " + methodName + " node in the call tree");
    }

    public static CallNode find(CallNode root, String methodName) {
        List<CallNode> found = new ArrayList<>();
        root.accept(new NodeVisitor<>() {
            @Override
            public boolean preVisit(CallNode node) {
                if (node.getMethod() != null && methodName.equals(node.getMethod().getMethodName())) {
                    found.add(node);
                }
                // Returning false once a match is collected tells the visitor to stop descending;
                // getFirst keeps the earliest match in visit order.
                return found.isEmpty();
            }

            @Override
            public void postVisit(CallNode node) {
            }
        });
        return found.isEmpty() ? null : found.getFirst();
    }
}
