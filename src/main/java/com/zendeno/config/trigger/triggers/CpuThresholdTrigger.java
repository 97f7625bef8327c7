package com.zendeno.config.trigger.triggers;

import com.zendeno.trigger.Trigger;
import com.zendeno.trigger.TriggerDescriptor;

/**
 * Fires when the CPU load stays above a percentage for a minimum time.
 */
public class CpuThresholdTrigger extends ThresholdTrigger {
    public static final TriggerDescriptor DESCRIPTOR = new TriggerDescriptor() {
        @Override
        public Class<? extends Trigger> getTriggerClass() {
            return CpuThresholdTrigger.class;
        }

        @Override
        public String getKey() {
            return "cpuThreshold";
        }
    };

    public CpuThresholdTrigger() {
        // The descriptor key is also the trigger's name. The description key picks the message
        // that gets threshold, time and unit.
        super(DESCRIPTOR.getKey(), "trigger.cpu.threshold.description");
    }
}
