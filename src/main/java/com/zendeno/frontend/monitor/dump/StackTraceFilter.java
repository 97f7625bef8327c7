package com.zendeno.frontend.monitor.dump;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.toolbar.ActionGroupBuilder;
import com.welneria.framework.gui.toolbar.ToolBarBuilder;
import com.zendeno.frontend.common.view.table.TableViewPart;
import com.zendeno.frontend.common.view.table.detail.TableModelBase;
import com.zendeno.frontend.views.monitors.FrontendStrings;
import com.zendeno.frontend.views.selection.SelectionAware;
import com.zendeno.model.data.StackConfig;

import java.awt.event.ActionEvent;

/**
 * The stack actions of a monitor view, in its context menu and tool bar: showing or hiding the
 * owning thread. The setting is kept in the view's stack config, which the menu's and the tool
 * bar's instances share.
 */
public class StackTraceFilter extends TableModelBase implements TableViewPart {
    private final SelectionAware view;
    private final BaseAction owningAction;

    public StackTraceFilter(SelectionAware view) {
        this.view = view;
        // One action instance serves both the context menu and the tool bar, so both always show
        // the same setting.
        owningAction = new BaseAction() {
            {
                setText(FrontendStrings.get("show.owning.thread.action"));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The view must be an AbstractStackTraceView, since the setting lives in its stack
                // config.
                AbstractStackTraceView stackView = (AbstractStackTraceView)view;
                StackConfig config = stackView.getStackConfig();
                config.setShowOwning(!config.isShowOwning());
                // The visibility is read back from the config after the toggle, so the view and
                // the config cannot disagree.
                stackView.setOwningVisible(config.isShowOwning());
            }
        };
    }

    protected SelectionAware getView() {
        return view;
    }

    @Override
    protected void addActions(ActionGroupBuilder layout) {
        layout.add(owningAction, ActionGroupBuilder.TRAILING);
    }

    @Override
    public void addToolBarActions(ToolBarBuilder toolbar) {
        toolbar.add(owningAction, ToolBarBuilder.TRAILING);
    }
}
