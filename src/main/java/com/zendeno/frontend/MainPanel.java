package com.zendeno.frontend;

import com.zendeno.config.ConfigSyncer;
import com.zendeno.core.session.SessionConnection;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The content of a session window: the views of one profiling session, live or opened from a
 * snapshot, over the session's connection to its backend.
 */
public class MainPanel extends JPanel {
    private final ConfigSyncer configSyncer;
    private final SessionConnection connection;
    private final Workspace workspace;
    private final ViewRegistry viewRegistry;
    private final long vmId;

    /**
     * @param vmId the id of the profiled VM, its process id; 0 for a snapshot
     */
    public MainPanel(ConfigSyncer configSyncer, SessionConnection connection, long vmId) {
        super(new BorderLayout());
        this.configSyncer = configSyncer;
        this.connection = connection;
        this.vmId = vmId;
        workspace = new Workspace(connection, configSyncer.getAutoUpdatePeriodShort());
        viewRegistry = new ViewRegistry(connection);
        add(viewRegistry.getViewManager(), BorderLayout.CENTER);
    }

    public SessionConnection getConnection() {
        return connection;
    }

    public long getVmId() {
        return vmId;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public ViewRegistry getViewRegistry() {
        return viewRegistry;
    }

    public ConfigSyncer getConfigSyncer() {
        return configSyncer;
    }

    public Workspace getSessionConf() {
        return workspace;
    }

    public void bringToFront() {
        Window window = SwingUtilities.getWindowAncestor(this);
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
        workspace.close();
        try {
            connection.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.dispose();
        }
    }
}
