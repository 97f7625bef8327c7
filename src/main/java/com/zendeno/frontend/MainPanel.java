package com.zendeno.frontend;

import com.zendeno.config.ListedSession;
import com.zendeno.core.comm.notifications.Notifications;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.ide.IdeCommunicator;
import com.zendeno.integrations.commands.AbstractProfilingCommand;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The content of a session window: the views of one profiling session, live or opened from a
 * snapshot, over the session's connection to its backend.
 */
public class MainPanel extends JPanel {
    private final ListedSession listedSession;
    private final SessionConnection connection;
    private final Workspace workspace;
    private final ViewRegistry viewRegistry;
    private final Icons icons = new Icons();
    private final Notifications notifications;
    private final SessionClock clock;
    /**
     * Built in a field initializer, before the constructor body sets the other fields.
     * RecordingController's constructor only stores the reference, so nothing unset is read then.
     */
    private final RecordingController recordingController = new RecordingController(this);
    private final long vmId;
    private IdeCommunicator ideCommunicator;
    private AbstractProfilingCommand profilingCommand;

    /**
     * @param vmId the id of the profiled VM, its process id; 0 for a snapshot
     */
    public MainPanel(ListedSession listedSession, SessionConnection connection, long vmId) {
        super(new BorderLayout());
        this.listedSession = listedSession;
        this.connection = connection;
        this.vmId = vmId;
        // The workspace's update timer starts here and runs until closeCurrentSession. The
        // auto-update period is given in seconds.
        workspace = new Workspace(connection, listedSession.getAutoUpdatePeriodShort());
        viewRegistry = new ViewRegistry(connection);
        notifications = new Notifications(connection);
        clock = new SessionClock(connection);
        add(viewRegistry.getViewManager(), BorderLayout.CENTER);
    }

    public SessionConnection getConnection() {
        return connection;
    }

    /**
     * The IDE link that opened this session, null if it was not opened by an IDE or has been
     * detached from it.
     */
    public IdeCommunicator getIdeCommunicator() {
        return ideCommunicator;
    }

    /**
     * The IDE's command that opened this session.
     */
    public AbstractProfilingCommand getProfilingCommand() {
        return profilingCommand;
    }

    public void attachToIde(IdeCommunicator ideCommunicator, AbstractProfilingCommand profilingCommand) {
        this.ideCommunicator = ideCommunicator;
        this.profilingCommand = profilingCommand;
    }

    public void detachFromIde() {
        // profilingCommand is kept, so getProfilingCommand still answers after detaching.
        ideCommunicator = null;
    }

    public long getVmId() {
        return vmId;
    }

    public SessionClock getClock() {
        return clock;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public ViewRegistry getViewRegistry() {
        return viewRegistry;
    }

    public RecordingController getRecordingController() {
        return recordingController;
    }

    public Icons getIcons() {
        return icons;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public void revalidateViews() {
        viewRegistry.getViewManager().revalidate();
    }

    public ListedSession getListedSession() {
        return listedSession;
    }

    /**
     * This returns the same object as getWorkspace.
     */
    public Workspace getSessionConf() {
        return workspace;
    }

    /**
     * The action that brings the session window to the front.
     */
    public Action getMenuAction() {
        return new AbstractAction(Messages.get("session.window.action")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                bringToFront();
            }
        };
    }

    public void bringToFront() {
        Window window = SwingUtilities.getWindowAncestor(this);
        // The panel must be inside a window. setVisible comes first so that a hidden window is
        // shown before it is raised.
        window.setVisible(true);
        window.toFront();
    }

    public void saveSnapshot(Path file) throws IOException {
        connection.save(file);
    }

    /**
     * Ends the session: updates stop, the connection to the backend is closed and the session
     * window goes away.
     */
    public void closeCurrentSession() {
        // Updates stop first, so that no view reloads against a closed connection.
        workspace.close();
        try {
            connection.close();
        } catch (IOException e) {
            // A failed close is rethrown unchecked before the window is disposed.
            throw new UncheckedIOException(e);
        }
        Window window = SwingUtilities.getWindowAncestor(this);
        // The window is null when the panel was never put into a window.
        if (window != null) {
            window.dispose();
        }
    }
}
