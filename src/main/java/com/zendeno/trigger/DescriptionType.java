/*
 * Chooses whether a trigger shows a generated description or one typed by the user;
 * Trigger.getDescription switches on it.
 */
package com.zendeno.trigger;

import com.welneria.framework.config.KeyedEnum;
import com.zendeno.config.ConfigMessages;

public enum DescriptionType implements KeyedEnum {

    /**
     * The second argument is the key returned by getKey, kept apart from the localized label that
     * toString shows.
     */
    AUTOMATIC(ConfigMessages.get("description.type.automatic.radio"), "automatic"),
    MANUAL(ConfigMessages.get("description.type.manual.radio"), "manual");

    private final String label;
    private final String key;

    DescriptionType(String label, String key) {
        this.label = label;
        this.key = key;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public String getKey() {
        return key;
    }

    public DescriptionType[] all() {
        return values();
    }

    @Override
    public Enum[] getEnumValues() {
        return all();
    }
}
