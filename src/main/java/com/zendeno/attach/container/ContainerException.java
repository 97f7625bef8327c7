package com.zendeno.attach.container;

/**
 * A container could not be used for attaching.
 */
public class ContainerException extends Exception {
    /**
     * The message is kept as given; no cause is attached.
     */
    public ContainerException(String message) {
        super(message);
    }
}
