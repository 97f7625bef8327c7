package com.zendeno.core.settings.types;

/**
 * How method calls are recorded.
 */
public enum MethodCallRecordingType {
    SAMPLING,
    INSTRUMENTATION,
    ASYNC_SAMPLING
}
