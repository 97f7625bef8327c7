package com.zendeno.shared;

import com.zendeno.core.model.MethodInfo;

/**
 * Where the source of a method is: its class and method name.
 */
public record SourceInfo(String className, String methodName) {

    public static SourceInfo of(MethodInfo method) {
        // Takes the two names at call time; later changes to the method are not seen here.
        return new SourceInfo(method.getClassName(), method.getMethodName());
    }
}
