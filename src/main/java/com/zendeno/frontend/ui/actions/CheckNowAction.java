/*
 * Starts the updater as a separate launch. It reports, in a dialog over the given parent window,
 * when the launch is refused or fails.
 */
package com.zendeno.frontend.ui.actions;

import com.welneria.framework.gui.ActionIcon;
import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.launcher.Launcher;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.FramesMessages;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CheckNowAction extends BaseAction {
    /**
     * Loaded once per class and applied to each instance.
     */
    private static final ActionIcon ICON = Dialogs.loadIcon("updater.svg");

    private Window parent;

    public CheckNowAction(Window parent) {
        this.parent = parent;
        setText(FramesMessages.getString("check.for.update.action"));
        ICON.applyTo(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The application singleton is registered with the launcher on every invocation, before
        // the launch is attempted.
        Launcher.setApplication(FrontendApplication.getInstance());
        try {
            // A false result is reported as another update checker already running, with advice to
            // find its window or retry.
            if (!Launcher.launch("updater", new String[]{"-Dinstall4j.launchedFromApplication=true"}, false, null)) {
                Dialogs.showDialog(parent, FramesMessages.getString("update.checker.not.started.alert"),
                        FramesMessages.getText("update.checker.not.started.message",
                                "Another update checker is currently running. Please switch to the updater window.\n\n" +
                                        "If you cannot find an updater window, please wait a few seconds and try again."),
                        JOptionPane.ERROR_MESSAGE);
            }
        } catch (IOException e) {
            // An I/O failure shows only the alert title; the message body is null.
            Dialogs.showDialog(parent, FramesMessages.getString("error.launching.updater.alert"),
                    null, JOptionPane.ERROR_MESSAGE);
        }
    }
}
