/*
 * Routes parsed quote, feed and search results to registered listeners, with one listener set for
 * each kind of event. A single eagerly built instance holds every set. Callers register through
 * the add and remove methods. Producers call the dispatch method whose parameter type selects the
 * set; for QuoteUpdate, the method name selects it. Registration methods and every dispatch loop
 * lock the same instance monitor, so a registration waits for any dispatch in progress and two
 * dispatch loops never run at once on different threads. Listeners run on the thread that calls
 * dispatch.
 */
package com.evvevik.events;

import com.evvevik.net.listener.OnAlertListener;
import com.evvevik.net.listener.OnChartListener;
import com.evvevik.net.listener.OnCompanyListener;
import com.evvevik.net.listener.OnDataListener;
import com.evvevik.net.listener.OnForexListener;
import com.evvevik.net.listener.OnHistoryListener;
import com.evvevik.net.listener.OnIndexListener;
import com.evvevik.net.listener.OnMetalListener;
import com.evvevik.net.listener.OnNewsListener;
import com.evvevik.net.listener.OnNoticeListener;
import com.evvevik.net.listener.OnProfileListener;
import com.evvevik.net.listener.OnQuoteListener;
import com.evvevik.net.listener.OnRankListener;
import com.evvevik.net.listener.OnRefreshListener;
import com.evvevik.net.listener.OnReportListener;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.net.listener.OnSearchResultListener;
import com.evvevik.net.listener.OnSectorListener;
import com.evvevik.net.listener.OnSpreadListener;
import com.evvevik.net.listener.OnStockListener;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.net.listener.OnUpdateListener;
import com.evvevik.net.api.stockresponse.StockNameSearchResponse;
import com.evvevik.quote.xml.FeedXmlHandler;
import com.evvevik.quote.xml.FieldMapXmlHandler;
import com.evvevik.quote.xml.QuoteFeedParser;
import com.evvevik.quote.xml.QuoteListHandler;
import com.evvevik.quote.xml.QuoteListHandler2;
import com.evvevik.quote.xml.QuoteListParser;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.quote.xml.QuoteXmlHandler;
import com.evvevik.quote.xml.ServerTimeReplyHandler;
import com.evvevik.quote.xml.parser.MarketQuoteXmlHandler;
import com.evvevik.quote.xml.QuoteXmlParser;
import com.evvevik.quote.xml.QuoteXmlParser2;
import com.evvevik.quote.xml.StockConnectHandler;
import com.evvevik.quote.xml.StockFeedParser;
import com.evvevik.quote.xml.StockListParser;
import com.evvevik.quote.xml.StockQuoteParser;
import com.evvevik.quote.xml.StockQuoteXmlHandler;
import com.evvevik.quote.xml.WatchlistParser;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {

    /**
     * Created during class initialization, which the JVM performs once and thread-safely, so
     * getInstance never returns null and needs no locking.
     */
    private static EventBus instance = new EventBus();

    /**
     * Each set holds one listener type and is fed by one dispatch method only.
     */
    private Set<OnSectorListener> sectorListeners = null;
    private Set<OnRankListener> rankListeners = null;
    private Set<OnStockListener> stockListeners = null;
    private Set<OnCompanyListener> companyListeners = null;
    private Set<OnForexListener> forexListeners = null;
    private Set<OnTradeListener> tradeListeners = null;
    private Set<OnMetalListener> metalListeners = null;
    private Set<OnRefreshListener> refreshListeners = null;
    private Set<OnUpdateListener> updateListeners = null;
    private Set<OnChartListener> chartListeners = null;
    private Set<OnProfileListener> profileListeners = null;
    private Set<OnReportListener> reportListeners = null;
    private Set<OnQuoteListener> quoteListeners = null;
    private Set<OnDataListener> dataListeners = null;
    private Set<OnHistoryListener> historyListeners = null;
    private Set<OnNoticeListener> noticeListeners = null;
    private Set<OnAlertListener> alertListeners = null;
    private Set<OnIndexListener> indexListeners = null;
    private Set<OnSpreadListener> spreadListeners = null;
    private Set<OnRetryListener> retryListeners = null;
    private Set<OnNewsListener> newsListeners = null;
    private Set<OnSearchResultListener> searchResultListeners = null;

    /**
     * Each set is backed by a ConcurrentHashMap. Adding the same listener twice keeps one entry,
     * judged by equals and hashCode, and adding null throws NullPointerException. A set can be
     * changed while a dispatch loop iterates it without ConcurrentModificationException, though
     * the loop may or may not see the change.
     */
    private EventBus() {

	    sectorListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnSectorListener, Boolean>());
        rankListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnRankListener, Boolean>());
        stockListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnStockListener, Boolean>());
        companyListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnCompanyListener, Boolean>());
        forexListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnForexListener, Boolean>());
        tradeListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnTradeListener, Boolean>());
        metalListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnMetalListener, Boolean>());
        refreshListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnRefreshListener, Boolean>());
        updateListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnUpdateListener, Boolean>());
        chartListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnChartListener, Boolean>());
        profileListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnProfileListener, Boolean>());
        reportListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnReportListener, Boolean>());
        quoteListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnQuoteListener, Boolean>());
        dataListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnDataListener, Boolean>());
        historyListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnHistoryListener, Boolean>());
        noticeListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnNoticeListener, Boolean>());
        alertListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnAlertListener, Boolean>());
        indexListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnIndexListener, Boolean>());
        spreadListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnSpreadListener, Boolean>());
        retryListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnRetryListener, Boolean>());
        newsListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnNewsListener, Boolean>());
        searchResultListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnSearchResultListener, Boolean>());
    }

    /**
     * Returns the one shared instance, so every caller registers into and dispatches from the same
     * listener sets.
     */
    public static EventBus getInstance() {
        return instance;
    }


    /**
     * The same registrations under names that tell them apart for a listener of both kinds.
     */
    public synchronized void addRetryListener(OnRetryListener listener) {
        retryListeners.add(listener);
    }

    public synchronized void removeRetryListener(OnRetryListener listener) {
        retryListeners.remove(listener);
    }

    /**
     * Writes to the same tradeListeners set as addListener(OnTradeListener), so a listener added
     * under one name can be removed under either, and both feed dispatch(QuoteUpdate).
     */
    public synchronized void addTradeListener(OnTradeListener listener) {
        tradeListeners.add(listener);
    }

    public synchronized void removeTradeListener(OnTradeListener listener) {
        tradeListeners.remove(listener);
    }

    /**
     * Search listeners are notified only by dispatch(StockNameSearchResponse).
     */
    public synchronized void addListener(OnSearchResultListener listener) {
        searchResultListeners.add(listener);
    }
    public synchronized void removeListener(OnSearchResultListener listener) { searchResultListeners.remove (listener); }

    /**
     * Same set as addRetryListener, so registering a listener through both still leaves a single
     * entry.
     */
    public synchronized void addListener(OnRetryListener listener) {
        retryListeners.add(listener);
    }

    public synchronized void removeListener(OnRetryListener listener) {
        retryListeners.remove (listener);
    }

    /**
     * Rank listeners added here are notified by dispatch(FeedXmlHandler).
     */
    public synchronized void addListener(OnRankListener listener)
    {
        rankListeners.add (listener);
    }

    /**
     * Company listeners receive MarketQuoteXmlHandler events through
     * dispatch(MarketQuoteXmlHandler).
     */
    public synchronized void addListener(OnCompanyListener listener) {
        companyListeners.add(listener);
    }
    public synchronized void removeListener(OnCompanyListener listener) { companyListeners.remove (listener); }

    public synchronized void addListener(OnTradeListener listener) {
        tradeListeners.add(listener);
    }
    public synchronized void removeListener(OnTradeListener listener) { tradeListeners.remove (listener); }


    /**
     * Holds the instance monitor for the whole loop, so an add or remove from another thread waits
     * until every listener has returned. A listener that registers or unregisters from inside
     * onEvent on this thread proceeds, because the monitor is reentrant and the concurrent set
     * allows the change mid-loop. If a listener throws, the loop stops, later listeners are
     * skipped for this event and the exception reaches the caller. An empty set makes the call a
     * no-op.
     */
    public void dispatch(StockListParser event) {
        synchronized(this) {
            for (OnNewsListener l : newsListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(ServerTimeReplyHandler event) {
        synchronized(this) {
            for (OnIndexListener l : indexListeners)
                l.onEvent(event);
        }
    }

    /**
     * Java chooses among the dispatch overloads by the argument's compile-time type, so the
     * declared type a producer uses decides which listener set is notified.
     */
    public void dispatch(StockFeedParser event) {
        synchronized(this) {
            for (OnSectorListener l : sectorListeners)
                l.onEvent(event);
        }
    }

    /**
     * Because each loop runs under the shared monitor, a listener that blocks here also holds up
     * every other dispatch and every add or remove call until it returns.
     */
    public void dispatch(FeedXmlHandler event) {
        synchronized(this) {
            for (OnRankListener l : rankListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(StockQuoteXmlHandler event) {
        synchronized(this) {
            for (OnStockListener l : stockListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(MarketQuoteXmlHandler event) {
        synchronized(this) {
            for (OnCompanyListener l : companyListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteXmlHandler event) {
        synchronized(this) {
            for (OnForexListener l : forexListeners)
                l.onEvent(event);
        }
    }

    /**
     * Four methods take a QuoteUpdate, and an overload cannot tell them apart, so the caller picks
     * the set by name. dispatch reaches trade listeners, dispatch2 refresh listeners, dispatch3
     * update listeners and dispatchRetry retry listeners; sending one update to several sets takes
     * one call per set.
     */
    public void dispatch(QuoteUpdate event) {
        synchronized(this) {
            for (OnTradeListener l : tradeListeners)
                l.onEvent(event);
        }
    }

    public void dispatch2(QuoteUpdate event) {
        synchronized(this) {
            for (OnRefreshListener l : refreshListeners)
                l.onEvent(event);
        }
    }

    public void dispatch3(QuoteUpdate event) {
        synchronized(this) {
            for (OnUpdateListener l : updateListeners)
                l.onEvent(event);
        }
    }

    /**
     * WatchlistParser results go only to metal listeners; no other dispatch method reads this set.
     */
    public void dispatch(WatchlistParser event) {
        synchronized(this) {
            for (OnMetalListener l : metalListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteListHandler event) {
        synchronized(this) {
            for (OnChartListener l : chartListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(FieldMapXmlHandler event) {
        synchronized(this) {
            for (OnProfileListener l : profileListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteFeedParser event) {
        synchronized(this) {
            for (OnReportListener l : reportListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteXmlParser event) {
        synchronized(this) {
            for (OnQuoteListener l : quoteListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteXmlParser2 event) {
        synchronized(this) {
            for (OnDataListener l : dataListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteListHandler2 event) {
        synchronized(this) {
            for (OnHistoryListener l : historyListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteListParser event) {
        synchronized(this) {
            for (OnNoticeListener l : noticeListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(StockQuoteParser event) {
        synchronized(this) {
            for (OnAlertListener l : alertListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(StockConnectHandler event) {
        synchronized(this) {
            for (OnSpreadListener l : spreadListeners)
                l.onEvent(event);
        }
    }

    /**
     * Retry listeners receive the event through onStockNameReply rather than onEvent.
     */
    public void dispatchRetry(QuoteUpdate event) {
        // Fed by addRetryListener and addListener(OnRetryListener), which share this set.
        synchronized(this) {
            for (OnRetryListener l : retryListeners)
                l.onStockNameReply(event);
        }
    }
    /**
     * Each listener gets the same response object, in no defined order, since the backing set
     * keeps none.
     */
    public void dispatch(StockNameSearchResponse event) {
        synchronized(this) {
            for (OnSearchResultListener l : searchResultListeners)
                l.onEvent(event);
        }
    }
}
