/*
 * Adds monitor history records and a per-thread statistics table to the stack trace base view. The
 * build hooks each call the base version first, then add the statistics table's action, model,
 * layout and selection listener. Each history notification adds its record under the base lock and
 * then refreshes the stacks. Each dataChanged reloads the statistics on the event thread and keeps
 * the map from the update before, so the duration columns can show times since the last update.
 */
package com.zendeno.frontend.views.monitors.history;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.GuiUtils;
import com.welneria.framework.gui.toolbar.ToolBarBuilder;
import com.zendeno.core.comm.notifications.MonitorHistoryNotification;
import com.zendeno.core.comm.notifications.MonitorNotification;
import com.zendeno.core.comm.notifications.Notification;
import com.zendeno.core.monitors.ThreadStats;
import com.zendeno.frontend.common.view.CardView;
import com.zendeno.frontend.common.view.table.ColumnTableModel;
import com.zendeno.frontend.monitor.columns.BlockCountColumn;
import com.zendeno.frontend.monitor.columns.BlockDurationColumn;
import com.zendeno.frontend.monitor.columns.ThreadNameColumn;
import com.zendeno.frontend.monitor.columns.WaitCountColumn;
import com.zendeno.frontend.monitor.columns.WaitDurationColumn;
import com.zendeno.frontend.monitor.dump.AbstractStackTraceView;
import com.zendeno.frontend.monitor.dump.MonitorStackContext;
import com.zendeno.frontend.monitor.dump.MonitorStackToolbar;
import com.zendeno.frontend.monitor.dump.StackTraceFilter;
import com.zendeno.frontend.monitor.dump.StackTraceModel;
import com.zendeno.frontend.monitor.history.ShowHistoryAction;
import com.zendeno.frontend.views.ProfilerView;
import com.zendeno.frontend.views.ViewKind;
import com.zendeno.frontend.views.monitors.FrontendStrings;
import com.zendeno.model.data.ThreadTimes;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The monitor events recorded while monitor recording is on, with their stacks, and below them
 * the statistics of each thread: how often and how long it waited and was blocked. The
 * statistics also give the times of the last update interval.
 */
public class MonitorHistoryView extends AbstractStackTraceView implements MonitorStackContext {
    // set while the base class builds the view, so without initializers
    private ShowHistoryAction showHistoryAction;
    private ColumnTableModel<ThreadStats> statisticsModel;
    private JTable statisticsTable;
    /**
     * Statistics by thread name from the update before last and from the latest one. Both start
     * empty, so until the second update getThreadTimes finds no previous entry.
     */
    private Map<String, ThreadStats> previousStats = Map.of();
    private Map<String, ThreadStats> currentStats = Map.of();

    public MonitorHistoryView(ProfilerView profilerFrontend, boolean global) {
        super(profilerFrontend, ViewKind.MONITOR_HISTORY, global);
    }

    @Override
    protected Class<? extends Notification> getRecordClass() {
        return MonitorHistoryNotification.class;
    }

    /**
     * The stacks are taken with each event.
     */
    @Override
    protected boolean hasExactStackTraces() {
        return true;
    }

    @Override
    protected BaseAction getNoticeAction() {
        // The notice card's button starts recording, the same action that addToolBarActions puts
        // first on the tool bar.
        return getProfilerFrontend().getRecordingAction();
    }

    @Override
    protected String getDumpLabel() {
        return FrontendStrings.format("press.record.monitors.label", "*");
    }

    @Override
    protected CardView.Card getInitialCard() {
        return new CardView.Card(RECORD_NOTICE_NAME);
    }

    @Override
    protected StackTraceFilter createStackFilter() {
        return new MonitorStackToolbar(this);
    }

    @Override
    public BaseAction getToolbarAction() {
        return showHistoryAction;
    }

    @Override
    protected void handleRecord(MonitorNotification notification) {
        // The record is added under the base class lock; the stacks are refreshed after the lock
        // is released.
        synchronized (getLock()) {
            records.add(((MonitorHistoryNotification)notification).getRecord());
        }
        refreshStacks();
    }

    @Override
    protected void createActions() {
        super.createActions();

        // Created after the base actions. getToolbarAction returns it, and the statistics
        // selection listener switches it on and off.
        showHistoryAction = new ShowHistoryAction(this);
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // The duration columns get this view as their context, whose getThreadTimes gives a
        // thread's times since the previous update.
        statisticsModel = new ColumnTableModel<>(List.of(new ThreadNameColumn(FrontendStrings.get("thread.name.column")), new WaitCountColumn(), new BlockCountColumn(),
                new WaitDurationColumn(this), new BlockDurationColumn(this)));
        statisticsTable = new JTable(statisticsModel);
        // Only the preferred viewport size; the "grow, push" constraint in layoutComponents lets
        // the table take more space.
        statisticsTable.setPreferredScrollableViewportSize(new Dimension(450, 100));
        statisticsModel.applyWidths(statisticsTable);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        // The label and the table each start a new row and span all columns of the detail panel.
        getDetailPanel().add(new JLabel(FrontendStrings.get("thread.statistics.label")), "newline, spanx");
        getDetailPanel().add(new JScrollPane(statisticsTable), "newline, spanx, grow, push");
    }

    @Override
    protected void addToolBarActions(ToolBarBuilder toolbar) {
        // The recording action goes at the leading side, ahead of the actions the base class adds.
        toolbar.add(getProfilerFrontend().getRecordingAction(), ToolBarBuilder.LEADING);
        super.addToolBarActions(toolbar);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // getSelectedRow gives -1 with no selection, so the action is enabled only while a
        // statistics row is selected.
        statisticsTable.getSelectionModel().addListSelectionListener(e -> showHistoryAction.setEnabled(statisticsTable.getSelectedRow() > -1));
    }

    @Override
    public synchronized void dataChanged() {
        super.dataChanged();

        // The base update runs first; the table is then changed on the event thread through
        // runOnEdt.
        GuiUtils.runOnEdt(this::updateStatistics);
    }

    /**
     * Takes the statistics of the recorded history; the thread selected in the table stays
     * selected.
     */
    private void updateStatistics() {
        int row = statisticsTable.getSelectedRow();
        // The selection is kept by thread name, since setRows replaces the rows and the row index
        // may change.
        String selected = row > -1 ? statisticsModel.getRow(row).getThreadName() : null;
        List<ThreadStats> stats = getProfilerFrontend().getMonitors().getThreadStats();
        // The latest map becomes the previous one before it is replaced, so getThreadTimes
        // compares with the update before.
        previousStats = currentStats;
        // With duplicate thread names the later entry wins; two entries for "main" map to the
        // second.
        currentStats = stats.stream().collect(Collectors.toMap(ThreadStats::getThreadName, Function.identity(), (first, second) -> second));
        statisticsModel.setRows(stats);
        // setRowSelectionInterval replaces the selection, so with duplicate names the last
        // matching row stays selected.
        for (int i = 0; i < stats.size(); i++) {
            if (stats.get(i).getThreadName().equals(selected)) {
                statisticsTable.setRowSelectionInterval(i, i);
            }
        }
    }

    /**
     * The times of the thread since the previous update of the statistics.
     */
    public ThreadTimes getThreadTimes(ThreadStats stats) {
        return stats.getTimesSince(previousStats.get(stats.getThreadName()));
    }

    /**
     * Selects the latest event of the thread selected in the statistics.
     */
    public void showInHistory() {
        // The listener enables the show history action only while a statistics row is selected.
        String threadName = statisticsModel.getRow(statisticsTable.getSelectedRow()).getThreadName();
        StackTraceModel model = (StackTraceModel)getTableModel();
        // Searches from the last row back, so the match nearest the end is selected. If no row has
        // the thread, the selection does not change.
        for (int row = model.getRowCount() - 1; row >= 0; row--) {
            if (model.getRowAt(row).threadName().equals(threadName)) {
                getTable().setRowSelectionInterval(row, row);
                // Scrolls to the row's first cell so the selected event is in view.
                getTable().scrollRectToVisible(getTable().getCellRect(row, 0, true));
                return;
            }
        }
    }
}
