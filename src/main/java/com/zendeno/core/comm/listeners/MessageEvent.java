package com.zendeno.core.comm.listeners;

import com.zendeno.core.comm.messages.Message;

/**
 * A message from the profiled JVM's agent, as it reaches a message listener.
 */
public class MessageEvent {
    /**
     * Listeners get the very message instance that was fired, not a copy.
     */
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
