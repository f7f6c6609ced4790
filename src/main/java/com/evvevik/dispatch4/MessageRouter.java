/*
 * Routes parsed server messages to listener groups held by one shared instance. News sources go to
 * byte-keyed news listeners, responses to response listeners, server info to keyed and unkeyed
 * data listeners, and status updates to quote update listeners. Every dispatch method takes the
 * instance lock, as do register, unregister, addHandler and removeHandler, so a registration
 * change waits until any running dispatch ends. dispatchQuote records the last update time on
 * Session before any handler runs.
 */
package com.evvevik.dispatch4;

import com.evvevik.callback.NewsListener;
import com.evvevik.listener3.DataListener;
import com.evvevik.listener3.QuoteUpdateListener;
import com.evvevik.listener3.ResponseListener;
import com.evvevik.news.NewsSource;
import com.evvevik.request.parse.IdMapParser;
import com.evvevik.request.parse.ServerInfoParser;
import com.evvevik.request.parse.StatusParser;
import com.evvevik.session5.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MessageRouter
{
	private static final MessageRouter instance = new MessageRouter();
	
	private ConcurrentHashMap<Byte, NewsListener> keyedListeners = null;
	private ConcurrentHashMap<Byte, Object> keyedTokens = null;
	private ConcurrentHashMap<Byte, DataListener> keyedHandlers = null;
	
	private Set<QuoteUpdateListener> tickListeners = null;
	private Set<DataListener> handlers = null;
	private Set<ResponseListener> eventListeners = null;

	private MessageRouter()
	{
		keyedListeners = new ConcurrentHashMap<Byte, NewsListener>();
		keyedTokens = new ConcurrentHashMap<Byte, Object>();
		keyedHandlers = new ConcurrentHashMap<Byte, DataListener>();
		
		tickListeners = Collections.newSetFromMap(new ConcurrentHashMap<QuoteUpdateListener, Boolean>());
		handlers = Collections.newSetFromMap(new ConcurrentHashMap<DataListener, Boolean>());
		eventListeners = Collections.newSetFromMap(new ConcurrentHashMap<ResponseListener, Boolean>());
	}
	
	public static final MessageRouter getInstance()
	{
		return instance;
	}
	
	/**
	 * The map holds one listener per key, so registering again with a key replaces the earlier
	 * listener.
	 */
	public synchronized void register(Byte key, NewsListener listener)
	{
		keyedListeners.put(key, listener);
	}
	
	public synchronized void unregister(Byte key)
	{
		keyedListeners.remove(key);
	}
	
	public synchronized void addHandler(DataListener handler)
	{
		handlers.add(handler);
	}
	
	public synchronized void removeHandler(DataListener handler)
	{
		handlers.remove(handler);
	}
	
	public void dispatchEvent(final IdMapParser id)
	{
		synchronized(this)
		{
			for (ResponseListener listener : eventListeners)
			{
				listener.onResponse(id);
			}
		}
	}
	
	public void notifySymbols(final ArrayList<NewsSource> symbols)
	{
		synchronized(this)
		{
			// SessionManager.onNewsReceived, called from here, unregisters its own key during the
			// callback. The reentrant lock lets that call through, and the concurrent map lets the
			// loop continue.
			for(Byte key : keyedListeners.keySet())
			{
				keyedListeners.get(key).onNewsReceived(symbols);
			}
		}
	}
	
	public void dispatchQuote(ServerInfoParser info)
	{
		synchronized(this)
		{
			// A missing or empty time string falls back to the local clock. For example, "1500" is
			// stored as 1500. A non-numeric string makes Long.valueOf throw NumberFormatException
			// before any handler is called.
			if (info.getTimeMillis() != null && info.getTimeMillis().length() > 0)
			{
				Session.getInstance().setLastUpdateTime(Long.valueOf(info.getTimeMillis()).longValue());
			}
			else
			{
				Session.getInstance().setLastUpdateTime(System.currentTimeMillis());
			}
			
			// Keyed handlers are notified before the unkeyed set.
			for(Byte key : keyedHandlers.keySet())
			{
				keyedHandlers.get(key).onData(info);
			}
			
			for (DataListener handler : handlers)
			{
				handler.onData(info);
			}
		}
	}
	
	public void dispatchTick(StatusParser status)
	{
		synchronized (this)
		{
			for (QuoteUpdateListener listener : tickListeners)
			{
				listener.onQuoteUpdate(status);
			}
		}
	}
}
