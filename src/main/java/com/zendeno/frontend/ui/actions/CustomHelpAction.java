/*
 * Opens a caller-supplied help URL in the browser. The given name serves as both menu text and
 * tooltip, with separate toolbar text.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.ErrorReporter;
import com.install4j.api.Util;
import com.zendeno.frontend.Dialogs;

import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;

public class CustomHelpAction extends BaseAction {
    private static final ActionIcon ICON = Dialogs.loadIcon("custom_help.svg");

    private final String url;

    public CustomHelpAction(String name, String toolbarText, String url) {
        this.url = url;
        putValue(AbstractAction.NAME, name);
        putValue(AbstractAction.SHORT_DESCRIPTION, name);
        setToolbarText(toolbarText);
        ICON.applyTo(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // URI.create throws on a malformed string and toURL throws for a relative URI.
            // Catching Throwable sends these, and any failure while showing the page, to the error
            // reporter.
            Util.showUrl(URI.create(url).toURL());

        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }
}
