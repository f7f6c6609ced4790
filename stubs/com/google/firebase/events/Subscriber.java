/*
 * Stand-in for com.google.firebase.events.Subscriber (firebase-common, not served).
 */
package com.google.firebase.events;

import java.util.concurrent.Executor;

public interface Subscriber {
    <T> void a(Class<T> type, Executor executor, EventHandler<? super T> handler);

    <T> void a(Class<T> type, EventHandler<? super T> handler);
}
