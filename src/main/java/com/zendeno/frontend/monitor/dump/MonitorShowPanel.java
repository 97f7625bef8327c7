/*
 * Filter panel for monitor records whose choices are MonitorStateFilter values. Only the default
 * states are offered, and getView narrows the base view to the AbstractStackTraceView this panel
 * was created with.
 */
package com.zendeno.frontend.monitor.dump;

import com.zendeno.core.monitors.MonitorRecord;
import com.zendeno.frontend.common.view.FilterChoices;
import com.zendeno.frontend.common.view.table.detail.DataTableView;
import com.zendeno.frontend.common.view.table.detail.ListPanelBase;
import com.zendeno.frontend.views.monitors.FrontendStrings;

public class MonitorShowPanel extends ListPanelBase<MonitorRecord, MonitorStateFilter> {

    public MonitorShowPanel(AbstractStackTraceView view) {
        super(view);
    }

    protected AbstractStackTraceView getStackView() {
        return (AbstractStackTraceView) super.getView();
    }

    @Override
    protected FilterChoices<MonitorStateFilter> createChoices(Runnable action) {
        // DEFAULT_STATES leaves out PARKED, so only WAITING and BLOCKING are offered, in enum
        // declaration order.
        MonitorStateFilter[] list = MonitorStateFilter.DEFAULT_STATES.toArray(new MonitorStateFilter[0]);
        return new FilterChoices<>(list, action);
    }

    @Override
    public String getLabel() {
        return FrontendStrings.get("monitors.show.label");
    }

    @Override
    public String getId() {
        return "monitors";
    }

    @Override
    protected DataTableView getView() {
        return getStackView();
    }
}
