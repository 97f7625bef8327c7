/*
 * Conversion action whose target is the redistributed session type. The conversion itself is left
 * to the ConvertAction base.
 */
package com.zendeno.frontend.ui.actions;

import com.zendeno.config.session.SessionType;
import com.zendeno.frontend.ui.FramesMessages;
import com.zendeno.frontend.ui.MainWindow;

import javax.swing.AbstractAction;

public class ConvertToRedistributedAction extends ConvertAction {
    public ConvertToRedistributedAction(MainWindow view) {
        super(view);
        setText(FramesMessages.getString("convert.to.redistributed.action"));
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("convert.to.redistributed.description"));
    }

    @Override
    protected int getTargetType() {
        // Supplies the code of SessionType.REDISTRIBUTED as the target for the base class.
        return SessionType.REDISTRIBUTED.getCode();
    }
}
