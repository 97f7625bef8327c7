/*
 * Lists the three choices for primitive data recording, each with a stored code, a localized label
 * used as its string form, and a description that only DEFAULT has; TRUE and FALSE return null
 * from getDescription.
 */
package com.zendeno.action;

import com.welneria.framework.model.CodedEnum;
import com.welneria.framework.util.Describable;
import com.zendeno.config.ConfigMessages;

/**
 * UI options for primitive data recording.
 */
public enum PrimitiveDataMode implements Describable, CodedEnum {
    DEFAULT("default", ConfigMessages.get("primitive.data.recording.default.radio"),
            ConfigMessages.getHtml("primitive.data.recording.default", "Primitive data recording will be performed depending on the type of the JVM.<p>For IBM JVMs, it is off by default, because the overhead of primitive data recording is high. For all other JVMs, it is on by default, including Oracle HotSpot JVMs.</p>")),
    TRUE("true", ConfigMessages.get("primitive.data.recording.true.radio"), null),
    FALSE("false", ConfigMessages.get("primitive.data.recording.false.radio"), null),;

    private final String code;
    private final String label;
    private final String description;

    PrimitiveDataMode(String code, String label, String description) {
        this.code = code;
        this.label = label;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    /**
     * values() returns a new array on every call, so callers may change the result without
     * touching the enum.
     */
    public PrimitiveDataMode[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Enum[] getEnumValues() {
        // Hands the same constants out as raw Enum[] to satisfy CodedEnum.
        return getValues();
    }
}
