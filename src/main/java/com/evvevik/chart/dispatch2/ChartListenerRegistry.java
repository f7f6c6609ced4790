/*
 * Keeps one ChartListener per byte tag in a concurrent map and fans start, progress and completion
 * events out to every registered listener on the calling thread, in the map's unspecified
 * iteration order.
 */
package com.evvevik.chart.dispatch2;

import com.evvevik.chart.listener2.ChartListener;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ChartListenerRegistry {
	private final static ChartListenerRegistry instance = new ChartListenerRegistry();
	private ConcurrentHashMap<Byte, ChartListener> listeners = null;

	private ChartListenerRegistry() {
		listeners = new ConcurrentHashMap<Byte, ChartListener>();
	}

	public static ChartListenerRegistry getInstance() {
		return instance;
	}

	/**
	 * Registering under a tag already in use replaces the earlier listener; ConcurrentHashMap
	 * rejects a null tag or listener with NullPointerException.
	 */
	public void register(final Byte tag, final ChartListener listener) {
		listeners.put(tag, listener);
	}

	public void unregister(final Byte tag) {
		listeners.remove(tag);
	}

	/**
	 * Iterates concurrent map values, so there is no locking. An exception thrown by one listener
	 * stops delivery to the ones after it.
	 */
	public void notifyStart() {
		for (Iterator<ChartListener> valueIterator = listeners.values().iterator(); valueIterator.hasNext();) {
			valueIterator.next().onStart();
		}
	}

	public void notifyComplete() {
		for (Iterator<ChartListener> valueIterator = listeners.values().iterator(); valueIterator.hasNext();) {
			valueIterator.next().onComplete();
		}
	}

	/**
	 * The progress value is forwarded unchanged to each listener.
	 */
	public void notifyProgress(int progress) {
		for (Iterator<ChartListener> valueIterator = listeners.values().iterator(); valueIterator.hasNext();) {
			valueIterator.next().onProgress(progress);
		}
	}
}
