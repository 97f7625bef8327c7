/*
 * Stack filter toolbar that puts the context's toolbar action in the center group before the
 * actions StackTraceFilter adds; it casts its view to MonitorStackContext.
 */
package com.zendeno.frontend.monitor.dump;

import com.welneria.framework.gui.toolbar.ActionGroupBuilder;

public class MonitorStackToolbar extends StackTraceFilter {
    public MonitorStackToolbar(MonitorStackContext context) {
        super(context);
    }

    @Override
    protected void addActions(ActionGroupBuilder layout) {
        layout.add(((MonitorStackContext)getView()).getToolbarAction(), ActionGroupBuilder.CENTER);
        
        super.addActions(layout);
    }
}
