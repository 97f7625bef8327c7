/*
 * Defines the "triggerAllObjectsDump" action; all of its state is the label from ActionWithLabel,
 * so change events and XML handling come from there, and FACTORY exposes the key and class.
 */
package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

/**
 * Action to trigger an all objects dump.
 */
public class TriggerAllObjectsDumpAction extends ActionWithLabel {
    public static final String ACTION_NAME = "triggerAllObjectsDump";

    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return TriggerAllObjectsDumpAction.class;
        }
    };


    public TriggerAllObjectsDumpAction() {
        super(ACTION_NAME);
    }
}
