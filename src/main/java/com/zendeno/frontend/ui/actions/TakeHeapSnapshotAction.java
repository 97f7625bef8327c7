package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.ProgressRunner;
import com.zendeno.core.heap.HeapDump;
import com.zendeno.core.heap.HeapSnapshot;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Has the profiled JVM of a live session write a heap dump and opens it in the heap walker. The
 * dump is a temporary file, removed when the program ends.
 */
public class TakeHeapSnapshotAction extends BaseAction {
    private final MainPanel session;

    public TakeHeapSnapshotAction(MainPanel session) {
        this.session = session;
        setText(FramesMessages.getString("take.heap.snapshot.action"));
        // The action is disabled when the connection has no agent. This is decided once, at
        // construction.
        setEnabled(session.getConnection().getAgent() != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The dump is taken and read with a progress display owned by the session panel's
            // window.
            HeapSnapshot snapshot = ProgressRunner.runWithProgress(this::takeSnapshot, FramesMessages.getString("taking.heap.snapshot.label"), SwingUtilities.getWindowAncestor(session));
            OpenHeapSnapshotAction.show(FramesMessages.getString("heap.snapshot.title", String.valueOf(session.getVmId())), snapshot);
        } catch (Exception ex) {
            Dialogs.showDialog(session, FramesMessages.getString("take.heap.snapshot.action"), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private HeapSnapshot takeSnapshot() throws IOException {
        // createTempFile reserves a unique name in the temp directory.
        File file = Files.createTempFile("zendeno", ".hprof").toFile();
        // the profiled JVM writes only a file that is not there yet
        Files.delete(file.toPath());
        // The JVM deletes the file only when it exits normally.
        file.deleteOnExit();
        return HeapDump.take(session.getConnection().getAgent(), file);
    }
}
