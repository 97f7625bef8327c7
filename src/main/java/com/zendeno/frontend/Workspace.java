/*
 * Runs a Swing Timer, started in the constructor. On each update period it reloads every
 * registered tree view that is showing and not already updating, as long as the workspace is open
 * and the connection is live. close sets the closed flag and stops the timer; after that
 * isConnected is false and isUpdateSuppressed is true.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.GuiUtils;
import com.zendeno.config.method.ComplexityConfig;
import com.zendeno.core.model.ThreadSource;
import com.zendeno.core.session.SessionConnection;
import com.zendeno.frontend.views.common.treeview.TreeViewBase;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * The update cycle of a session: while the profiled JVM is connected, the registered views that
 * are showing reload their data every update period.
 */
public class Workspace {
    private final SessionConnection connection;
    private final List<TreeViewBase> views = new ArrayList<>();
    private final Timer timer;
    private boolean closed;
    private ComplexityConfig complexityConfig = new ComplexityConfig(null);

    public Workspace(SessionConnection connection, int updatePeriodSeconds) {
        this.connection = connection;
        // The period comes in seconds and the timer takes milliseconds, so 5 becomes 5000. Swing's
        // Timer fires its action on the event dispatch thread.
        timer = new Timer(updatePeriodSeconds * 1000, e -> updateViews());
        timer.start();
    }

    private void updateViews() {
        if (!isConnected()) {
            return;
        }
        for (TreeViewBase view : views) {
            // Hidden views are skipped, and so are views still running a reload, so a slow reload
            // does not start again on top of itself.
            if (view.isShowing() && !view.isUpdating()) {
                view.reload(false, false);
            }
        }
    }

    public void registerView(TreeViewBase view) {
        views.add(view);
    }

    public boolean isConnected() {
        return !closed && connection.isLive();
    }

    public boolean isUpdateSuppressed() {
        return closed;
    }

    public ComplexityConfig getComplexityConfig() {
        return complexityConfig;
    }

    public void setComplexityConfig(ComplexityConfig complexityConfig) {
        this.complexityConfig = complexityConfig;
    }

    public ThreadSource getThreadSource() {
        return connection;
    }

    /**
     * The update that is due next is dropped; the period starts again from now.
     */
    public void cancelPendingUpdates() {
        // restart drops the pending firing and waits a full period, since the constructor used the
        // period as the initial delay too.
        timer.restart();
    }

    public void runWhenIdle(Runnable runnable) {
        GuiUtils.invokeLater(runnable);
    }

    void close() {
        closed = true;
        timer.stop();
    }
}
