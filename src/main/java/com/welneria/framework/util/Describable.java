package com.welneria.framework.util;

/**
 * Something with a description for the user, longer than its label.
 */
public interface Describable {
    /**
     * Text for the user, longer than the item's label.
     */
    String getDescription();
}
