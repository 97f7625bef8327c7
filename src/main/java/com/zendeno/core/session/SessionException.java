package com.zendeno.core.session;

/**
 * A snapshot can't answer a request, for example because it has no data of the kind asked for.
 */
public class SessionException extends Exception {
    /**
     * Keeps only a message, with no cause.
     */
    public SessionException(String message) {
        super(message);
    }
}
