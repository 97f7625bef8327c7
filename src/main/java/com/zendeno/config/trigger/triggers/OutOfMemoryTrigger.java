/*
 * Trigger without parameters: the descriptor binds the key "outOfMemory" to this class, the
 * constructor passes the same key to Trigger so name and descriptor always agree, and
 * createDescription returns the no-parameters label.
 */
package com.zendeno.config.trigger.triggers;

import com.zendeno.trigger.Trigger;
import com.zendeno.trigger.TriggerDescriptor;

/**
 * Fires when an OutOfMemoryError is thrown in the profiled JVM.
 */
public class OutOfMemoryTrigger extends Trigger {
    public static final TriggerDescriptor DESCRIPTOR = new TriggerDescriptor() {
        @Override
        public Class<? extends Trigger> getTriggerClass() {
            return OutOfMemoryTrigger.class;
        }

        @Override
        public String getKey() {
            return "outOfMemory";
        }
    };

    public OutOfMemoryTrigger() {
        super(DESCRIPTOR.getKey());
    }

    @Override
    protected String createDescription() {
        return noParametersLabel();
    }
}
