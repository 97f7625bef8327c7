package com.zendeno.attach;

/**
 * The attach tool did not finish in time.
 */
public class AttachTimeoutException extends AttachException {
    public AttachTimeoutException(String message) {
        super(message);
    }
}
