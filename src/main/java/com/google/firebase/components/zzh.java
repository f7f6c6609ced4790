/*
 * Event bus that keeps handlers for each class key, each handler with its own executor, and runs
 * them when an event arrives. Events published before the first a() call are queued; a() then
 * replays them once and switches publishing to direct dispatch. Registration and the handler
 * lookup synchronize on this instance, but handlers run on their executors outside the lock. The
 * map key for an event comes from event.a().
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class zzh implements Publisher, Subscriber {
	/**
	 * The queue check runs under the lock, but dispatch happens outside it, so a handler's
	 * executor never runs while this monitor is held. A second registration of the same handler
	 * replaces its executor rather than adding another.
	 */
	public void a(Event<?> event) {
		Preconditions.a(event);
		synchronized (this) {
			if (this.b != null) {
				this.b.add(event);
				return;
			}
		}
		for (Map.Entry<EventHandler<Object>, Executor> entry : b(event)) {
			entry.getValue().execute(() -> ((EventHandler) entry.getKey()).a(event));
		}
	}

	private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> b(Event<?> event) {
		Map map;
		map = (Map) this.a.get(event.a());
		// Returns the live entry set of a ConcurrentHashMap, so dispatch can iterate it while
		// other threads register handlers.
		return map == null ? Collections.emptySet() : map.entrySet();
	}

	@Override
	public synchronized <T> void a(Class<T> cls, Executor executor, EventHandler<? super T> handler) {
		Preconditions.a(cls);
		Preconditions.a(handler);
		Preconditions.a(executor);
		if (!this.a.containsKey(cls)) {
			this.a.put(cls, new ConcurrentHashMap());
		}
		((ConcurrentHashMap) this.a.get(cls)).put(handler, executor);
	}

	@Override
	public <T> void a(Class<T> cls, EventHandler<? super T> handler) {
		// Uses the executor given to the constructor.
		a(cls, this.c, handler);
	}

	/**
	 * Handlers grouped by class key, each mapped to the executor that runs it. The outer HashMap
	 * is used only under this instance's lock.
	 */
	private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> a = new HashMap();
	// events published before the queue is flushed; null once flushed
	private Queue<Event<?>> b = new ArrayDeque();
	private final Executor c;

	zzh(Executor executor) {
		this.c = executor;
	}

	/**
	 * The queue is detached and set to null under the lock, so replayed events go through direct
	 * dispatch instead of being queued again. Any later call finds null and does nothing.
	 */
	final void a() {
		Queue queue = null;
		synchronized (this) {
			if (this.b != null) {
				queue = this.b;
				this.b = null;
			}
		}
		if (queue != null) {
			Iterator it = queue.iterator();
			while (it.hasNext()) {
				a((Event) it.next());
			}
		}
	}
}
