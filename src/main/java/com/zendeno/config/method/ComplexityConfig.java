package com.zendeno.config.method;

/**
 * The session's complexity recording settings: the method to record, none if recording is off.
 */
public class ComplexityConfig {
    /**
     * Null means complexity recording is off.
     */
    private final MethodKey methodKey;

    public ComplexityConfig(MethodKey methodKey) {
        this.methodKey = methodKey;
    }

    public MethodKey getMethodKey() {
        return methodKey;
    }

    public boolean isRecordingEnabled() {
        return methodKey != null;
    }
}
