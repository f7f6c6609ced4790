/*
 * Keeps one ImageListener per byte tag and forwards each ready bitmap to all of them; every
 * method, including getInstance's lazy creation, is synchronized, so registering or unregistering
 * waits until a notification pass has finished.
 */
package com.evvevik.chart.dispatch2;

import android.graphics.Bitmap;

import com.evvevik.chart.listener2.ImageListener;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ImageListenerRegistry {
	private static ImageListenerRegistry instance = null;
	private ConcurrentHashMap<Byte, ImageListener> listeners = null;

	private ImageListenerRegistry() {
		listeners = new ConcurrentHashMap<Byte, ImageListener>();
	}

	public static synchronized ImageListenerRegistry getInstance() {
		if (instance == null) {
			instance = new ImageListenerRegistry();
		}
		return instance;
	}

	public synchronized void register(final Byte tag, final ImageListener listener) {
		listeners.put(tag, listener);
	}

	public synchronized void unregister(final Byte tag) {
		listeners.remove(tag);
	}

	/**
	 * Listeners run on the caller's thread while the lock is held; one that throws stops delivery
	 * to the rest.
	 */
	public synchronized void notifyImageReady(byte kind, byte pageId, final String imgKey, final Bitmap image) {
		for (Iterator<Byte> keyIterator = listeners.keySet().iterator(); keyIterator.hasNext();) {
			listeners.get(keyIterator.next()).onImageReady(kind, pageId, imgKey, image);
		}
	}

}
