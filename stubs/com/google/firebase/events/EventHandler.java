/*
 * Stand-in for com.google.firebase.events.EventHandler (firebase-common, not served).
 */
package com.google.firebase.events;

public interface EventHandler<T> {
    void a(Event<T> event);
}
