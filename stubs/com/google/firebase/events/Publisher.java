/*
 * Stand-in for com.google.firebase.events.Publisher (firebase-common, not served).
 */
package com.google.firebase.events;

public interface Publisher {
    void a(Event<?> event);
}
