/*
 * Builds a labelled row of filter choices on a MigLayout panel named by its id, and hands the
 * choices control the view's data refresh as its action.
 */
package com.zendeno.frontend.common.view.table.detail;

import com.zendeno.frontend.common.view.FilterChoices;
import com.zendeno.frontend.common.view.FilterOption;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * A labelled row of filter choices over the records of type R; a change refreshes the view.
 */
public abstract class ListPanelBase<R, F extends FilterOption> extends StackPanelBuilder {
    private final DataTableView<?> view;
    private FilterChoices<F> choices;

    protected ListPanelBase(DataTableView<?> view) {
        this.view = view;
    }

    protected abstract FilterChoices<F> createChoices(Runnable action);

    public abstract String getLabel();

    public abstract String getId();

    protected DataTableView getView() {
        return view;
    }

    /**
     * choices is set only in buildPanel, so calling this before the panel is built throws a
     * NullPointerException.
     */
    public boolean isSelected(F option) {
        return choices.isSelected(option);
    }

    @Override
    protected void buildPanel() {
        setName(getId());
        setLayout(new MigLayout("insets 0 4 0 4"));
        // createChoices receives the view's refreshData as the action to run.
        choices = createChoices(getView()::refreshData);
        add(new JLabel(getLabel()));
        add(choices, "wrap");
    }
}
