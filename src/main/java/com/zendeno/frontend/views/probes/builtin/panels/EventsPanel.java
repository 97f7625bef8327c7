package com.zendeno.frontend.views.probes.builtin.panels;

import com.zendeno.frontend.views.common.filters.RangeFilter;
import com.zendeno.frontend.views.probes.ProbeMessages;
import com.zendeno.frontend.views.probes.builtin.events.EventsView;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table of a probe's events, one row each; a range filter from the time line restricts it to
 * the events in the range until the filter is reset. Used on the event dispatch thread.
 */
public class EventsPanel extends JPanel implements EventsView {
    /**
     * Every event received, kept in arrival order; shownEvents holds the subset the table reads.
     */
    private final List<Object> events = new ArrayList<>();
    private final List<Object> shownEvents = new ArrayList<>();
    private final JLabel rangeLabel = new JLabel();
    private final JPanel rangePanel = new JPanel(new BorderLayout());
    private final AbstractTableModel tableModel;
    private RangeFilter rangeFilter;

    /**
     * @param rowValues the cell values of an event's row
     */
    public EventsPanel(String[] columnNames, Function<Object, Object[]> rowValues) {
        super(new BorderLayout());
        tableModel = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return shownEvents.size();
            }

            @Override
            public int getColumnCount() {
                return columnNames.length;
            }

            @Override
            public String getColumnName(int column) {
                return columnNames[column];
            }

            @Override
            public Object getValueAt(int row, int column) {
                // rowValues runs on each cell read, and its array must have at least as many
                // entries as there are column names.
                return rowValues.apply(shownEvents.get(row))[column];
            }
        };
        JButton showAllButton = new JButton(ProbeMessages.get("show.all.action"));
        // Resets the current filter and shows all events again.
        showAllButton.addActionListener(e -> resetRangeFilter(null));
        rangePanel.add(rangeLabel, BorderLayout.CENTER);
        rangePanel.add(showAllButton, BorderLayout.EAST);
        // Hidden until a filter with a range is set.
        rangePanel.setVisible(false);
        add(rangePanel, BorderLayout.NORTH);
        add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
    }

    public void addEvents(Collection<?> added) {
        // The filter is applied again over all events on each addition.
        events.addAll(added);
        update();
    }

    /**
     * Shows only the events that the filter lets through.
     */
    public void setRangeFilter(RangeFilter filter) {
        rangeFilter = filter;
        update();
    }

    /**
     * Resets the current filter and shows the events that the given one lets through, all for
     * none.
     */
    public void resetRangeFilter(RangeFilter filter) {
        // The old filter is reset before it is replaced; with none set this step is skipped.
        if (rangeFilter != null) {
            rangeFilter.reset();
        }
        setRangeFilter(filter);
    }

    private void update() {
        // The shown list is rebuilt from scratch on each update.
        shownEvents.clear();
        for (Object event : events) {
            if (rangeFilter == null || rangeFilter.accepts(event)) {
                shownEvents.add(event);
            }
        }
        // Fired after the rebuild, so the table reads the new list.
        tableModel.fireTableDataChanged();
        // A filter without a range hides the label and button, yet still decides which events are
        // shown.
        boolean filtered = rangeFilter != null && rangeFilter.getRange() != null;
        if (filtered) {
            rangeLabel.setText(ProbeMessages.get("range.filter.label", rangeFilter.getRange().start(), rangeFilter.getRange().end()));
        }
        rangePanel.setVisible(filtered);
    }

    @Override
    public void onActivate() {
        // the table shows the events as they come
    }
}
