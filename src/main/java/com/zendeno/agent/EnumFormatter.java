/*
 * Turns an enum constant of type E into its display string.
 */
package com.zendeno.agent;

public interface EnumFormatter<E extends Enum<E>> {
    String toString(E value);
}
