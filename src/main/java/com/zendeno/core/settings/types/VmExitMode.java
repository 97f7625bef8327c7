package com.zendeno.core.settings.types;

/**
 * What happens when the profiled JVM wants to exit.
 */
public enum VmExitMode {
    NONE,
    KEEP_ALIVE
}
