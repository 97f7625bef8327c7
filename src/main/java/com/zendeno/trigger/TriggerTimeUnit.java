/*
 * Enumerates the units for trigger durations, each with a short stored code and a localized label
 * used as its string form.
 */
package com.zendeno.trigger;

import com.welneria.framework.model.CodedEnum;
import com.zendeno.config.ConfigMessages;

/**
 * Time units for trigger durations.
 */
public enum TriggerTimeUnit implements CodedEnum {
    SECONDS("s", ConfigMessages.get("trigger.time.unit.seconds")),
    MINUTES("m", ConfigMessages.get("trigger.time.unit.minutes")),
    HOURS("h", ConfigMessages.get("trigger.time.unit.hours"));

    /**
     * Scans the constants in order and returns the one whose code equals the input, e.g. "m" gives
     * MINUTES; an unknown code such as "d", or null, gives defaultValue.
     */
    public static TriggerTimeUnit fromCode(String code, TriggerTimeUnit defaultValue) {
        for (TriggerTimeUnit unit : values()) {
            if (unit.getCode().equals(code)) {
                return unit;
            }
        }
        return defaultValue;
    }

    private final String code;
    private final String label;

    TriggerTimeUnit(String code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String getCode() {
        return code;
    }

    public TriggerTimeUnit[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public Enum[] getEnumValues() {
        return this.getValues();
    }
}
