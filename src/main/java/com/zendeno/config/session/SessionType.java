/*
 * Maps each way a session reaches its profiled JVM to a fixed integer code and a display label;
 * fromCode turns a stored code back into its constant, and toString gives the label.
 */
package com.zendeno.config.session;

/**
 * How a session reaches its profiled JVM; the code is what is stored and what conversions name.
 */
public enum SessionType {
    APPLICATION(100, "application"),
    LOCAL_ATTACH(101, "local attach"),
    REMOTE_ATTACH(102, "remote attach"),
    REMOTE(103, "remote"),
    OFFLINE(104, "offline"),
    REDISTRIBUTED(105, "redistributed");

    private final int code;
    private final String displayName;

    SessionType(int code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans the constants in declaration order; a code that no constant carries, such as 99,
     * throws IllegalArgumentException instead of returning null.
     */
    public static SessionType fromCode(int code) {
        for (SessionType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown session type " + code);
    }

    @Override
    public String toString() {
        return displayName;
    }
}
