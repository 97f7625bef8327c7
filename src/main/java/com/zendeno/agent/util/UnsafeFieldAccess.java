/*
 * Gets the sun.misc.Unsafe instance once, through its private static field, and then offers field
 * offsets and raw long reads at an offset within an object.
 */
package com.zendeno.agent.util;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Reads fields by offset, also where reflection is not allowed.
 */
public class UnsafeFieldAccess {
    private static final Unsafe unsafe;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            unsafe = (Unsafe)field.get(null);
        } catch (ReflectiveOperationException e) {
            // This fails class initialization, so every later use of this class fails as well.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static long objectFieldOffset(Field field) {
        return unsafe.objectFieldOffset(field);
    }

    public static long getLong(Object object, long offset) {
        return unsafe.getLong(object, offset);
    }
}
