package com.welneria.framework.model;

/**
 * A failed validation: the text for the user and the key of the property that is wrong.
 */
public record ValidationMessage(String message, String key) {
}
