/*
 * Closes the current session of the MainPanel it was created with.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CloseSessionAction extends BaseAction {
    private MainPanel session;

    public CloseSessionAction(MainPanel session) {
        this.session = session;
        setText(FramesMessages.getString("close.session.action"));
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("close.the.currently.open.description"));
        // Starts disabled and stays so until something else enables it.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        session.closeCurrentSession();
    }
}
