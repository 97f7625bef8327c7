package com.zendeno.agent.util.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InaccessibleObjectException;

/**
 * InaccessibleObjectException is unchecked, so without this conversion a caller that handles only
 * SecurityException would miss a package its module does not open.
 */
public class AccessibilityHelper {
    /**
     * Throws SecurityException where the object may not be made accessible, also where a module
     * does not open its package.
     */
    public static void setAccessible(AccessibleObject object, boolean flag) {
        try {
            object.setAccessible(flag);
        } catch (InaccessibleObjectException e) {
            // The module refusal is kept as the cause.
            throw new SecurityException(e);
        }
    }
}
