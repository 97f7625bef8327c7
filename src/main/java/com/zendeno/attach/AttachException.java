package com.zendeno.attach;

/**
 * Attaching to a JVM failed.
 */
public class AttachException extends Exception {
    /**
     * The base of failed and timed-out attaches; catching it covers both.
     */
    public AttachException(String message) {
        super(message);
    }
}
