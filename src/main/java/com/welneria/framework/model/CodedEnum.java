package com.welneria.framework.model;

/**
 * An enum whose constants are stored under a short code instead of their names.
 */
public interface CodedEnum {
    /**
     * The short code stored in place of the constant's name.
     */
    String getCode();

    Enum[] getEnumValues();
}
