/*
 * Builds one session window around a new MainPanel: the view hosts are created against the panel,
 * and a Session menu and the shared window menu are added. The frame registers itself with
 * WindowManager and stays listed among its views until dispose unregisters it. Closing the window
 * does not dispose it directly: windowClosing asks the panel to close its session, and the panel
 * then disposes the window. getFrontends and getMainView tell session windows from the main window
 * by their class.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.OwnerFrame;
import com.welneria.framework.gui.views.ViewManager;
import com.zendeno.action.RecordingType;
import com.zendeno.config.ListedSession;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.gctelemetry.GcProbeViewHost;
import com.zendeno.frontend.ui.FramesMessages;
import com.zendeno.frontend.ui.ViewComponent;
import com.zendeno.frontend.ui.WindowManager;
import com.zendeno.frontend.ui.actions.CloseSessionAction;
import com.zendeno.frontend.ui.actions.OpenSnapshotAction;
import com.zendeno.frontend.ui.actions.SaveSnapshotAction;
import com.zendeno.frontend.ui.actions.SessionSettingsAction;
import com.zendeno.frontend.ui.actions.TakeHeapSnapshotAction;
import com.zendeno.frontend.views.ComplexityHostView;
import com.zendeno.frontend.views.ProfilerView;
import com.zendeno.frontend.views.common.recording.RecordingAction;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

/**
 * The window of a profiling session, with its Session menu.
 */
public class SessionFrame extends OwnerFrame implements ViewComponent {
    private final MainPanel mainPanel;

    public SessionFrame(String title, ListedSession config, SessionConnection connection, long vmId) {
        super(title);
        setName(title);
        mainPanel = new MainPanel(config, connection, vmId);
        // The hosts are not kept here; later lookups, such as RecordingController's, go through
        // the panel's ViewRegistry.
        new ComplexityHostView(mainPanel);
        new ProfilerView(mainPanel);
        new GcProbeViewHost(mainPanel);
        CloseSessionAction closeAction = new CloseSessionAction(mainPanel);
        closeAction.setEnabled(true);
        JMenu sessionMenu = new JMenu(FramesMessages.getString("session.menu"));
        sessionMenu.add(new OpenSnapshotAction(this));
        sessionMenu.add(new SaveSnapshotAction(mainPanel));
        sessionMenu.add(new SessionSettingsAction(this, mainPanel));
        sessionMenu.add(new RecordingAction(mainPanel, RecordingType.ALLOCATION));
        sessionMenu.add(new TakeHeapSnapshotAction(mainPanel));
        sessionMenu.addSeparator();
        sessionMenu.add(closeAction);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(sessionMenu);
        menuBar.add(WindowManager.createWindowMenu(this));
        setJMenuBar(menuBar);
        setContent(mainPanel);
        // With DO_NOTHING_ON_CLOSE Swing leaves the window alone, so the listener decides.
        // closeCurrentSession closes the workspace and the connection before it disposes the
        // window.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                mainPanel.closeCurrentSession();
            }
        });
        setSize(900, 650);
        setLocationRelativeTo(null);
        // Registration puts the frame into WindowManager.getViews, which getFrontends and
        // getMainView scan.
        WindowManager.register(this);
    }

    @Override
    public void dispose() {
        // Runs however disposal is reached, so getFrontends stops returning this window's panel.
        WindowManager.unregister(this);
        super.dispose();
    }

    /**
     * The main window, from which session windows float.
     */
    @Override
    public ViewComponent getMainView() {
        // Returns the first registered view that is not a session window, in WindowManager's
        // order, or null when only session windows are registered.
        for (ViewComponent view : WindowManager.getViews()) {
            if (!(view instanceof SessionFrame)) {
                return view;
            }
        }
        return null;
    }

    @Override
    public boolean hasViewSelector() {
        return true;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public Window getViewWindow() {
        return this;
    }

    /**
     * Moves the focus between the view tabs and the shown view.
     */
    @Override
    public void toggleFocus() {
        ViewManager tabs = mainPanel.getViewRegistry().getViewManager();
        if (tabs.isFocusOwner()) {
            // When the tab strip has the focus, it passes to the selected view; from anywhere else
            // in the window, it goes back to the tabs.
            tabs.getSelectedComponent().requestFocusInWindow();
        } else {
            tabs.requestFocusInWindow();
        }
    }

    @Override
    public void nextView() {
        selectView(1);
    }

    @Override
    public void previousView() {
        selectView(-1);
    }

    private void selectView(int step) {
        ViewManager tabs = mainPanel.getViewRegistry().getViewManager();
        // floorMod wraps in both directions. With 5 tabs, step -1 from index 0 gives floorMod(-1,
        // 5) = 4, and step 1 from index 4 gives 0. With no tabs the modulus is zero, and floorMod
        // throws ArithmeticException.
        tabs.setSelectedIndex(Math.floorMod(tabs.getSelectedIndex() + step, tabs.getTabCount()));
    }

    public MainPanel getMainPanel() {
        return mainPanel;
    }
}
