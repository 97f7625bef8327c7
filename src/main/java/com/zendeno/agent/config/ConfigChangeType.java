package com.zendeno.agent.config;

/**
 * Kinds of setting changes that a running agent has to apply.
 */
public enum ConfigChangeType {
    /**
     * A change to the custom telemetries.
     */
    CUSTOM_TELEMETRIES
}
