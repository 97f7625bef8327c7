package com.zendeno.attach;

/**
 * The JVM was attached to, but the profiling agent did not load in it.
 */
public class AgentLoadException extends Exception {
    /**
     * Thrown by ShellPaths.attach when jpenable exits with code 2.
     */
    public AgentLoadException(String message) {
        super(message);
    }
}
