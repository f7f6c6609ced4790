/*
 * Process-wide singleton that routes parsed XML responses to listeners, with one ConcurrentHashMap
 * per listener kind, each keyed by a Byte. Callers register under a key with an add method. Code
 * holding a finished response then passes it to the matching dispatch method, which calls every
 * listener in that map in turn on the calling thread. Registration, removal and every per-kind
 * dispatch synchronize on the instance, so only one delivery runs at a time and listener sets
 * can't change during it. The last five public methods only forward to per-kind dispatch methods,
 * giving extra entry points to the same listener sets.
 */
package com.evvevik.dispatch2;

import com.evvevik.listeners.AccountHandler;
import com.evvevik.listeners.BalanceHandler;
import com.evvevik.listeners.ExecutionHandler;
import com.evvevik.listeners.HeartbeatHandler;
import com.evvevik.listeners.IndexHandler;
import com.evvevik.listeners.MarketDataHandler;
import com.evvevik.listeners.NewsHandler;
import com.evvevik.listeners.OrderBookHandler;
import com.evvevik.listeners.OrderUpdateHandler;
import com.evvevik.listeners.PositionHandler;
import com.evvevik.listeners.QuoteHandler;
import com.evvevik.listeners.ReferenceDataHandler;
import com.evvevik.listeners.TradeHandler;
import com.evvevik.xml.response.AccountParser;
import com.evvevik.xml.response.BalanceXmlParser;
import com.evvevik.xml.response.HoldingXmlHandler;
import com.evvevik.xml.response.OrderResponseParser;
import com.evvevik.xml.response.OrderXmlHandler;
import com.evvevik.xml.response.OrderXmlHandler2;
import com.evvevik.xml.response.PagedRecordParser;
import com.evvevik.xml.response.ResponseXmlHandler;
import com.evvevik.xml.response.ResponseXmlHandler2;
import com.evvevik.xml.response.StockOrderParser;
import com.evvevik.xml.response.TradeResponseHandler;
import com.evvevik.xml.response.TradingXmlHandler;
import com.evvevik.xml.response.TradingXmlHandler2;

import java.util.concurrent.ConcurrentHashMap;

public class MessageDispatcher {

	/**
	 * Created lazily by getInstance and never reassigned afterwards, so one dispatcher serves the
	 * whole process.
	 */
	private static MessageDispatcher instance;
    /**
     * Thirteen listener maps, one per kind; the constructor assigns each one, so no dispatch
     * method finds a null map.
     */
    private ConcurrentHashMap<Byte, AccountHandler> accountListeners = null;
    private ConcurrentHashMap<Byte, BalanceHandler> balanceListeners = null;
    private ConcurrentHashMap<Byte, QuoteHandler> quoteListeners = null;
    private ConcurrentHashMap<Byte, TradeHandler> tradeListeners = null;
    private ConcurrentHashMap<Byte, OrderBookHandler> orderBookListeners = null;
    private ConcurrentHashMap<Byte, NewsHandler> newsListeners = null;
    private ConcurrentHashMap<Byte, IndexHandler> indexListeners = null;
    private ConcurrentHashMap<Byte, OrderUpdateHandler> orderUpdateListeners = null;
    private ConcurrentHashMap<Byte, ExecutionHandler> executionListeners = null;
    private ConcurrentHashMap<Byte, PositionHandler> positionListeners = null;
    private ConcurrentHashMap<Byte, MarketDataHandler> marketDataListeners = null;
    private ConcurrentHashMap<Byte, HeartbeatHandler> heartbeatListeners = null;
    private ConcurrentHashMap<Byte, ReferenceDataHandler> referenceDataListeners = null;
	
	/**
	 * Synchronized on the class rather than the instance, so first calls racing from several
	 * threads still create only one dispatcher.
	 */
	public static synchronized MessageDispatcher getInstance() {
		if (instance == null) {
			instance = new MessageDispatcher();
		}
		return instance;
	}
	
	/**
	 * Private, so outside code obtains the dispatcher through getInstance.
	 */
	private MessageDispatcher() {
        accountListeners = new ConcurrentHashMap<Byte, AccountHandler>();
        balanceListeners = new ConcurrentHashMap<Byte, BalanceHandler>();
        quoteListeners = new ConcurrentHashMap<Byte, QuoteHandler>();
        tradeListeners = new ConcurrentHashMap<Byte, TradeHandler>();
        orderBookListeners = new ConcurrentHashMap<Byte, OrderBookHandler>();
        newsListeners = new ConcurrentHashMap<Byte, NewsHandler>();
        indexListeners = new ConcurrentHashMap<Byte, IndexHandler>();
        orderUpdateListeners = new ConcurrentHashMap<Byte, OrderUpdateHandler>();
        executionListeners = new ConcurrentHashMap<Byte, ExecutionHandler>();
        positionListeners = new ConcurrentHashMap<Byte, PositionHandler>();
        marketDataListeners = new ConcurrentHashMap<Byte, MarketDataHandler>();
        heartbeatListeners = new ConcurrentHashMap<Byte, HeartbeatHandler>();
        referenceDataListeners = new ConcurrentHashMap<Byte, ReferenceDataHandler>();
	}

    /**
     * Each add method stores the listener under its key, replacing any listener already held
     * there; the map throws NullPointerException for a null key or listener.
     */
    public synchronized void addReferenceDataListener(Byte key, ReferenceDataHandler listener) {
        referenceDataListeners.put(key, listener);
    }

    /**
     * Each remove method drops whatever listener the key holds and does nothing when the key is
     * absent; a null key makes the map throw NullPointerException.
     */
    public synchronized void removeReferenceDataListener(Byte key) {
        referenceDataListeners.remove(key);
    }
	
    public synchronized void addAccountListener(Byte key, AccountHandler listener) {
        accountListeners.put(key, listener);
    }

    public synchronized void removeAccountListener(Byte key) {
    	accountListeners.remove(key);
    }
	
	public synchronized void addBalanceListener(Byte key, BalanceHandler listener) {
		balanceListeners.put(key, listener);
	}

	public synchronized void removeBalanceListener(Byte key) {
		balanceListeners.remove(key);
	}
	
    public synchronized void addQuoteListener(Byte key, QuoteHandler listener) {
    	quoteListeners.put(key, listener);
    }

    public synchronized void removeQuoteListener(Byte key) {
    	quoteListeners.remove(key);
    }
    
    public synchronized void addTradeListener(Byte key, TradeHandler listener) {
    	tradeListeners.put(key, listener);
    }

    public synchronized void removeTradeListener(Byte key) {
    	tradeListeners.remove(key);
    }
    
    public synchronized void addOrderBookListener(Byte key, OrderBookHandler listener) {
    	orderBookListeners.put(key, listener);
    }

    public synchronized void removeOrderBookListener(Byte key) {
    	orderBookListeners.remove(key);
    }
    
    public synchronized void addNewsListener(Byte key, NewsHandler listener) {
    	newsListeners.put(key, listener);
    }

    public synchronized void removeNewsListener(Byte key) {
    	newsListeners.remove(key);
    }
    
    public synchronized void addIndexListener(Byte key, IndexHandler listener) {
    	indexListeners.put(key, listener);
    }

    public synchronized void removeIndexListener(Byte key) {
    	indexListeners.remove(key);
    }
    
    public synchronized void addOrderUpdateListener(Byte key, OrderUpdateHandler listener) {
        orderUpdateListeners.put(key, listener);
    }

    public synchronized void removeOrderUpdateListener(Byte key) {
        orderUpdateListeners.remove(key);
    }

    public synchronized void addExecutionListener(Byte key, ExecutionHandler listener) {
        executionListeners.put(key, listener);
    }

    public synchronized void removeExecutionListener(Byte key) {
        executionListeners.remove(key);
    }

    public synchronized void addPositionListener(Byte key, PositionHandler listener) {
        positionListeners.put(key, listener);
    }

    public synchronized void removePositionListener(Byte key) {
        positionListeners.remove(key);
    }

    public synchronized void addMarketDataListener(Byte key, MarketDataHandler listener) {
        marketDataListeners.put(key, listener);
    }

    public synchronized void removeMarketDataListener(Byte key) {
        marketDataListeners.remove(key);
    }

    public synchronized void addHeartbeatListener(Byte key, HeartbeatHandler listener) {
        heartbeatListeners.put(key, listener);
    }

    public synchronized void removeHeartbeatListener(Byte key) {
        heartbeatListeners.remove(key);
    }

    /**
     * Each dispatch method walks its map's keys while holding the monitor. The lock keeps the
     * synchronized add and remove methods from deleting a key between keySet and get. Listeners
     * run one after another, and an exception from one stops delivery to the rest of that map. A
     * listener that blocks also holds up every other dispatch and registration on this dispatcher.
     */
    public void dispatchReferenceData(AccountParser response) {
        synchronized (this) {
            for (Byte key : referenceDataListeners.keySet()) {
                referenceDataListeners.get(key).onReferenceData(response);
            }
        }
    }

	/**
	 * Account listeners are called through onAccount with the BalanceXmlParser response, the type
	 * that callback takes.
	 */
	public void dispatchAccount(BalanceXmlParser response) {
		synchronized (this) {
			for (Byte key : accountListeners.keySet()) {
                accountListeners.get(key).onAccount(response);
            }
		}
	}

	/**
	 * Holding responses go to the balance map: each balance listener's onBalance receives the
	 * HoldingXmlHandler unchanged.
	 */
	public void dispatchHolding(HoldingXmlHandler response) {
		synchronized (this) {
			for (Byte key : balanceListeners.keySet()) {
				balanceListeners.get(key).onBalance(response);
			}
		}
	}
		
    /**
     * Delivery follows the map's iteration order, which need not match the order listeners were
     * added; dispatch with a ResponseXmlHandler reaches these same quote listeners.
     */
    public void dispatchQuote(ResponseXmlHandler response) {
    	synchronized (this) {
    		for (Byte key : quoteListeners.keySet()) {
    			quoteListeners.get(key).onQuote(response);
            }
    	}
    }
    
    /**
     * Trade listeners receive TradeResponseHandler responses; no forwarder reaches this map, so
     * callers must use this method.
     */
    public void dispatchTrade(TradeResponseHandler response) {
    	synchronized (this) {
    		for (Byte key : tradeListeners.keySet()) {
    			tradeListeners.get(key).onTrade(response);
            }
    	}
    }
    
    /**
     * Order book listeners receive OrderXmlHandler responses, with the same locking and ordering
     * as the other dispatch methods.
     */
    public void dispatchOrderBook(OrderXmlHandler response) {
    	synchronized (this) {
    		for (Byte key : orderBookListeners.keySet()) {
    			orderBookListeners.get(key).onOrderBook(response);
            }
    	}
    }
    
    /**
     * News listeners receive TradingXmlHandler responses; the dispatchTradingResponse overload
     * taking that type forwards here.
     */
    public void dispatchNews(TradingXmlHandler response) {
    	synchronized (this) {
    		for (Byte key : newsListeners.keySet()) {
    			newsListeners.get(key).onNews(response);
            }
    	}
    }
    
    /**
     * Index listeners receive StockOrderParser responses through onIndex.
     */
    public void dispatchIndex(StockOrderParser response) {
    	synchronized (this) {
    		for (Byte key : indexListeners.keySet()) {
    			indexListeners.get(key).onIndex(response);
            }
    	}
    }
    
    /**
     * Order update listeners receive ResponseXmlHandler2 responses; dispatchResponseHandler
     * forwards here with the same argument.
     */
    public void dispatchOrderUpdate(ResponseXmlHandler2 response) {
        synchronized (this) {
            for (Byte key : orderUpdateListeners.keySet()) {
                orderUpdateListeners.get(key).onOrderUpdate(response);
            }
        }
    }

    /**
     * Execution listeners receive OrderXmlHandler2 responses through onExecution.
     */
    public void dispatchExecution(OrderXmlHandler2 response) {
        synchronized (this) {
            for (Byte key : executionListeners.keySet()) {
                executionListeners.get(key).onExecution(response);
            }
        }
    }

    /**
     * Position listeners receive PagedRecordParser responses; dispatchPagedRecord forwards here
     * unchanged.
     */
    public void dispatchPosition(PagedRecordParser response) {
        synchronized (this) {
            for (Byte key : positionListeners.keySet()) {
                positionListeners.get(key).onPosition(response);
            }
        }
    }

    /**
     * Market data listeners receive OrderResponseParser responses through onMarketData.
     */
    public void dispatchMarketData(OrderResponseParser response) {
        synchronized (this) {
            for (Byte key : marketDataListeners.keySet()) {
                marketDataListeners.get(key).onMarketData(response);
            }
        }
    }

    /**
     * Heartbeat listeners receive TradingXmlHandler2 responses; the matching
     * dispatchTradingResponse overload forwards here.
     */
    public void dispatchHeartbeat(TradingXmlHandler2 response) {
        synchronized (this) {
            for (Byte key : heartbeatListeners.keySet()) {
                heartbeatListeners.get(key).onHeartbeat(response);
            }
        }
    }

    /**
     * Takes no lock itself; dispatchPosition acquires the monitor, so behaviour is the same as
     * calling it directly.
     */
    public void dispatchPagedRecord(PagedRecordParser response) {
        dispatchPosition(response);
    }

    /**
     * The compiler chooses the overload from the argument's static type. A TradingXmlHandler
     * reaches news listeners, and a TradingXmlHandler2 goes to heartbeat listeners through the
     * overload below.
     */
    public void dispatchTradingResponse(TradingXmlHandler response) {
        dispatchNews(response);
    }

    public void dispatchTradingResponse(TradingXmlHandler2 response) {
        dispatchHeartbeat(response);
    }

    /**
     * Forwards to dispatchOrderUpdate, which takes the lock and notifies the order update
     * listeners.
     */
    public void dispatchResponseHandler(ResponseXmlHandler2 response) {
        dispatchOrderUpdate(response);
    }

    /**
     * Despite its general name, this reaches quote listeners alone; every other response type
     * needs its own dispatch method.
     */
    public void dispatch(ResponseXmlHandler response) {
        dispatchQuote(response);
    }
}
