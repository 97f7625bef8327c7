package com.zendeno.core.comm.listeners;

/**
 * Told of the notifications of the class it listens for, on the thread that received them.
 */
public interface NotificationListener {
    /**
     * Gets the event carrying the notification and the object that fired it.
     */
    void notificationReceived(NotificationEvent event);
}
