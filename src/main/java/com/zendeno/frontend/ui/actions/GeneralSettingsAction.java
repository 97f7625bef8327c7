/*
 * Opens the general settings dialog, allowing at most one open at a time. The dialog is parented
 * to the window the event came from when that can be found.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.DialogTracker;
import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.frontend.dialogs.settings.GeneralSettingsDialog;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GeneralSettingsAction extends BaseAction {
    private OwnerFrame frame;

    public GeneralSettingsAction(OwnerFrame frame) {
        this.frame = frame;
        setText(FramesMessages.getString("general.settings.action"));
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("general.settings.description"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // If a settings dialog is already open, it is brought forward and no second one is
        // created.
        if (DialogTracker.activateIfOpen(GeneralSettingsDialog.class)) {
            return;
        }

        // Prefers the window the event came from and falls back to the frame given at construction
        // when none is found.
        Window parent = getParentWindow(event);
        if (parent == null) {
            parent = frame;
        }

        GeneralSettingsDialog dialog = new GeneralSettingsDialog(parent);
        dialog.setVisible(true);
    }
}
