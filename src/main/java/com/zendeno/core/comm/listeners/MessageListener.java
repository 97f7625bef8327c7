package com.zendeno.core.comm.listeners;

/**
 * Receives the agent's messages of the class it was added for, on the agent connection's thread.
 */
public interface MessageListener {
    /**
     * Called once per fired message; every listener gets the same event.
     */
    void onTelemetryEvent(MessageEvent event);
}
