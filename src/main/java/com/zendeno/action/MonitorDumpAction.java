/*
 * Defines a parameterless action under the key "monitorDump"; FACTORY returns that key and this
 * class, and the constructor hands the same key to TriggerAction.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

/**
 * Action to trigger a monitor dump.
 */
public class MonitorDumpAction extends TriggerAction {
    public static final String ACTION_NAME = "monitorDump";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return MonitorDumpAction.class;
        }
    };


    public MonitorDumpAction() {
        super(ACTION_NAME);
    }
}
