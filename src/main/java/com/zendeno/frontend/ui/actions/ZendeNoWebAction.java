/*
 * Opens the product web page at the URL passed in. It uses the shared web icon and a localized
 * tooltip.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.CommonIcons;
import com.welneria.framework.gui.UrlAction;
import com.zendeno.frontend.ui.FramesMessages;

import java.net.URL;

import javax.swing.AbstractAction;

public class ZendeNoWebAction extends UrlAction {
    public ZendeNoWebAction(URL url) {
        super(url);
        setText(FramesMessages.getString("zendeno.on.the.web.action"));
        CommonIcons.WEB_ICON.applyTo(this);
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("zendeno.on.the.web.description"));
    }
}
