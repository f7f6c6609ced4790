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

/**
 * Process-wide bus that routes each parsed feed type to one listener set. Every dispatch holds
 * this object's monitor while calling listeners, so registration from other threads waits until
 * the callbacks return, and one slow listener delays every other dispatch.
 */
public class EventBus {

    private static EventBus instance = new EventBus();

    /**
     * Each set holds one listener type and is fed by one dispatch method only. The ordinal field
     * names do not follow the dispatch order: for example, the eighteenth set receives
     * ServerTimeReplyHandler and the twenty-first receives StockListParser.
     */
    private Set<OnSectorListener> firstListeners = null;
    private Set<OnRankListener> secondListeners = null;
    private Set<OnStockListener> thirdListeners = null;
    private Set<OnCompanyListener> fourthListeners = null;
    private Set<OnForexListener> fifthListeners = null;
    private Set<OnTradeListener> sixthListeners = null;
    private Set<OnMetalListener> seventhListeners = null;
    private Set<OnRefreshListener> eighthListeners = null;
    private Set<OnUpdateListener> ninthListeners = null;
    private Set<OnChartListener> tenthListeners = null;
    private Set<OnProfileListener> eleventhListeners = null;
    private Set<OnReportListener> twelfthListeners = null;
    private Set<OnQuoteListener> thirteenthListeners = null;
    private Set<OnDataListener> fourteenthListeners = null;
    private Set<OnHistoryListener> fifteenthListeners = null;
    private Set<OnNoticeListener> sixteenthListeners = null;
    private Set<OnAlertListener> seventeenthListeners = null;
    private Set<OnIndexListener> eighteenthListeners = null;
    private Set<OnSpreadListener> nineteenthListeners = null;
    private Set<OnRetryListener> twentiethListeners = null;
    private Set<OnNewsListener> twentyFirstListeners = null;
    private Set<OnSearchResultListener> twentySecondListeners = null;

    private EventBus() {

	    // Sets backed by ConcurrentHashMap ignore a second add of the same listener and reject
	    // null with NullPointerException. They iterate without ConcurrentModificationException, so
	    // a listener may add or remove itself from inside a callback, since the monitor is
	    // reentrant on that thread.
	    firstListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnSectorListener, Boolean>());
        secondListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnRankListener, Boolean>());
        thirdListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnStockListener, Boolean>());
        fourthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnCompanyListener, Boolean>());
        fifthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnForexListener, Boolean>());
        sixthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnTradeListener, Boolean>());
        seventhListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnMetalListener, Boolean>());
        eighthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnRefreshListener, Boolean>());
        ninthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnUpdateListener, Boolean>());
        tenthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnChartListener, Boolean>());
        eleventhListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnProfileListener, Boolean>());
        twelfthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnReportListener, Boolean>());
        thirteenthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnQuoteListener, Boolean>());
        fourteenthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnDataListener, Boolean>());
        fifteenthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnHistoryListener, Boolean>());
        sixteenthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnNoticeListener, Boolean>());
        seventeenthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnAlertListener, Boolean>());
        eighteenthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnIndexListener, Boolean>());
        nineteenthListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnSpreadListener, Boolean>());
        twentiethListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnRetryListener, Boolean>());
        twentyFirstListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnNewsListener, Boolean>());
        twentySecondListeners = Collections.newSetFromMap(new ConcurrentHashMap<OnSearchResultListener, Boolean>());
    }

    public static EventBus getInstance() {
        return instance;
    }


    /**
     * The same registrations under names that tell them apart for a listener of both kinds.
     */
    public synchronized void addRetryListener(OnRetryListener listener) {
        twentiethListeners.add(listener);
    }

    public synchronized void removeRetryListener(OnRetryListener listener) {
        twentiethListeners.remove(listener);
    }

    public synchronized void addTradeListener(OnTradeListener listener) {
        sixthListeners.add(listener);
    }

    public synchronized void removeTradeListener(OnTradeListener listener) {
        sixthListeners.remove(listener);
    }

    /**
     * Adding is idempotent, and the set's returned flag is discarded, so callers cannot tell a new
     * registration from a repeat.
     */
    public synchronized void addListener(OnSearchResultListener listener) {
        twentySecondListeners.add(listener);
    }
    /**
     * Removing a listener that was never added is a no-op.
     */
    public synchronized void removeListener(OnSearchResultListener listener) { twentySecondListeners.remove (listener); }

    public synchronized void addListener(OnRetryListener listener) {
        twentiethListeners.add(listener);
    }

    public synchronized void removeListener(OnRetryListener listener) {
        twentiethListeners.remove (listener);
    }

    /**
     * Each add and remove is synchronized on the bus, so it cannot interleave with a dispatch that
     * is calling listeners.
     */
    public synchronized void addListener(OnRankListener listener)
    {
        secondListeners.add (listener);
    }

    public synchronized void addListener(OnCompanyListener listener) {
        fourthListeners.add(listener);
    }
    public synchronized void removeListener(OnCompanyListener listener) { fourthListeners.remove (listener); }

    public synchronized void addListener(OnTradeListener listener) {
        sixthListeners.add(listener);
    }
    public synchronized void removeListener(OnTradeListener listener) { sixthListeners.remove (listener); }


    /**
     * With no registered listeners, every dispatch method returns without effect.
     */
    public void dispatch(StockListParser event) {
        synchronized(this) {
            // An exception thrown by one listener propagates out, and the remaining listeners in
            // the set are not called.
            for (OnNewsListener l : twentyFirstListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(ServerTimeReplyHandler event) {
        synchronized(this) {
            for (OnIndexListener l : eighteenthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(StockFeedParser event) {
        synchronized(this) {
            for (OnSectorListener l : firstListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(FeedXmlHandler event) {
        synchronized(this) {
            for (OnRankListener l : secondListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(StockQuoteXmlHandler event) {
        synchronized(this) {
            for (OnStockListener l : thirdListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(MarketQuoteXmlHandler event) {
        synchronized(this) {
            for (OnCompanyListener l : fourthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteXmlHandler event) {
        synchronized(this) {
            for (OnForexListener l : fifthListeners)
                l.onEvent(event);
        }
    }

    /**
     * QuoteUpdate is routed by method name, not by type: dispatch reaches trade listeners,
     * dispatch2 refresh listeners, dispatch3 update listeners and dispatchRetry retry listeners.
     * Calling the wrong one silently skips the intended set.
     */
    public void dispatch(QuoteUpdate event) {
        synchronized(this) {
            for (OnTradeListener l : sixthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch2(QuoteUpdate event) {
        synchronized(this) {
            for (OnRefreshListener l : eighthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch3(QuoteUpdate event) {
        synchronized(this) {
            for (OnUpdateListener l : ninthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(WatchlistParser event) {
        synchronized(this) {
            for (OnMetalListener l : seventhListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteListHandler event) {
        synchronized(this) {
            for (OnChartListener l : tenthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(FieldMapXmlHandler event) {
        synchronized(this) {
            for (OnProfileListener l : eleventhListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteFeedParser event) {
        synchronized(this) {
            for (OnReportListener l : twelfthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteXmlParser event) {
        synchronized(this) {
            for (OnQuoteListener l : thirteenthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteXmlParser2 event) {
        synchronized(this) {
            for (OnDataListener l : fourteenthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteListHandler2 event) {
        synchronized(this) {
            for (OnHistoryListener l : fifteenthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(QuoteListParser event) {
        synchronized(this) {
            for (OnNoticeListener l : sixteenthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(StockQuoteParser event) {
        synchronized(this) {
            for (OnAlertListener l : seventeenthListeners)
                l.onEvent(event);
        }
    }

    public void dispatch(StockConnectHandler event) {
        synchronized(this) {
            for (OnSpreadListener l : nineteenthListeners)
                l.onEvent(event);
        }
    }

    /**
     * Retry listeners receive the event through onStockNameReply rather than onEvent.
     */
    public void dispatchRetry(QuoteUpdate event) {
        synchronized(this) {
            for (OnRetryListener l : twentiethListeners)
                l.onStockNameReply(event);
        }
    }
    /**
     * Listeners run synchronously on the thread that calls dispatch, under the bus monitor.
     */
    public void dispatch(StockNameSearchResponse event) {
        synchronized(this) {
            for (OnSearchResultListener l : twentySecondListeners)
                l.onEvent(event);
        }
    }
}
