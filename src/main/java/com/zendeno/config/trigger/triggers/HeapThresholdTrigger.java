package com.zendeno.config.trigger.triggers;

import com.zendeno.trigger.Trigger;
import com.zendeno.trigger.TriggerDescriptor;

/**
 * Fires when the heap usage stays above a percentage of the maximum heap size for a minimum time.
 */
public class HeapThresholdTrigger extends ThresholdTrigger {
    public static final TriggerDescriptor DESCRIPTOR = new TriggerDescriptor() {
        @Override
        public Class<? extends Trigger> getTriggerClass() {
            return HeapThresholdTrigger.class;
        }

        @Override
        public String getKey() {
            return "heapThreshold";
        }
    };

    public HeapThresholdTrigger() {
        // The descriptor key is also the trigger's name. The description key picks the message
        // that gets threshold, time and unit.
        super(DESCRIPTOR.getKey(), "trigger.heap.threshold.description");
    }
}
