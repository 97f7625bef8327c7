/*
 * fromCode maps a stored code back to a flag by searching all four constants.
 */
package com.zendeno.core.settings.types;

import java.util.EnumSet;
import java.util.List;

/**
 * Kinds of asynchronous execution the tracking interceptor follows; the code is what is stored.
 */
public enum TrackingFlag {
    EXECUTORS(1),
    AWT(2),
    SWT(3),
    KOTLIN_COROUTINES(4);

    public static TrackingFlag fromCode(int code) {
        for (TrackingFlag flag : values()) {
            if (flag.code == code) {
                return flag;
            }
        }
        // Codes outside 1 to 4 are rejected.
        throw new IllegalArgumentException("unknown tracking flag code " + code);
    }

    public static EnumSet<TrackingFlag> toEnumSet(List<TrackingFlag> flags) {
        // An empty list gives an empty set, and repeated flags collapse into one entry.
        EnumSet<TrackingFlag> result = EnumSet.noneOf(TrackingFlag.class);
        result.addAll(flags);
        return result;
    }

    private final int code;

    TrackingFlag(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
