/*
 * Conversion action whose target is the remote session type. The conversion itself is left to the
 * ConvertAction base.
 */
package com.zendeno.frontend.ui.actions;

import com.zendeno.config.session.SessionType;
import com.zendeno.frontend.ui.FramesMessages;
import com.zendeno.frontend.ui.MainWindow;

import javax.swing.AbstractAction;

public class ConvertToRemoteAction extends ConvertAction {
    public ConvertToRemoteAction(MainWindow view) {
        super(view);
        setText(FramesMessages.getString("convert.to.remote.action"));
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("convert.to.remote.description"));
    }

    @Override
    protected int getTargetType() {
        // Supplies the code of SessionType.REMOTE as the target for the base class.
        return SessionType.REMOTE.getCode();
    }
}
