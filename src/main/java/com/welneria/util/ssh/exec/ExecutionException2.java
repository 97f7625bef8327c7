package com.welneria.util.ssh.exec;

/**
 * A remote command could not be run at all, as opposed to running and failing.
 */
public class ExecutionException2 extends RuntimeException {
    public ExecutionException2(String message, Throwable cause) {
        super(message, cause);
    }
}
