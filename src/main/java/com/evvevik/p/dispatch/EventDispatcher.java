package com.evvevik.p.dispatch;

import com.evvevik.p.b.b.parser.StockDescriptionParser;
import com.evvevik.p.b.b.parser.StockListParser;
import com.evvevik.p.b.b.parser.StockMapParser;
import com.evvevik.p.b.b.parser.StockStatusParser;
import com.evvevik.p.b.b.parser.StockTagListParser;
import com.evvevik.p.b.b.parser.StockTagParser;
import com.evvevik.p.b.b.parser.TagIdStatusParser;
import com.evvevik.p.b.b.parser.TagListParser;
import com.evvevik.p.b.b.parser.TagStatusParser;
import com.evvevik.p.b.b.parser.WatchlistParser;
import com.evvevik.watchlist.service.visitor.StockDescriptionVisitor;
import com.evvevik.watchlist.service.visitor.StockListVisitor;
import com.evvevik.watchlist.service.visitor.StockMapVisitor;
import com.evvevik.watchlist.service.visitor.StockStatusVisitor;
import com.evvevik.watchlist.service.visitor.StockTagListVisitor;
import com.evvevik.watchlist.service.visitor.StockTagVisitor;
import com.evvevik.watchlist.service.visitor.TagIdStatusVisitor;
import com.evvevik.watchlist.service.visitor.TagListVisitor;
import com.evvevik.watchlist.service.visitor.TagStatusVisitor;
import com.evvevik.watchlist.service.visitor.WatchlistVisitor;
import com.evvevik.feed.xml.PageDetailHandler;
import com.evvevik.feed.xml.PageListHandler;
import com.evvevik.feed.xml.ResultCodeHandler;
import com.evvevik.watchlist.xml.parser.StockListXmlParser;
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
	private Set<StockListVisitor> depthListeners = null;
	private Set<StockDescriptionVisitor> accountListeners = null;
	private Set<StockStatusVisitor> chartListeners = null;
	private Set<StockMapVisitor> logListeners = null;
	private Set<TagListVisitor> pingListeners = null;
	private Set<WatchlistVisitor> sessionListeners = null;
	private Set<TagStatusVisitor> balanceListeners = null;
	private Set<TagIdStatusVisitor> fillListeners = null;
	private Set<StockTagVisitor> alertListeners = null;
	private Set<StockTagListVisitor> errorListeners = null;
	
	private EventDispatcher() {
		messageListeners = new ConcurrentHashMap<Byte,MessageListener>();
		statusListeners = new ConcurrentHashMap<Byte,StatusListener>();
		quoteListeners = new ConcurrentHashMap<Byte,QuoteListener>();
		tradeListeners = new ConcurrentHashMap<Byte,TradeListener>();
		orderListeners = new ConcurrentHashMap<Byte,OrderListener>();
		// Sets backed by ConcurrentHashMap: adding the same listener twice keeps one entry, and
		// adding null throws NullPointerException.
		depthListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockListVisitor, Boolean>());
		accountListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockDescriptionVisitor, Boolean>());
		chartListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockStatusVisitor, Boolean>());
		logListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockMapVisitor, Boolean>());
		pingListeners = Collections.newSetFromMap(new ConcurrentHashMap<TagListVisitor, Boolean>());
		sessionListeners = Collections.newSetFromMap(new ConcurrentHashMap<WatchlistVisitor, Boolean>());
		balanceListeners = Collections.newSetFromMap(new ConcurrentHashMap<TagStatusVisitor, Boolean>());
		fillListeners = Collections.newSetFromMap(new ConcurrentHashMap<TagIdStatusVisitor, Boolean>());
		alertListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockTagVisitor, Boolean>());
		errorListeners = Collections.newSetFromMap(new ConcurrentHashMap<StockTagListVisitor, Boolean>());
	}
	
	/**
	 * Registration and removal take the dispatcher lock, so they wait until any dispatch in
	 * progress has finished.
	 */
	public synchronized void addError(StockTagListVisitor v) {
		errorListeners.add(v);
	}
	
	public synchronized void removeError(StockTagListVisitor v) {
		errorListeners.remove(v);
	}
	
	public synchronized void addAlert(StockTagVisitor v) {
		alertListeners.add(v);
	}
	
	public synchronized void removeAlert(StockTagVisitor v) {
		alertListeners.remove(v);
	}
	
	public synchronized void addFill(TagIdStatusVisitor v) {
		fillListeners.add(v);
	}
	
	public synchronized void removeFill(TagIdStatusVisitor v) {
		fillListeners.remove(v);
	}
	
	public synchronized void addBalance(TagStatusVisitor v) {
		balanceListeners.add(v);
	}
	
	public synchronized void removeBalance(TagStatusVisitor v) {
		balanceListeners.remove(v);
	}
	
	public synchronized void addPing(TagListVisitor v) {
		pingListeners.add(v);
	}
	
	public synchronized void removePing(TagListVisitor v) {
		pingListeners.remove(v);
	}
	
	public synchronized void addChart(StockStatusVisitor v) {
		chartListeners.add(v);
	}
	
	public synchronized void removeChart(StockStatusVisitor v) {
		chartListeners.remove(v);
	}
	
	public synchronized void addAccount(StockDescriptionVisitor v) {
		accountListeners.add(v);
	}
	
	public synchronized void removeAccount(StockDescriptionVisitor v) {
		accountListeners.remove(v);
	}
	
	public synchronized void addDepth(StockListVisitor v) {
		depthListeners.add(v);
	}
	
	public synchronized void removeDepth(StockListVisitor v) {
		depthListeners.remove(v);
	}
	
	public synchronized void addLog(StockMapVisitor v) {
		logListeners.add(v);
	}
	
	public synchronized void removeLog(StockMapVisitor v) {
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
	
	public void dispatchStockList(StockListXmlParser v) {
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
			for(StockListVisitor ov : depthListeners) {
				ov.onMessage(v);
			}
		}
	}
	
	public void dispatchAccount(StockDescriptionParser v) {
		synchronized(this) {
			for(StockDescriptionVisitor ov : accountListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchChart(StockStatusParser v) {
		synchronized(this) {
			for(StockStatusVisitor ov : chartListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchLog(StockMapParser v) {
		synchronized(this) {
			for(StockMapVisitor ov : logListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchPing(TagListParser v) {
		synchronized(this) {
			for(TagListVisitor ov : pingListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchSession(WatchlistParser v) {
		synchronized(this) {
			for(WatchlistVisitor ov : sessionListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchBalance(TagStatusParser v) {
		synchronized(this) {
			for(TagStatusVisitor ov : balanceListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchFill(TagIdStatusParser v) {
		synchronized(this) {
			for(TagIdStatusVisitor ov : fillListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchAlert(StockTagParser v) {
		synchronized(this) {
			for(StockTagVisitor ov : alertListeners) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchError(StockTagListParser v) {
		synchronized(this) {
			for(StockTagListVisitor ov : errorListeners) {
				ov.accept(v);
			}
		}
	}
}
