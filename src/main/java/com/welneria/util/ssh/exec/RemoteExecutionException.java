package com.welneria.util.ssh.exec;

/**
 * A remote command could not be run at all, as opposed to running and failing.
 */
public class RemoteExecutionException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public RemoteExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
