package com.zendeno.agent;

/**
 * The thread manager of the native agent that probes report to.
 */
public interface ProbeThreadManager {
    void enterSpecialMethod(long methodId, int instrumentationIndex, boolean split, boolean inverted);

    /**
     * Reports leaving an intercepted method together with its return value.
     */
    void exitInterceptionMethod(long methodId, Object returnValue);
}
