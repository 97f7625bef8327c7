/*
 * Asks for a target file and has the session's main panel write its recorded data there as a
 * snapshot; an IOException is reported in an error dialog.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves the data recorded in a session to a snapshot file.
 */
public class SaveSnapshotAction extends BaseAction {
    private final MainPanel session;

    public SaveSnapshotAction(MainPanel session) {
        this.session = session;
        setText(FramesMessages.getString("save.snapshot.action"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(session) == JFileChooser.APPROVE_OPTION) {
            try {
                // The chosen path is passed on as it is, with no extension added; the main panel
                // also serves as the parent of both dialogs.
                session.saveSnapshot(chooser.getSelectedFile().toPath());
            } catch (IOException ex) {
                Dialogs.showDialog(session, FramesMessages.getString("save.snapshot.action"), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
