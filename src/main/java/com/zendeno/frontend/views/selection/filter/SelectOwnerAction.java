package com.zendeno.frontend.views.selection.filter;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.monitors.MonitorRecord;
import com.zendeno.frontend.common.view.table.RowModel;
import com.zendeno.frontend.views.monitors.FrontendStrings;
import com.zendeno.frontend.views.selection.AbstractSelectionSource;
import com.zendeno.frontend.views.selection.SelectionAware;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Narrows the selection of a monitor view to the thread that owns the selected record's monitor:
 * selects the row in which that thread waits itself, which follows a chain of contention to its
 * end or round a deadlock.
 */
public class SelectOwnerAction extends BaseAction {
    private final SelectionAware view;

    public SelectOwnerAction(SelectionAware view) {
        this.view = view;
        setText(FrontendStrings.get("select.owning.thread.action"));
        putValue(SHORT_DESCRIPTION, FrontendStrings.get("select.owning.thread.description"));
        // The action starts disabled until something else enables it.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The view's source must extend AbstractSelectionSource, or this cast throws.
        AbstractSelectionSource selection = (AbstractSelectionSource)view.createSelectionHelper();
        if (!selection.hasSelection()) {
            return;
        }
        // The selected record must be a MonitorRecord.
        long ownerId = ((MonitorRecord)selection.getSelectedRecord()).ownerId();
        JTable table = view.getTable();
        RowModel model = (RowModel)table.getModel();
        // The first row of the owner thread is chosen. With no such row the selection is left as
        // it was.
        for (int row = 0; row < model.getRowCount(); row++) {
            if (model.getRowAt(row).threadId() == ownerId) {
                table.getSelectionModel().setSelectionInterval(row, row);
                // This scrolls so the newly selected row is visible.
                table.scrollRectToVisible(table.getCellRect(row, 0, true));
                return;
            }
        }
    }
}
