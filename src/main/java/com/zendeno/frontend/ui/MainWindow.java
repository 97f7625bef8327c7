/*
 * Builds the main frame with Session, View, Window and Help menus and a tool bar, then registers
 * itself with WindowManager. Its ViewComponent methods mark it as the main view: it has no main
 * view of its own, no view selector and no icon, and the focus and view-cycling calls do nothing.
 * getActiveView searches the registered views from the newest back for a session window; the view
 * settings action uses it to find the call tree to configure. Closing the frame exits the program.
 */
package com.zendeno.frontend.ui;

import com.welneria.codeeditor.jdk.JdkSettingsAction;
import com.welneria.framework.gui.DialogButton;
import com.welneria.framework.gui.OwnerFrame;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.dialogs.viewsettings.CallTreeSettingsDialog;
import com.zendeno.frontend.ide.IdeLaunch;
import com.zendeno.frontend.ui.actions.CompareInNewWindowAction;
import com.zendeno.frontend.ui.actions.OpenHeapSnapshotAction;
import com.zendeno.frontend.ui.actions.SessionSettingsAction;
import com.zendeno.frontend.ui.actions.StartCenterAction;
import com.zendeno.frontend.views.ComplexityHostView;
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
import com.zendeno.frontend.ui.actions.ViewSettingsAction;
import com.zendeno.frontend.ui.actions.ZendeNoWebAction;

import java.awt.Window;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The program's main window with its menus and tool bar.
 */
public class MainWindow extends OwnerFrame implements ViewComponent {
    private final JMenu sessionMenu = new JMenu(FramesMessages.getString("session.menu"));
    private final JMenu viewMenu = new JMenu(FramesMessages.getString("view.menu"));
    /**
     * Assigned in the constructor because creating it needs this window.
     */
    private final WindowMenu windowMenu;
    private final JMenu helpMenu = new JMenu(FramesMessages.getString("help.menu"));
    private final JToolBar toolBar = new JToolBar();

    public MainWindow() {
        super(FrontendApplication.APPLICATION_NAME);
        setName(FrontendApplication.APPLICATION_NAME);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // The menu's listener checks the registered views each time it opens, so the counts are
        // current.
        windowMenu = WindowManager.createWindowMenu(this);

        sessionMenu.add(new AttachAction(this));
        sessionMenu.add(new OpenSnapshotAction(this));
        sessionMenu.add(new OpenHeapSnapshotAction(this));
        sessionMenu.add(new CompareInNewWindowAction());
        sessionMenu.add(new ConvertToRemoteAction(this));
        sessionMenu.add(new ConvertToOfflineAction(this));
        sessionMenu.add(new ConvertToRedistributedAction(this));
        sessionMenu.addSeparator();
        sessionMenu.add(new SessionSettingsAction(this, null));
        sessionMenu.add(new GeneralSettingsAction(this));
        // The JDK settings edit the profiler configuration's JDK list and get saveAsync as the
        // step that stores it.
        sessionMenu.add(new JdkSettingsAction(this, ProfilerConfig.getInstance().getSettings().getJdks(), ProfilerConfig.getInstance()::saveAsync));

        // The method reference defers the lookup, so each use finds the session window open at
        // that moment.
        ViewSettingsAction viewSettingsAction = new ViewSettingsAction(this::getActiveView);
        viewSettingsAction.setSource(() -> new CallTreeSettingsDialog(this));
        viewSettingsAction.setBusy(false);
        viewMenu.add(viewSettingsAction);
        viewMenu.add(new FrameRefresher().createMenuItem(FramesMessages.getString("show.toolbar.texts.action")));
        toolBar.add(viewSettingsAction.createButton(false));
        toolBar.add(new StartCenterAction(this).createButton(false));

        try {
            // URI.create throws IllegalArgumentException on bad syntax and toURL throws
            // MalformedURLException, e.g. for a relative URI; either way construction fails.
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

        // The tool bar is filled before this line because ToolBarPanel refreshes the button texts
        // when it is created.
        setContent(new ToolBarPanel(toolBar));
        setSize(1000, 700);
        // A null component centers the window on the screen.
        setLocationRelativeTo(null);
        // Registered last, so WindowManager only sees the window once it is fully built; from here
        // on it counts toward cycling and getActiveView.
        WindowManager.register(this);
    }

    /**
     * The call tree host of the session window opened last, null if none is open.
     */
    public ComplexityHostView getActiveView() {
        List<ViewComponent> views = WindowManager.getViews();
        // Newest first: with views registered as main window, session A, session B, session B's
        // call tree host is returned.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i) instanceof SessionFrame sessionFrame) {
                return sessionFrame.getMainPanel().getViewRegistry().getView(ComplexityHostView.class);
            }
        }
        return null;
    }

    /**
     * Asks the question; true if the user proceeds.
     */
    public boolean confirm(String message) {
        // Titled with the window title and offering Proceed and Cancel.
        return Dialogs.showConfirm(this, getTitle(), message, DialogButton.PROCEED, DialogButton.CANCEL, JOptionPane.QUESTION_MESSAGE).isAccepted();
    }

    /**
     * Starts the IDE and links the program to it; an IDE that can't be started is reported.
     */
    public void launchIde() {
        try {
            IdeLaunch.launchIde();
        } catch (Exception e) {
            Dialogs.showDialog(this, getTitle(), e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public ViewComponent getMainView() {
        // Null marks this as the main view, so WindowManager never counts it as floating.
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
        // Its own frame is the view's window, used when cycling and showing windows.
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
