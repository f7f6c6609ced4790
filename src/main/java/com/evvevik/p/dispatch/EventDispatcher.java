/*
 * Process-wide singleton that passes parsed results on to registered callbacks. Each parser or
 * handler type has its own collection: five Byte-keyed listener maps for the feed handlers and the
 * stock list XML parser, and ten visitor sets for the parser types. A producer calls the matching
 * dispatch method, which loops over that collection on the producer's thread while holding the
 * dispatcher's monitor. Dispatches and visitor registrations are therefore serialized against one
 * another. Because the collections are concurrent, a callback that registers or removes a visitor
 * on the same thread does not break the loop in progress.
 */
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

public class EventDispatcher {
	/**
	 * Created eagerly when the class initializes, so getInstance needs no locking.
	 */
	private static EventDispatcher instance = new EventDispatcher();
	public static EventDispatcher getInstance() { return instance; }
	
	/**
	 * Keyed by a Byte, so a key holds at most one listener; ConcurrentHashMap rejects null keys
	 * and values.
	 */
	private ConcurrentHashMap<Byte,MessageListener> messageListeners = null;
	private ConcurrentHashMap<Byte,StatusListener> statusListeners = null;
	private ConcurrentHashMap<Byte,QuoteListener> quoteListeners = null;
	private ConcurrentHashMap<Byte,TradeListener> tradeListeners = null;
	private ConcurrentHashMap<Byte,OrderListener> orderListeners = null;
	/**
	 * Visitor sets have no key: adding the same visitor twice keeps a single entry, and iteration
	 * order is unspecified.
	 */
	private Set<StockListVisitor> stockListVisitors = null;
	private Set<StockDescriptionVisitor> stockDescriptionVisitors = null;
	private Set<StockStatusVisitor> stockStatusVisitors = null;
	private Set<StockMapVisitor> stockMapVisitors = null;
	private Set<TagListVisitor> tagListVisitors = null;
	private Set<WatchlistVisitor> watchlistVisitors = null;
	private Set<TagStatusVisitor> tagStatusVisitors = null;
	private Set<TagIdStatusVisitor> tagIdStatusVisitors = null;
	private Set<StockTagVisitor> stockTagVisitors = null;
	private Set<StockTagListVisitor> stockTagListVisitors = null;
	
	private EventDispatcher() {
		messageListeners = new ConcurrentHashMap<Byte,MessageListener>();
		statusListeners = new ConcurrentHashMap<Byte,StatusListener>();
		quoteListeners = new ConcurrentHashMap<Byte,QuoteListener>();
		tradeListeners = new ConcurrentHashMap<Byte,TradeListener>();
		orderListeners = new ConcurrentHashMap<Byte,OrderListener>();
		// newSetFromMap over a ConcurrentHashMap gives a set whose iterators are weakly consistent
		// and never throw ConcurrentModificationException.
		stockListVisitors = Collections.newSetFromMap(new ConcurrentHashMap<StockListVisitor, Boolean>());
		stockDescriptionVisitors = Collections.newSetFromMap(new ConcurrentHashMap<StockDescriptionVisitor, Boolean>());
		stockStatusVisitors = Collections.newSetFromMap(new ConcurrentHashMap<StockStatusVisitor, Boolean>());
		stockMapVisitors = Collections.newSetFromMap(new ConcurrentHashMap<StockMapVisitor, Boolean>());
		tagListVisitors = Collections.newSetFromMap(new ConcurrentHashMap<TagListVisitor, Boolean>());
		watchlistVisitors = Collections.newSetFromMap(new ConcurrentHashMap<WatchlistVisitor, Boolean>());
		tagStatusVisitors = Collections.newSetFromMap(new ConcurrentHashMap<TagStatusVisitor, Boolean>());
		tagIdStatusVisitors = Collections.newSetFromMap(new ConcurrentHashMap<TagIdStatusVisitor, Boolean>());
		stockTagVisitors = Collections.newSetFromMap(new ConcurrentHashMap<StockTagVisitor, Boolean>());
		stockTagListVisitors = Collections.newSetFromMap(new ConcurrentHashMap<StockTagListVisitor, Boolean>());
	}
	
	/**
	 * Add and remove lock the same monitor as the dispatch methods. A registration from another
	 * thread therefore waits until any dispatch in progress has finished. A null visitor makes the
	 * backing map throw NullPointerException.
	 */
	public synchronized void addStockTagListVisitor(StockTagListVisitor v) {
		stockTagListVisitors.add(v);
	}
	
	/**
	 * Removing a visitor that was never added leaves the set unchanged.
	 */
	public synchronized void removeStockTagListVisitor(StockTagListVisitor v) {
		stockTagListVisitors.remove(v);
	}
	
	public synchronized void addStockTagVisitor(StockTagVisitor v) {
		stockTagVisitors.add(v);
	}
	
	public synchronized void removeStockTagVisitor(StockTagVisitor v) {
		stockTagVisitors.remove(v);
	}
	
	public synchronized void addTagIdStatusVisitor(TagIdStatusVisitor v) {
		tagIdStatusVisitors.add(v);
	}
	
	public synchronized void removeTagIdStatusVisitor(TagIdStatusVisitor v) {
		tagIdStatusVisitors.remove(v);
	}
	
	public synchronized void addTagStatusVisitor(TagStatusVisitor v) {
		tagStatusVisitors.add(v);
	}
	
	public synchronized void removeTagStatusVisitor(TagStatusVisitor v) {
		tagStatusVisitors.remove(v);
	}
	
	public synchronized void addTagListVisitor(TagListVisitor v) {
		tagListVisitors.add(v);
	}
	
	public synchronized void removeTagListVisitor(TagListVisitor v) {
		tagListVisitors.remove(v);
	}
	
	public synchronized void addStockStatusVisitor(StockStatusVisitor v) {
		stockStatusVisitors.add(v);
	}
	
	public synchronized void removeStockStatusVisitor(StockStatusVisitor v) {
		stockStatusVisitors.remove(v);
	}
	
	public synchronized void addStockDescriptionVisitor(StockDescriptionVisitor v) {
		stockDescriptionVisitors.add(v);
	}
	
	public synchronized void removeStockDescriptionVisitor(StockDescriptionVisitor v) {
		stockDescriptionVisitors.remove(v);
	}
	
	public synchronized void addStockListVisitor(StockListVisitor v) {
		stockListVisitors.add(v);
	}
	
	public synchronized void removeStockListVisitor(StockListVisitor v) {
		stockListVisitors.remove(v);
	}
	
	public synchronized void addStockMapVisitor(StockMapVisitor v) {
		stockMapVisitors.add(v);
	}
	
	public synchronized void removeStockMapVisitor(StockMapVisitor v) {
		stockMapVisitors.remove(v);
	}

	/**
	 * Every callback runs while this monitor is held, so a slow listener delays all other
	 * dispatches and registrations. An exception thrown by a listener ends the loop and reaches
	 * the caller, so the remaining listeners are skipped; the same holds for every dispatch method
	 * below.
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
	
	/**
	 * The overload is chosen by the argument's static type. This one takes the XML parser and goes
	 * to the Byte-keyed order listeners; the next one goes to stock list visitors.
	 */
	public void dispatchStockList(StockListXmlParser v) {
		synchronized(this) {
			for(Byte k : orderListeners.keySet()) {
				orderListeners.get(k).onOrder(v);
			}
		}
	}
	
	public void dispatchStockList(StockListParser v) {
		synchronized(this) {
			for(StockListVisitor ov : stockListVisitors) {
				// Unlike the other visitor loops, this one calls onMessage rather than accept.
				ov.onMessage(v);
			}
		}
	}
	
	public void dispatchStockDescription(StockDescriptionParser v) {
		synchronized(this) {
			for(StockDescriptionVisitor ov : stockDescriptionVisitors) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchStockStatus(StockStatusParser v) {
		synchronized(this) {
			for(StockStatusVisitor ov : stockStatusVisitors) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchStockMap(StockMapParser v) {
		synchronized(this) {
			for(StockMapVisitor ov : stockMapVisitors) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchTagList(TagListParser v) {
		synchronized(this) {
			for(TagListVisitor ov : tagListVisitors) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchWatchlist(WatchlistParser v) {
		synchronized(this) {
			for(WatchlistVisitor ov : watchlistVisitors) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchTagStatus(TagStatusParser v) {
		synchronized(this) {
			for(TagStatusVisitor ov : tagStatusVisitors) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchTagIdStatus(TagIdStatusParser v) {
		synchronized(this) {
			for(TagIdStatusVisitor ov : tagIdStatusVisitors) {
				ov.accept(v);
			}
		}
	}
	
	public void dispatchStockTag(StockTagParser v) {
		synchronized(this) {
			for(StockTagVisitor ov : stockTagVisitors) {
				ov.accept(v);
			}
		}
	}
	
	/**
	 * When the set is empty the loop does nothing and the parser goes nowhere; the same holds for
	 * every dispatch method here.
	 */
	public void dispatchStockTagList(StockTagListParser v) {
		synchronized(this) {
			for(StockTagListVisitor ov : stockTagListVisitors) {
				ov.accept(v);
			}
		}
	}
}
