/*
 * Event carrying one notification together with the object that delivered it, as passed to a
 * NotificationListener.
 */
package com.zendeno.core.comm.listeners;

import com.zendeno.core.comm.notifications.Notification;

import java.util.EventObject;

public class NotificationEvent extends EventObject {
    private final Notification notification;

    /**
     * EventObject throws IllegalArgumentException for a null source.
     */
    public NotificationEvent(Object source, Notification notification) {
        super(source);
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }
}
