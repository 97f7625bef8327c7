/*
 * fromCode and fromCodeOrDefault search the constants for a code. No constant has code 4, so
 * fromCode(4) throws, while fromCodeOrDefault(4, ALL) returns ALL.
 */
package com.zendeno.core.settings.types;

import com.zendeno.agent.probe.structures.Measurement;

/**
 * Thread states whose time is measured; the code is what is stored. Their counts are samples.
 */
public enum ExceptionalTimeType implements Measurement {
    ALL(0),
    RUNNING(1),
    WAITING(2),
    BLOCKED(3),
    NET_IO(5);

    public static ExceptionalTimeType fromCode(int code) {
        for (ExceptionalTimeType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // An unknown stored code fails here instead of mapping to some state.
        throw new IllegalArgumentException("unknown thread state code " + code);
    }

    public static ExceptionalTimeType fromCodeOrDefault(int code, ExceptionalTimeType defaultValue) {
        for (ExceptionalTimeType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return defaultValue;
    }

    private final int code;

    ExceptionalTimeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getName() {
        // The constant's name, for example "NET_IO", is what Measurement reports.
        return name();
    }

    @Override
    public boolean isInvocationBased() {
        return false;
    }
}
