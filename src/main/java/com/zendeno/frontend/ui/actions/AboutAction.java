/*
 * Opens the About dialog for a given frame. The menu text and tooltip come from the frames bundle.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.frontend.ui.AboutDialog;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AboutAction extends BaseAction {
    private OwnerFrame frame;

    public AboutAction(OwnerFrame frame) {
        this.frame = frame;
        setText(FramesMessages.getString("about.zendeno.action"));
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("about.zendeno.description"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A new dialog owned by the frame given at construction is created on every invocation.
        AboutDialog dialog = new AboutDialog(frame);
        dialog.setVisible(true);
    }
}
