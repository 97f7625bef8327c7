package com.zendeno.action;

import com.zendeno.trigger.TriggerAction;
import com.zendeno.trigger.ActionFactory;

/**
 * Action to mark the current heap state.
 * Actions of this type don't have any parameters.
 */
public class MarkHeapAction extends TriggerAction {
    public static final String ACTION_NAME = "markHeap";

    /**
     * The factory key equals ACTION_NAME. There are no parameters, so read and write are
     * inherited.
     */
    public static final ActionFactory FACTORY = new ActionFactory() {
        @Override
        public String getKey() {
            return ACTION_NAME;
        }

        @Override
        public Class<? extends TriggerAction> getActionClass() {
            return MarkHeapAction.class;
        }
    };


    public MarkHeapAction() {
        super(ACTION_NAME);
    }
}
