/*
 * Opens the API documentation overview page in the browser. The address is built from the
 * application context's base URL.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.BaseAction;
import com.install4j.api.Util;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.AbstractAction;

public class ApiDocumentationAction extends BaseAction {

    public ApiDocumentationAction() {
        setText(FramesMessages.getString("api.documentation.action"));
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("api.documentation.description"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // The base URL gets the overview page name appended. A string that cannot be parsed or
            // turned into a URL is only printed to standard error, and nothing is shown to the
            // user.
            Util.showUrl(new URI(ProfilerConfig.getAppContext().getBaseUrl() + "overview-summary.html").toURL());
        } catch (MalformedURLException | URISyntaxException exception) {
            exception.printStackTrace();
        }
    }
}
