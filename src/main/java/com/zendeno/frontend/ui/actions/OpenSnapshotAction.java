/*
 * Lets the user pick a snapshot file and opens it in a new session window titled with the file
 * name. open builds the frame without any dialog and returns it unshown. actionPerformed makes
 * that frame visible, and if opening throws an IOException, it shows the message in an error
 * dialog.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.config.ListedSession;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Opens a snapshot file in a new session window.
 */
public class OpenSnapshotAction extends BaseAction {
    private final Component parent;

    public OpenSnapshotAction(Component parent) {
        this.parent = parent;
        setText(FramesMessages.getString("open.snapshot.action"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            try {
                open(chooser.getSelectedFile()).setVisible(true);
            } catch (IOException ex) {
                Dialogs.showDialog(parent, FramesMessages.getString("open.snapshot.action"), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public static SessionFrame open(File file) throws IOException {
        // The frame gets a new, unconfigured ListedSession and a connection opened on the file's
        // path.
        SessionFrame frame = new SessionFrame(file.getName(), new ListedSession(), SessionConnection.open(file.toPath()), 0L);
        // The ComplexityHostView is updated once here, with both flags false, before the frame is
        // returned and made visible.
        frame.getMainPanel().getViewRegistry().getView(com.zendeno.frontend.views.ComplexityHostView.class).updateView(false, false);
        return frame;
    }
}
