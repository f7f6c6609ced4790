package com.evvevik.p.dispatch;

import com.evvevik.p.b.b.parser.StockDescriptionParser;
import com.evvevik.api.core.request.parser.StockListParser;
import com.evvevik.p.b.b.parser.StockMapParser;
import com.evvevik.p.b.b.parser.StockStatusParser;
import com.evvevik.p.b.b.parser.StockTagListParser;
import com.evvevik.p.b.b.parser.StockTagParser;
import com.evvevik.p.b.b.parser.TagIdStatusParser;
import com.evvevik.p.b.b.parser.TagListParser;
import com.evvevik.p.b.b.parser.TagStatusParser;
import com.evvevik.p.b.b.parser.WatchlistParser;
import com.evvevik.api.core.visitor.StockDescriptionListener;
import com.evvevik.api.core.visitor.StockListListener;
import com.evvevik.api.core.visitor.StockMapListener;
import com.evvevik.api.core.visitor.StockStatusListener;
import com.evvevik.api.core.visitor.StockTagListListener;
import com.evvevik.api.core.visitor.StockTagListener;
import com.evvevik.api.core.visitor.TagIdStatusListener;
import com.evvevik.api.core.visitor.TagListListener;
import com.evvevik.api.core.visitor.TagStatusListener;
import com.evvevik.api.core.visitor.WatchlistListener;
import com.evvevik.feed.xml.PageDetailHandler;
import com.evvevik.feed.xml.PageListHandler;
import com.evvevik.feed.xml.ResultCodeHandler;
import com.evvevik.api.event.handler.StockListHandler;
import com.evvevik.feed.xml.WidgetListHandler;
import com.evvevik.p.listener.MessageListener;
import com.evvevik.p.listener.OrderListener;
import com.evvevik.p.listener.QuoteListener;
import com.evvevik.p.listener.StatusListener;
import com.evvevik.p.listener.TradeListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that passes each parsed result to the listeners registered for its type, one
 * collection per type.
 */
public class EventDispatcher {
	private static EventDispatcher instance = new EventDispatcher();
	public static EventDispatcher getInstance() { return instance; }
	
	/**
	 * Byte-keyed maps hold at most one listener per key; a later put under the same key replaces
	 * the earlier one.
	 */
	private ConcurrentHashMap<Byte,MessageListener> messageListeners = null;
	private ConcurrentHashMap<Byte,StatusListener> statusListeners = null;
	private ConcurrentHashMap<Byte,QuoteListener> quoteListeners = null;
	private ConcurrentHashMap<Byte,TradeListener> tradeListeners = null;
	private ConcurrentHashMap<Byte,OrderListener> orderListeners = null;
	private Set<StockListListener> depthListeners = null;
	private Set<StockDescriptionListener> accountListeners = null;
	private Set<StockStatusListener> chartListeners = null;
	private Set<StockMapListener> logListeners = null;
	private Set<TagListListener> pingListeners = null;
	private Set<WatchlistListener> sessionListeners = null;
	private Set<TagStatusListener> balanceListeners = null;
	private Set<TagIdStatusListener> fillListeners = null;
	private Set<StockTagListener> alertListeners = null;
	private Set<StockTagListListener> errorListeners = null;
	
	private EventDispatcher() {
		messageListeners = new ConcurrentHashMap<Byte,MessageListener>();
		statusListeners = new ConcurrentHashMap<Byte,StatusListener>();
		quoteListeners = new ConcurrentHashMap<Byte,QuoteListener>();
		tradeListeners = new ConcurrentHashMap<Byte,TradeListener>();
		orderListeners = new ConcurrentHashMap<Byte,OrderListener>();
		// Sets backed by ConcurrentHashMap: adding the same listener twice keeps one entry, and
		// adding null throws NullPointerException.
		depthListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockListListener, Boolean>());
		accountListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockDescriptionListener, Boolean>());
		chartListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockStatusListener, Boolean>());
		logListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockMapListener, Boolean>());
		pingListeners = Collections.newSetFromMap(new ConcurrentHashMap<TagListListener, Boolean>());
		sessionListeners = Collections.newSetFromMap(new ConcurrentHashMap<WatchlistListener, Boolean>());
		balanceListeners = Collections.newSetFromMap(new ConcurrentHashMap<TagStatusListener, Boolean>());
		fillListeners = Collections.newSetFromMap(new ConcurrentHashMap<TagIdStatusListener, Boolean>());
		alertListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockTagListener, Boolean>());
		errorListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockTagListListener, Boolean>());
	}
	
	/**
	 * Registration and removal take the dispatcher lock, so they wait until any dispatch in
	 * progress has finished.
	 */
	public synchronized void addError(StockTagListListener v) {
		errorListeners.add(v);
	}
	
	public synchronized void removeError(StockTagListListener v) {
		errorListeners.remove(v);
	}
	
	public synchronized void addAlert(StockTagListener v) {
		alertListeners.add(v);
	}
	
	public synchronized void removeAlert(StockTagListener v) {
		alertListeners.remove(v);
	}
	
	public synchronized void addFill(TagIdStatusListener v) {
		fillListeners.add(v);
	}
	
	public synchronized void addBalance(TagStatusListener v) {
		balanceListeners.add(v);
	}
	
	public synchronized void removeBalance(TagStatusListener v) {
		balanceListeners.remove(v);
	}
	
	public synchronized void addPing(TagListListener v) {
		pingListeners.add(v);
	}
	
	public synchronized void removePing(TagListListener v) {
		pingListeners.remove(v);
	}
	
	public synchronized void addChart(StockStatusListener v) {
		chartListeners.add(v);
	}
	
	public synchronized void removeChart(StockStatusListener v) {
		chartListeners.remove(v);
	}
	
	public synchronized void addAccount(StockDescriptionListener v) {
		accountListeners.add(v);
	}
	
	public synchronized void removeAccount(StockDescriptionListener v) {
		accountListeners.remove(v);
	}
	
	public synchronized void addDepth(StockListListener v) {
		depthListeners.add(v);
	}
	
	public synchronized void removeDepth(StockListListener v) {
		depthListeners.remove(v);
	}
	
	public synchronized void addLog(StockMapListener v) {
		logListeners.add(v);
	}
	
	public synchronized void removeLog(StockMapListener v) {
		logListeners.remove(v);
	}

	/**
	 * Each dispatch holds the dispatcher lock for the whole loop. Listeners run on the caller's
	 * thread, one event at a time, and a slow listener delays every other dispatch and every
	 * registration. A listener may add or remove listeners from inside its callback on the same
	 * thread, since the lock is reentrant.
	 */
	public void dispatchPageList(PageListHandler v) {
		synchronized(this) {
			for(Byte k : messageListeners.keySet()) {
				messageListeners.get(k).onMessage(v);
			}
		}
	}
	
	public void dispatchResultCode(ResultCodeHandler v) {
		synchronized(this) {
			for(Byte k : statusListeners.keySet()) {
				statusListeners.get(k).onStatus(v);
			}
		}
	}
	
	public void dispatchWidgetList(WidgetListHandler v) {
		synchronized(this) {
			for(Byte k : quoteListeners.keySet()) {
				quoteListeners.get(k).onQuote(v);
			}
		}
	}
	
	public void dispatchPageDetail(PageDetailHandler v) {
		synchronized(this) {
			for(Byte k : tradeListeners.keySet()) {
				tradeListeners.get(k).onTrade(v);
			}
		}
	}
	
	public void dispatchStockList(StockListHandler v) {
		synchronized(this) {
			for(Byte k : orderListeners.keySet()) {
				orderListeners.get(k).onOrder(v);
			}
		}
	}
	
	/**
	 * Call order follows the backing hash map, not registration order. An exception thrown by a
	 * listener leaves the loop, so the remaining listeners do not receive that event.
	 */
	public void dispatchDepth(StockListParser v) {
		synchronized(this) {
			for(StockListListener ov : depthListeners) {
				ov.onMessage(v);
			}
		}
	}
	
	public void dispatchAccount(StockDescriptionParser v) {
		synchronized(this) {
			for(StockDescriptionListener ov : accountListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchChart(StockStatusParser v) {
		synchronized(this) {
			for(StockStatusListener ov : chartListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchLog(StockMapParser v) {
		synchronized(this) {
			for(StockMapListener ov : logListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchPing(TagListParser v) {
		synchronized(this) {
			for(TagListListener ov : pingListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchSession(WatchlistParser v) {
		synchronized(this) {
			for(WatchlistListener ov : sessionListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchBalance(TagStatusParser v) {
		synchronized(this) {
			for(TagStatusListener ov : balanceListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchFill(TagIdStatusParser v) {
		synchronized(this) {
			for(TagIdStatusListener ov : fillListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchAlert(StockTagParser v) {
		synchronized(this) {
			for(StockTagListener ov : alertListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchError(StockTagListParser v) {
		synchronized(this) {
			for(StockTagListListener ov : errorListeners) {
				ov.accept(v);
			}
		}
	}
}
