package com.zendeno.frontend.monitor.dump;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.views.selection.SelectionAware;

/**
 * A monitor view with an action of its own at the front of its stack actions.
 */
public interface MonitorStackContext extends SelectionAware {
    /**
     * The view's own action, placed in front of the shared stack actions.
     */
    BaseAction getToolbarAction();
}
