package com.zendeno.core.settings.types;

/**
 * How times in the call tree are measured.
 */
public enum TimeType {
    ELAPSED,
    CPU
}
