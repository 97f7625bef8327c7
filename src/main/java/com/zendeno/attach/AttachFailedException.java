package com.zendeno.attach;

/**
 * The JVM could not be attached to: it has exited or refuses attach.
 */
public class AttachFailedException extends AttachException {
    /**
     * Thrown for jpenable exit code 1 and when no agent may be loaded.
     */
    public AttachFailedException(String message) {
        super(message);
    }
}
