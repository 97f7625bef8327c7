/*
 * Pairs a Trigger subclass with the string key that identifies it.
 */
package com.zendeno.trigger;

public interface TriggerDescriptor {
    public Class<? extends Trigger> getTriggerClass();

    public String getKey();
}
