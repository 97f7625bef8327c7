package com.zendeno.attach.remote.command;

/**
 * The native launcher that runs commands as another user could not be used.
 */
public class NativeLoadException extends Exception {
    /**
     * Carries no cause; the message alone explains the failure.
     */
    public NativeLoadException(String message) {
        super(message);
    }
}
