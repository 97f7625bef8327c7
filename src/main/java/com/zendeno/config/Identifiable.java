package com.zendeno.config;

import com.welneria.framework.naming.Nameable;

/**
 * A named item with a fixed id; T is the type of the items it holds.
 */
public interface Identifiable<T> extends Nameable {
    /**
     * The id stays fixed, unlike the name from Nameable.
     */
    String getId();
}
