/*
 * Launches the IDE integration from the given main window after asking the user to confirm. It
 * shows the shared start-center icon and separate toolbar text.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.CommonIcons;
import com.zendeno.frontend.Messages;
import com.zendeno.frontend.ui.FramesMessages;
import com.zendeno.frontend.ui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class StartCenterAction extends BaseAction {
    private MainWindow window;

    public StartCenterAction(final MainWindow window) {
        this.window = window;
        setText(FramesMessages.getString("start.center.action"));
        setToolbarText(FramesMessages.getString("start.center.toolbar"));
        CommonIcons.START_CENTER_ICON.applyTo(this);
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("start.center.description"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // If the user declines the confirmation, nothing further happens and launchIde is not
        // called.
        if (!window.confirm(Messages.getMessage("ide.integration.launch.message"))) {
            return;
        }
        window.launchIde();
    }
}
