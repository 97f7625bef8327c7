package com.welneria.framework.naming;

/**
 * An item with a name that the user can change.
 */
public interface Nameable {
    String getName();

    /**
     * UniqueNames.makeUnique calls this even when the name stays the same.
     */
    void setName(String name);
}
