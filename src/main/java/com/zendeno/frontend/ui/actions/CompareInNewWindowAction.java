/*
 * Opens a comparison window through the application singleton. It shows a compare icon and a
 * localized tooltip.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CompareInNewWindowAction extends BaseAction {
    private static final ActionIcon ICON = Dialogs.loadIcon("compare.svg");

    public CompareInNewWindowAction() {
        setText(FramesMessages.getString("compare.in.new.window.action"));
        ICON.applyTo(this);
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("compare.in.new.window.description"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Keeps no state of its own and passes false to openComparison on every invocation.
        FrontendApplication.getInstance().openComparison(false);
    }
}
