/*
 * Singleton fan-out point that passes version-check outcomes to listeners. dispatchResult delivers
 * a parsed VersionInfo, and notifyListeners is called from VersionCheckTask when a check throws.
 * Both call the keyed listeners first, then those added through addListener, on the calling
 * thread, which for those calls is a pool thread.
 */
package com.evvevik.notify;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.evvevik.observer.VersionListener;
import com.evvevik.update.model.VersionInfo;

public class VersionNotifier
{
	private static final VersionNotifier instance = new VersionNotifier();

	// Fields
	private ConcurrentHashMap<Byte, VersionListener> keyedListeners = null;
	/**
	 * Backed by a ConcurrentHashMap, so iterating while another thread adds or removes does not
	 * throw ConcurrentModificationException; adding the same listener twice stores it once, and a
	 * null listener is rejected with NullPointerException.
	 */
	private Set<VersionListener> listeners = null;


	// Getters
	public static final VersionNotifier getInstance()
	{
		return instance;
	}


	// Private Constructor
	private VersionNotifier()
	{
		keyedListeners = new ConcurrentHashMap<Byte, VersionListener>();
		listeners = Collections.newSetFromMap(new ConcurrentHashMap<VersionListener, Boolean>());
	}


	public void addListener(VersionListener listener)
	{
		listeners.add(listener);
	}


	public void removeListener(VersionListener listener)
	{
		listeners.remove(listener);
	}


	public void dispatchResult(VersionInfo info)
	{
		for(Byte b: keyedListeners.keySet())
		{
			keyedListeners.get(b).onParserResult(info);
		}

		for(VersionListener l: listeners)
		{
			l.onParserResult(info);
		}
	}


	public void notifyListeners()
	{
		for(Byte b: keyedListeners.keySet())
		{
			keyedListeners.get(b).onUpdate();
		}

		for(VersionListener l: listeners)
		{
			l.onUpdate();
		}
	}
}
