package com.zendeno.frontend;

import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.config.ConfigSyncer;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.ui.FramesMessages;
import com.zendeno.frontend.ui.actions.CloseSessionAction;
import com.zendeno.frontend.ui.actions.OpenSnapshotAction;
import com.zendeno.frontend.ui.actions.SaveSnapshotAction;
import com.zendeno.frontend.views.ComplexityHostView;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

/**
 * The window of a profiling session, with its Session menu.
 */
public class SessionFrame extends OwnerFrame {
    private final MainPanel mainPanel;

    public SessionFrame(String title, ConfigSyncer config, SessionConnection connection, long vmId) {
        super(title);
        mainPanel = new MainPanel(config, connection, vmId);
        new ComplexityHostView(mainPanel);
        CloseSessionAction closeAction = new CloseSessionAction(mainPanel);
        closeAction.setEnabled(true);
        JMenu sessionMenu = new JMenu(FramesMessages.getString("session.menu"));
        sessionMenu.add(new OpenSnapshotAction(this));
        sessionMenu.add(new SaveSnapshotAction(mainPanel));
        sessionMenu.addSeparator();
        sessionMenu.add(closeAction);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(sessionMenu);
        setJMenuBar(menuBar);
        setContent(mainPanel);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                mainPanel.closeCurrentSession();
            }
        });
        setSize(900, 650);
        setLocationRelativeTo(null);
    }

    public MainPanel getMainPanel() {
        return mainPanel;
    }
}
