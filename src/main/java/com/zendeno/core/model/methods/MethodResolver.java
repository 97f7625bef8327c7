package com.zendeno.core.model.methods;

import com.zendeno.core.model.MethodInfo;

/**
 * Looks up the methods of a call tree by their id.
 */
public interface MethodResolver {
    /**
     * The method with the id, null if it is unknown.
     */
    MethodInfo getMethodInfo(long id);
}
