/*
 * Stand-in for com.google.firebase.events.Event (firebase-common, not served): a payload of one
 * type; a() is its type (the key subscribers are registered under), b() the payload.
 */
package com.google.firebase.events;

public class Event<T> {

    private final Class<T> type;
    private final T payload;

    public Event(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    public Class<T> a() {
        return type;
    }

    public T b() {
        return payload;
    }
}
