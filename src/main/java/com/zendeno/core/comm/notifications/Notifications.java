package com.zendeno.core.comm.notifications;

import com.zendeno.core.comm.listeners.NotificationEvent;
import com.zendeno.core.comm.listeners.NotificationListener;
import com.zendeno.core.session.SessionConnection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The notifications of a session, handed to the listeners of their class.
 */
public class Notifications {
    private final SessionConnection connection;
    /**
     * The lists are copy-on-write, so fire can iterate one while another thread adds a listener.
     */
    private final Map<Class<? extends Notification>, List<NotificationListener>> listeners = new ConcurrentHashMap<>();

    public Notifications(SessionConnection connection) {
        this.connection = connection;
    }

    public void addListener(Class<? extends Notification> notificationClass, NotificationListener listener) {
        // computeIfAbsent creates a class's list at most once, even when two threads add at the
        // same time. Adding one listener twice makes it get each notification twice.
        listeners.computeIfAbsent(notificationClass, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void fire(Notification notification) {
        NotificationEvent event = new NotificationEvent(this, notification);
        // The lookup uses the exact runtime class, so a listener added for MonitorNotification
        // never gets a CurrentMonitorsNotification. A class with no listeners is dropped.
        listeners.getOrDefault(notification.getClass(), List.of()).forEach(listener -> listener.notificationReceived(event));
    }

    /**
     * Whether the session has a profiled JVM to send notifications, false for a snapshot.
     */
    public boolean isConnected() {
        return connection.getAgent() != null;
    }

    /**
     * Whether the profiled JVM is still connected.
     */
    public boolean isLive() {
        return connection.isLive();
    }
}
