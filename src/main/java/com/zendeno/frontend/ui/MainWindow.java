package com.zendeno.frontend.ui;

import com.welneria.codeeditor.jdk.JdkSettingsAction;
import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.actions.AboutAction;
import com.zendeno.frontend.ui.actions.AttachAction;
import com.zendeno.frontend.ui.actions.ConvertToOfflineAction;
import com.zendeno.frontend.ui.actions.ConvertToRedistributedAction;
import com.zendeno.frontend.ui.actions.ConvertToRemoteAction;
import com.zendeno.frontend.ui.actions.ApiDocumentationAction;
import com.zendeno.frontend.ui.actions.CheckNowAction;
import com.zendeno.frontend.ui.actions.EbookDownloadAction;
import com.zendeno.frontend.ui.actions.GeneralSettingsAction;
import com.zendeno.frontend.ui.actions.InstallSkillAction;
import com.zendeno.frontend.ui.actions.OpenSnapshotAction;
import com.zendeno.frontend.ui.actions.ProfilingAgentDownloadsAction;
import com.zendeno.frontend.ui.actions.SalesLinkAction;
import com.zendeno.frontend.ui.actions.ScreencastsAction;
import com.zendeno.frontend.ui.actions.SupportLinkAction;
import com.zendeno.frontend.ui.actions.ZendeNoWebAction;

import java.awt.BorderLayout;
import java.awt.Window;
import java.net.MalformedURLException;
import java.net.URI;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The program's main window with its menus and tool bar.
 */
public class MainWindow extends OwnerFrame implements ViewComponent {
    private final JMenu sessionMenu = new JMenu(FramesMessages.getString("session.menu"));
    private final JMenu viewMenu = new JMenu(FramesMessages.getString("view.menu"));
    private final WindowMenu windowMenu;
    private final JMenu helpMenu = new JMenu(FramesMessages.getString("help.menu"));
    private final JToolBar toolBar = new JToolBar();

    public MainWindow() {
        super(FrontendApplication.APPLICATION_NAME);
        setName(FrontendApplication.APPLICATION_NAME);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        windowMenu = WindowManager.createWindowMenu(this);

        sessionMenu.add(new AttachAction(this));
        sessionMenu.add(new OpenSnapshotAction(this));
        sessionMenu.add(new ConvertToRemoteAction(this));
        sessionMenu.add(new ConvertToOfflineAction(this));
        sessionMenu.add(new ConvertToRedistributedAction(this));
        sessionMenu.addSeparator();
        sessionMenu.add(new GeneralSettingsAction(this));
        sessionMenu.add(new JdkSettingsAction(this));

        try {
            helpMenu.add(new ZendeNoWebAction(URI.create(FrontendApplication.WEB_URL).toURL()));
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        helpMenu.add(new EbookDownloadAction());
        helpMenu.add(new ScreencastsAction());
        helpMenu.add(new ProfilingAgentDownloadsAction());
        helpMenu.add(new ApiDocumentationAction());
        helpMenu.add(new SupportLinkAction("zendeno"));
        helpMenu.add(new SalesLinkAction("zendeno"));
        helpMenu.addSeparator();
        helpMenu.add(new InstallSkillAction(this));
        helpMenu.add(new CheckNowAction(this));
        helpMenu.add(new AboutAction(this));

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(sessionMenu);
        menuBar.add(viewMenu);
        menuBar.add(windowMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        JPanel content = new JPanel(new BorderLayout());
        toolBar.setFloatable(false);
        content.add(toolBar, BorderLayout.NORTH);
        setContent(content);
        setSize(1000, 700);
        setLocationRelativeTo(null);
        WindowManager.register(this);
    }

    @Override
    public ViewComponent getMainView() {
        return null;
    }

    @Override
    public boolean hasViewSelector() {
        return false;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public Window getViewWindow() {
        return this;
    }

    @Override
    public void toggleFocus() {
    }

    @Override
    public void nextView() {
    }

    @Override
    public void previousView() {
    }
}
