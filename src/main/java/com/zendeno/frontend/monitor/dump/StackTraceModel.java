/*
 * A table model over a monitor view's records, which getRowAt, getRowCount and getValueAt read
 * from the filtered list rows. setRecords copies the records and then runs invalidate, rebuild and
 * refresh in that order. rebuild does nothing while the valid flag is set, so the rows are
 * computed again only after invalidate has cleared it. The column count depends on showOwning, so
 * toggling it fires a structure change instead of a data change.
 */
package com.zendeno.frontend.monitor.dump;

import com.zendeno.core.monitors.MonitorRecord;
import com.zendeno.frontend.common.view.table.RowModel;
import com.zendeno.frontend.views.monitors.FrontendStrings;
import com.zendeno.model.data.values.TimeValue;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a monitor view: its records whose thread state the view's "Show:" choices let
 * through, with the owning thread's column if the owning side is shown.
 */
public class StackTraceModel extends AbstractTableModel implements RowModel {
    private static final String[] COLUMNS = {"time.column", "duration.column", "state.column", "waiting.thread.column", "monitor.column", "owning.thread.column"};

    private final AbstractStackTraceView view;
    private boolean showOwning;
    private List<MonitorRecord> records = List.of();
    private List<MonitorRecord> rows = List.of();
    private boolean valid;

    public StackTraceModel(AbstractStackTraceView view, boolean showOwning) {
        this.view = view;
        this.showOwning = showOwning;
    }

    /**
     * Takes a copy of the records, which the view's notifications go on changing.
     */
    public void setRecords(List<MonitorRecord> records) {
        this.records = List.copyOf(records);
        invalidate();
        rebuild();
        refresh();
    }

    public void invalidate() {
        valid = false;
    }

    /**
     * Filters the records again if they are invalid.
     */
    public void rebuild() {
        if (!valid) {
            MonitorShowPanel showPanel = (MonitorShowPanel)view.getPanelBuilder();
            // A record is kept when every filter state that matches its state is selected in the
            // show panel. A state that no filter matches passes, because allMatch over no elements
            // is true.
            rows = records.stream().filter(record -> Arrays.stream(MonitorStateFilter.values()).filter(state -> state.matches(record.state())).allMatch(showPanel::isSelected)).toList();
            valid = true;
        }
    }

    public void refresh() {
        fireTableDataChanged();
    }

    public void setShowOwning(boolean showOwning) {
        this.showOwning = showOwning;
        fireTableStructureChanged();
    }

    @Override
    public MonitorRecord getRowAt(int row) {
        return rows.get(row);
    }

    public int indexOf(MonitorRecord record) {
        return rows.indexOf(record);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // The owning thread column is the last entry of COLUMNS, so hiding it only lowers the
        // count, from 6 to 5.
        return showOwning ? COLUMNS.length : COLUMNS.length - 1;
    }

    @Override
    public String getColumnName(int column) {
        return FrontendStrings.get(COLUMNS[column]);
    }

    @Override
    public Object getValueAt(int row, int column) {
        MonitorRecord record = rows.get(row);
        return switch (column) {
            // The time is divided by 1e9 and grouped, so 1234500000000 shows as "1,234.500 s". A
            // negative duration leaves its cell empty.
            case 0 -> String.format("%,.3f s", record.time() / 1e9);
            case 1 -> record.duration() < 0 ? "" : new TimeValue(record.duration());
            case 2 -> record.state();
            case 3 -> record.threadName();
            case 4 -> record.monitorClass() + "@" + Long.toHexString(record.monitorId());
            default -> record.ownerName();
        };
    }
}
