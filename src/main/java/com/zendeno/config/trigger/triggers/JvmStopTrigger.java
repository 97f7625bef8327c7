/*
 * Trigger without parameters: the descriptor binds the key "jvmStop" to this class, the
 * constructor reuses that key as the trigger's name so both stay in step, and the description is
 * the no-parameters label.
 */
package com.zendeno.config.trigger.triggers;

import com.zendeno.trigger.Trigger;
import com.zendeno.trigger.TriggerDescriptor;

/**
 * Fires just before the profiled JVM exits.
 */
public class JvmStopTrigger extends Trigger {
    public static final TriggerDescriptor DESCRIPTOR = new TriggerDescriptor() {
        @Override
        public Class<? extends Trigger> getTriggerClass() {
            return JvmStopTrigger.class;
        }

        @Override
        public String getKey() {
            return "jvmStop";
        }
    };

    public JvmStopTrigger() {
        super(DESCRIPTOR.getKey());
    }

    @Override
    protected String createDescription() {
        return noParametersLabel();
    }
}
