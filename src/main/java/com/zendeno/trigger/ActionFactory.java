package com.zendeno.trigger;

/**
 * Creates the actions of one ActionType. The key is the XML element name of the action; some
 * factories give it as getKey and others as getName, so each defaults to the other.
 */
public interface ActionFactory {
    /**
     * An implementation overrides at least one of getKey and getName, since each default calls the
     * other.
     */
    default String getKey() {
        return getName();
    }

    default String getName() {
        return getKey();
    }

    Class<? extends TriggerAction> getActionClass();
}
