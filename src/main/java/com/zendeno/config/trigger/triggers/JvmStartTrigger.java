/*
 * Trigger without parameters: its descriptor ties the key "jvmStart" to this class, the
 * constructor hands the same key to Trigger so name and descriptor cannot drift apart, and
 * createDescription returns the shared no-parameters label.
 */
package com.zendeno.config.trigger.triggers;

import com.zendeno.trigger.Trigger;
import com.zendeno.trigger.TriggerDescriptor;

/**
 * Fires shortly after the profiled JVM has started.
 */
public class JvmStartTrigger extends Trigger {
    public static final TriggerDescriptor DESCRIPTOR = new TriggerDescriptor() {
        @Override
        public Class<? extends Trigger> getTriggerClass() {
            return JvmStartTrigger.class;
        }

        @Override
        public String getKey() {
            return "jvmStart";
        }
    };

    public JvmStartTrigger() {
        super(DESCRIPTOR.getKey());
    }

    @Override
    protected String createDescription() {
        return noParametersLabel();
    }
}
