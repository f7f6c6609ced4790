/*
 * Fans out three kinds of selection event to listeners held by one shared instance: a selected
 * item, a deselected item, and a selected range. Each notify method holds the instance lock while
 * it walks first the byte-keyed map and then the listener set. This means a notification never
 * interleaves with addListener or removeListener. Callbacks run on the caller's thread while that
 * lock is held.
 */
package com.evvevik.dispatch4;

import com.evvevik.listener3.SelectionListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventDispatcher
{
	/**
	 * Built when the class initializes, so getInstance never returns null.
	 */
	private static EventDispatcher instance = new EventDispatcher();
	
	private ConcurrentHashMap<Byte, SelectionListener> keyedListeners = null;
	/**
	 * The set is backed by a ConcurrentHashMap, so a callback that removes a listener on the same
	 * thread does not break the loop iterating over it.
	 */
	private Set<SelectionListener> listeners = null;  
	
	private EventDispatcher()
	{
		keyedListeners = new ConcurrentHashMap<Byte, SelectionListener>();
		listeners = Collections.newSetFromMap(new ConcurrentHashMap<SelectionListener, Boolean>());
	}

	public static EventDispatcher getInstance()
	{
		return instance;
	}
	
	public synchronized void addListener(SelectionListener listener)
	{
		listeners.add(listener);
	}
	
	public synchronized void removeListener(SelectionListener listener)
	{
		listeners.remove(listener);
	}
	
	public void notifyEvent(final int position)
	{
		synchronized(this)
		{
			for(Byte key : keyedListeners.keySet())
			{
				keyedListeners.get(key).onItemSelected(position);
			}
			
			for(SelectionListener listener : listeners)
			{
				listener.onItemSelected(position);
			}
		}
	}
	
	public void notifyStatus(final int position)
	{
		synchronized(this)
		{
			for(Byte key : keyedListeners.keySet())
			{
				keyedListeners.get(key).onItemDeselected(position);
			}
			
			for(SelectionListener listener : listeners)
			{
				listener.onItemDeselected(position);
			}
		}
	}
	
	/**
	 * start and end reach every listener unchanged; their order is not checked here.
	 */
	public void notifyRange(final int start, final int end)
	{
		synchronized(this)
		{
			for(Byte key : keyedListeners.keySet())
			{
				keyedListeners.get(key).onRangeSelected(start, end);
			}
			
			for(SelectionListener listener : listeners)
			{
				listener.onRangeSelected(start, end);
			}
		}
	}
}
