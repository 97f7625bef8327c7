/*
 * Builds a URL from the application's base web URL, the product, the kind and a query from
 * buildUrl, then opens it through Util.showUrl. The kind also selects the message keys for the
 * action's text and tooltip: for kind support, these are support.link.action and
 * support.link.description.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.CommonIcons;
import com.welneria.framework.gui.ErrorReporter;
import com.install4j.api.Util;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;

/**
 * Opens the product's web page of a kind, such as support or sales, with a query built when the action runs.
 */
public abstract class WebLinkAction extends BaseAction {
    private final String product;
    private final String kind;

    protected WebLinkAction(String product, String kind) {
        this.product = product;
        this.kind = kind;
        setText(FramesMessages.getString(kind + ".link.action"));
        CommonIcons.WEB_ICON.applyTo(this);
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString(kind + ".link.description"));
    }

    /**
     * The query of the URL, without the question mark.
     */
    protected abstract String buildUrl();

    protected static String encode(String value) {
        // A null value becomes an empty string, which leaves an empty parameter. Any other value
        // is form-encoded in UTF-8, so a space becomes a plus sign.
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // URI.create throws IllegalArgumentException for a malformed address, and the
            // RuntimeException branch catches it along with other runtime failures, so these
            // errors go to the error reporter and do not leave the handler.
            Util.showUrl(URI.create(FrontendApplication.WEB_URL + product + "/" + kind + "/?" + buildUrl()).toURL());
        } catch (MalformedURLException | RuntimeException e) {
            ErrorReporter.report(e);
        }
    }
}
