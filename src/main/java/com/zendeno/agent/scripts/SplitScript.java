package com.zendeno.agent.scripts;

import java.util.Map;

/**
 * A compiled split script: returns the name of the split segment for a call, or null for none.
 */
public interface SplitScript {
    /**
     * Takes one selected argument with all parameters alongside.
     */
    String enter(Map<Object, Object> context, Class<?> clazz, Object arg, Object[] allParams);

    /**
     * Takes up to six arguments directly instead of in an array.
     */
    String enter(Map<Object, Object> context, Class<?> clazz, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5);
}
