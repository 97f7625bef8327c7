package com.welneria.framework.config;

/**
 * An enum whose constants are stored in the config under a key instead of their names.
 */
public interface KeyedEnum {
    /**
     * Written instead of the name. readEnum takes the first constant whose key matches, so keys
     * should differ within the enum.
     */
    String getKey();

    Enum[] getEnumValues();
}
