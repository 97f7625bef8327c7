package com.zendeno.core.heap;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.dominator.legend.DominatorTreeView;
import com.zendeno.frontend.ui.actions.OpenHeapSnapshotAction;
import com.zendeno.frontend.views.heapwalker.HeapWalkerFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static com.zendeno.frontend.ProfilerSkillTest.find;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HeapDumpTest {

    @Test
    void heapSnapshotOfAttachedJvmOpensInHeapWalker(@TempDir Path dir) throws Exception {
        ProfilerConfig.load(dir.toFile());
        Process program = ProfiledProgram.start(ProfiledProgram.class.getName());
        try {
            SessionConnection connection = SessionConnection.connect(ProfiledProgram.attach(program), 10);

            HeapSnapshot snapshot = HeapDump.take(connection.getAgent(), dir.resolve("program.hprof").toFile());
            connection.close();
            HeapWalkerFrame frame = GuiUtils.callOnEdt(() -> OpenHeapSnapshotAction.show("program", snapshot));
            int rows = GuiUtils.callOnEdt(() -> ((DominatorTreeView)find(frame.getContentPane(), c -> c instanceof DominatorTreeView)).getTreeComponent().getRowCount());
            assertTrue(rows > 0);
            assertTrue(snapshot.getTotalSize() > 0);
            GuiUtils.runOnEdt(frame::dispose);
        } finally {
            program.destroy();
        }
    }
}
