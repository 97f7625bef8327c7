package com.zendeno.frontend.views;

import com.zendeno.frontend.MainPanel;
import com.zendeno.frontend.common.view.RecordSource;
import com.zendeno.frontend.common.view.table.detail.DataTableView;

import javax.swing.Timer;

/**
 * The records of a session window's views: every update period it tells its view when the
 * profiled JVM has connected or gone and, if it auto-updates, has a showing view refresh its data
 * while the JVM is connected. It stops once the JVM has gone.
 */
public class SessionRecordSource implements RecordSource<MainPanel> {
    private final MainPanel mainPanel;
    /**
     * False until setAutoUpdate; while false, state changes still reach the view but data is not
     * refreshed.
     */
    private boolean autoUpdate;
    /**
     * Starts false, so a first tick with a live connection calls sessionStarted.
     */
    private boolean live;

    public SessionRecordSource(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    @Override
    public MainPanel getOwner() {
        return mainPanel;
    }

    @Override
    public void attach(DataTableView<MainPanel> view) {
        // The period is in seconds and read once here: 5 gives a tick every 5000 ms.
        Timer timer = new Timer(mainPanel.getListedSession().getAutoUpdatePeriodShort() * 1000, null);
        timer.addActionListener(e -> {
            boolean nowLive = mainPanel.getConnection().isLive();
            // The view hears only of changes, not of every tick.
            if (nowLive && !live) {
                view.sessionStarted();
            } else if (!nowLive && live) {
                view.sessionStopped();
            }
            live = nowLive;
            if (!live) {
                // The first tick without a connection stops the timer, so a source attached to a
                // gone JVM stops at once without an event.
                timer.stop();
            } else if (autoUpdate && view.isShowing()) {
                view.refreshData();
            }
        });
        // The first tick comes at once instead of after one period.
        timer.setInitialDelay(0);
        timer.start();
    }
}
