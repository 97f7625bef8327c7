/*
 * Routes each agent message to the listeners added for its exact runtime class; add and fire may
 * run on different threads, since both the map and each listener list are concurrent collections.
 */
package com.zendeno.core.comm.listeners;

import com.zendeno.core.comm.messages.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message listeners of a session by the class of the messages they receive.
 */
public class MessageListeners {
    private final Map<Class<? extends Message>, List<MessageListener>> listeners = new ConcurrentHashMap<>();

    public void add(Class<? extends Message> messageClass, MessageListener listener) {
        listeners.computeIfAbsent(messageClass, c -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void fire(Message message) {
        MessageEvent event = new MessageEvent(message);
        // The lookup uses getClass, so a listener registered for a superclass receives nothing; a
        // class without listeners yields an empty list.
        for (MessageListener listener : listeners.getOrDefault(message.getClass(), List.of())) {
            listener.onTelemetryEvent(event);
        }
    }
}
