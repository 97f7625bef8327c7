/*
 * Opens the screencasts URL held by the application class. It carries its own icon and a localized
 * tooltip.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.UrlAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.FramesMessages;

import javax.swing.AbstractAction;

public class ScreencastsAction extends UrlAction {
    /**
     * Loaded once per class and applied to each instance.
     */
    private static final ActionIcon ICON = Dialogs.loadIcon("screencasts.svg");

    public ScreencastsAction() {
        super(FrontendApplication.SCREENCASTS_URL);
        setText(FramesMessages.getString("screencasts.action"));
        ICON.applyTo(this);
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("screencasts.description"));
    }
}
