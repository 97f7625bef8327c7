package com.zendeno.agent.scripts;

import java.util.Map;

/**
 * A compiled interceptor script: the user's three scripts are the bodies of these methods, called
 * when the intercepted method is entered, returns, or throws. The object is the instance the
 * method was called on, or null for a static method.
 */
public interface MethodInterceptor {
    /**
     * The context map lets enter keep values that exit or exceptionExit read later.
     */
    void enter(Map<Object, Object> scriptContext, Object object, Object[] parameters);

    void exit(Map<Object, Object> scriptContext, Object object, Object returnValue);

    void exceptionExit(Map<Object, Object> scriptContext, Object object, Throwable throwable);
}
