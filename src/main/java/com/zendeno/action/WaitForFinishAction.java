/*
 * Defines a parameterless action under the key "waitForFinish"; FACTORY returns that key and this
 * class, and the constructor hands the same key to TriggerAction.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

public class WaitForFinishAction extends TriggerAction {
    public static final String ACTION_NAME = "waitForFinish";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return WaitForFinishAction.class;
        }
    };

    public WaitForFinishAction() {
        super(ACTION_NAME);
    }
}
