package com.zendeno.core.comm.messages;

/**
 * Data that the profiled JVM's agent sends on its own, handed to the session's message listeners.
 */
public interface Message {
}
