package com.welneria.framework.gui.util;

/**
 * Gives a value each time it is asked.
 */
public interface ValueProvider<T> {
    T get();
}
