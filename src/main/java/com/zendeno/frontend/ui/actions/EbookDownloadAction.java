/*
 * Menu and toolbar action that opens the ebook download URL held by the application class. It
 * carries a document icon and a localized tooltip.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.UrlAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.FramesMessages;

import javax.swing.AbstractAction;

public class EbookDownloadAction extends UrlAction {
    /**
     * Loaded once per class and applied to each instance.
     */
    private static final ActionIcon ICON = Dialogs.loadIcon("doc.svg");

    public EbookDownloadAction() {
        super(FrontendApplication.EBOOK_URL);
        setText(FramesMessages.getString("download.ebook.action.2"));
        ICON.applyTo(this);
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("download.ebook.description.2"));
    }
}
