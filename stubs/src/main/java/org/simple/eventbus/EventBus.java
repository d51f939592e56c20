/*
 * Stand-in for org.simple.eventbus.EventBus (not served): a small working replacement with the members
 * the app calls. It keeps the registered subscribers; the app posts no events, so none are delivered.
 */
package org.simple.eventbus;

import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Object> subscribers = new ArrayList<Object>();
    private final List<Object> stickySubscribers = new ArrayList<Object>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber != null && !subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public synchronized void registerSticky(Object subscriber) {
        if (subscriber != null && !stickySubscribers.contains(subscriber)) stickySubscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
        stickySubscribers.remove(subscriber);
    }
}
