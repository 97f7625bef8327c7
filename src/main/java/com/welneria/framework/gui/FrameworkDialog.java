package com.welneria.framework.gui;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * Base of the application's dialogs.
 */
public class FrameworkDialog extends JDialog {

    public FrameworkDialog(Window owner) {
        // Application modal: blocks input to all other windows of the application while it is
        // shown.
        super(owner, ModalityType.APPLICATION_MODAL);
    }

    /**
     * Brings an iconified or hidden frame back before an alert is shown on it.
     */
    public static void prepareForAlert(OwnerFrame frame) {
        if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
            // Clears only the iconified bit, so a maximized frame comes back maximized.
            frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
        }
        frame.toFront();
    }
}
