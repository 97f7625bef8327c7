/*
 * Conversion action whose target is the offline session type. The conversion itself is left to the
 * ConvertAction base.
 */
package com.zendeno.frontend.ui.actions;

import com.zendeno.config.session.SessionType;
import com.zendeno.frontend.ui.FramesMessages;
import com.zendeno.frontend.ui.MainWindow;

import javax.swing.AbstractAction;

public class ConvertToOfflineAction extends ConvertAction {
    public ConvertToOfflineAction(MainWindow view) {
        super(view);
        setText(FramesMessages.getString("convert.to.offline.action"));
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("convert.to.offline.description"));
    }

    @Override
    protected int getTargetType() {
        // Supplies the code of SessionType.OFFLINE as the target for the base class.
        return SessionType.OFFLINE.getCode();
    }
}
