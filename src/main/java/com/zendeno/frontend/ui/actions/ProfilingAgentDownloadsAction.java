/*
 * Opens the profiling agent downloads page held by the application class. The menu text and
 * tooltip come from the frames bundle.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.UrlAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.FramesMessages;

import javax.swing.AbstractAction;

public class ProfilingAgentDownloadsAction extends UrlAction {
    public ProfilingAgentDownloadsAction() {
        super(FrontendApplication.AGENT_DOWNLOADS_URL);
        setText(FramesMessages.getString("profiling.agent.downloads.action"));
        putValue(AbstractAction.SHORT_DESCRIPTION, FramesMessages.getString("profiling.agent.downloads.description"));
    }
}
