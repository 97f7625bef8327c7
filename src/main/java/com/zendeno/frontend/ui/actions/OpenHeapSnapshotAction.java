/*
 * Lets the user pick an .hprof file, reads it into a heap snapshot while a progress dialog is
 * shown, and opens the result in a new heap walker window. The static show does the last step on
 * its own and returns the frame it made visible, so it also serves TakeHeapSnapshotAction, which
 * passes a snapshot taken from a live session.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.ProgressRunner;
import com.zendeno.core.heap.HeapSnapshot;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.ui.FramesMessages;
import com.zendeno.frontend.views.heapwalker.HeapWalkerFrame;
import com.zendeno.frontend.views.heapwalker.HeapWalkerSession;
import com.zendeno.frontend.views.heapwalker.ObjectSet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Opens an HPROF heap dump in the heap walker.
 */
public class OpenHeapSnapshotAction extends BaseAction {
    private final Component parent;

    public OpenHeapSnapshotAction(Component parent) {
        this.parent = parent;
        setText(FramesMessages.getString("open.heap.snapshot.action"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        // This filter narrows the listed files to those ending in .hprof, but the chooser's
        // all-files filter stays available.
        chooser.setFileFilter(new FileNameExtensionFilter(FramesMessages.getString("hprof.files"), "hprof"));
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            try {
                // The read runs under ProgressRunner, owned by the window that contains parent.
                // Any exception from the read or from show is caught below, and its message is
                // shown in an error dialog.
                HeapSnapshot snapshot = ProgressRunner.runWithProgress(() -> HeapSnapshot.read(file), FramesMessages.getString("reading.heap.snapshot.label"), SwingUtilities.getWindowAncestor(parent));
                show(file.getName(), snapshot);
            } catch (Exception ex) {
                Dialogs.showDialog(parent, FramesMessages.getString("open.heap.snapshot.action"), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Shows the biggest objects of the whole heap in a new heap walker window.
     */
    public static HeapWalkerFrame show(String title, HeapSnapshot snapshot) {
        // The session starts from ObjectSet.allObjects, so the window opens on the whole heap and
        // not on a subset.
        HeapWalkerFrame frame = new HeapWalkerFrame(title, new HeapWalkerSession(snapshot, ObjectSet.allObjects(snapshot)));
        frame.setVisible(true);
        return frame;
    }
}
