package com.zendeno.core.heap;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.core.comm.ProfiledProgram;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.ui.actions.OpenHeapSnapshotAction;
import com.zendeno.frontend.views.heapwalker.HeapWalkerFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HeapDumpTest {

    @Test
    void heapSnapshotOfAttachedJvmOpensInHeapWalker(@TempDir Path dir) throws Exception {
        ProfilerConfig.load(dir.toFile());
        File testClasses = new File(ProfiledProgram.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", testClasses.getPath(), ProfiledProgram.class.getName()).start();
        try {
            assertEquals("ready", new BufferedReader(new InputStreamReader(program.getInputStream())).readLine());
            ProcessBuilder jpenable = new ProcessBuilder(new File(testClasses.getParentFile(), "attach/jpenable").getPath(), "--pid=" + program.pid());
            jpenable.environment().put("JAVA_HOME", System.getProperty("java.home"));
            Matcher port = Pattern.compile("port=\"(\\d+)\"").matcher(new String(jpenable.start().getInputStream().readAllBytes()));
            assertTrue(port.find());
            SessionConnection connection = SessionConnection.connect(Integer.parseInt(port.group(1)), 10);

            HeapSnapshot snapshot = HeapDump.take(connection.getAgent(), dir.resolve("program.hprof").toFile());
            connection.close();
            HeapWalkerFrame frame = GuiUtils.callOnEdt(() -> OpenHeapSnapshotAction.show("program", snapshot));
            int rows = GuiUtils.callOnEdt(() -> frame.getDominatorTreeView().getTreeComponent().getRowCount());
            assertTrue(rows > 0);
            assertTrue(snapshot.getTotalSize() > 0);
            GuiUtils.runOnEdt(frame::dispose);
        } finally {
            program.destroy();
        }
    }
}
