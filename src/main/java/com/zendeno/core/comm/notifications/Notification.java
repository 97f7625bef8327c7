package com.zendeno.core.comm.notifications;

/**
 * Data that a session pushes to the views listening for its class.
 */
public interface Notification {
}
