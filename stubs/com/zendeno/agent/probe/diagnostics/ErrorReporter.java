/*
 * Stand-in for the native profiling agent's error reporting: errors go to standard error.
 */
package com.zendeno.agent.probe.diagnostics;

public class ErrorReporter {
    public static void report(Throwable throwable) {
        throwable.printStackTrace();
    }
}
