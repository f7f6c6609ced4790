/*
 * Routes response and push objects to listeners registered per screen id, with one
 * ConcurrentHashMap for each listener kind. A screen registers by calling an add method with its
 * byte id and drops out through the matching remove method; because the byte is the key, a screen
 * holds at most one listener of each kind. Each dispatch method takes the hub's monitor, walks its
 * map's keys and hands the same event object to every listener in turn, so registration and
 * delivery on one hub cannot interleave. getInstance lazily builds one shared hub, and a listener
 * gets only the events dispatched after it is registered, since nothing is stored for late
 * arrivals.
 */
package com.evvevik.connection;

import com.evvevik.client.protocol.push.DisconnectPushMessage;
import com.evvevik.client.listener.AccountListener;
import com.evvevik.client.listener.AlertListener;
import com.evvevik.client.listener.BalanceListener;
import com.evvevik.client.listener.BookListener;
import com.evvevik.client.listener.ChartListener;
import com.evvevik.client.listener.ConfigListener;
import com.evvevik.client.listener.ContractListener;
import com.evvevik.client.listener.DepthListener;
import com.evvevik.client.listener.DividendListener;
import com.evvevik.client.listener.ErrorListener;
import com.evvevik.client.listener.ExchangeListener;
import com.evvevik.client.listener.FeedListener;
import com.evvevik.client.listener.FillListener;
import com.evvevik.client.listener.HistoryListener;
import com.evvevik.client.listener.IndexListener;
import com.evvevik.client.listener.LoginListener;
import com.evvevik.client.listener.MarginListener;
import com.evvevik.client.listener.NewsListener;
import com.evvevik.client.listener.OrderListener;
import com.evvevik.client.listener.PositionListener;
import com.evvevik.client.listener.PriceListener;
import com.evvevik.client.listener.ProfileListener;
import com.evvevik.client.listener.QuoteListener;
import com.evvevik.client.listener.RateListener;
import com.evvevik.client.listener.SessionListener;
import com.evvevik.client.listener.SettlementListener;
import com.evvevik.client.listener.StatusListener;
import com.evvevik.client.listener.SymbolListener;
import com.evvevik.client.listener.TickerListener;
import com.evvevik.client.listener.TradeListener;
import com.evvevik.client.listener.CalendarListener;
import com.evvevik.e.f.response.AccountDetailsResponse;
import com.evvevik.e.f.response.AccountQueryResponse;
import com.evvevik.e.f.response.AccountRecordResponse;
import com.evvevik.e.f.response.AccountSummaryResponse;
import com.evvevik.e.f.response.AccountTypeResponse;
import com.evvevik.e.f.response.CalculateFeeResponse;
import com.evvevik.e.f.response.ClientCodeResponse;
import com.evvevik.e.f.response.ClientInfoResponse;
import com.evvevik.e.f.response.ClientNameResponse;
import com.evvevik.e.f.response.DetailResponse;
import com.evvevik.e.f.response.ErrorResponse;
import com.evvevik.e.f.response.ErrorResponse2;
import com.evvevik.e.f.response.ItsVerifyResponse;
import com.evvevik.e.f.response.LoginResponse;
import com.evvevik.e.f.response.LoginResponse2;
import com.evvevik.e.f.response.LoginResponse3;
import com.evvevik.e.f.response.LogoutResponse;
import com.evvevik.e.f.response.MarginRatioResponse;
import com.evvevik.e.f.response.OrderDetailResponse;
import com.evvevik.e.f.response.PageInfoResponse;
import com.evvevik.e.f.response.PositionResponse;
import com.evvevik.e.f.response.QuoteResponse;
import com.evvevik.e.f.response.ResponseHeader;
import com.evvevik.e.f.response.ServerConfigResponse;
import com.evvevik.e.f.response.SessionResponse;
import com.evvevik.e.f.response.SsmErrorResponse;
import com.evvevik.e.f.response.StockInfoResponse;
import com.evvevik.e.f.response.StringListResponse;
import com.evvevik.e.f.response.TradeRecordResponse;
import com.evvevik.e.f.response.UserInfoResponse;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A singleton class that acts as hub for dispatching various events.
 */
public class EventHub {
	
	/**
	 * Shared hub. It stays null until the first getInstance call creates it, and that same object
	 * is then returned to every later caller.
	 */
	private static EventHub instance;
	
	/**
	 * The maps below share one shape: the key is the screen id passed to the add method, and the
	 * value is that screen's single listener of this kind.
	 */
	private ConcurrentHashMap<Byte, ConfigListener> configListeners = null;
	private ConcurrentHashMap<Byte, OrderListener> orderListeners = null; 
	private ConcurrentHashMap<Byte, SymbolListener> symbolListeners = null;
	private ConcurrentHashMap<Byte, IndexListener> indexListeners = null;
	private ConcurrentHashMap<Byte, CalendarListener> calendarListeners = null;
	private ConcurrentHashMap<Byte, StatusListener> statusListeners = null;
	private ConcurrentHashMap<Byte, QuoteListener> quoteListeners = null;
	@SuppressWarnings("unused")
	private ConcurrentHashMap<Byte, Object> pendingValues = null;
	private ConcurrentHashMap<Byte, BookListener> bookListeners = null;
	private ConcurrentHashMap<Byte, TickerListener> tickerListeners = null;
	private ConcurrentHashMap<Byte, RateListener> rateListeners = null;
	private ConcurrentHashMap<Byte, SettlementListener> settlementListeners = null;
	private ConcurrentHashMap<Byte, FeedListener> feedListeners = null;
	private ConcurrentHashMap<Byte, ExchangeListener> exchangeListeners = null;
	private ConcurrentHashMap<Byte, ChartListener> chartListeners = null;
	private ConcurrentHashMap<Byte, SessionListener> sessionListeners = null;
	
	private ConcurrentHashMap<Byte, LoginListener> loginListeners = null;
	private ConcurrentHashMap<Byte, BalanceListener> balanceListeners = null;
	private ConcurrentHashMap<Byte, PositionListener> positionListeners = null;
	private ConcurrentHashMap<Byte, FillListener> fillListeners = null;
	private ConcurrentHashMap<Byte, PriceListener> priceListeners = null;
	private ConcurrentHashMap<Byte, DepthListener> depthListeners = null;
	private ConcurrentHashMap<Byte, NewsListener> newsListeners = null;
	private ConcurrentHashMap<Byte, DividendListener> dividendListeners = null;
	private ConcurrentHashMap<Byte, HistoryListener> historyListeners = null;
	private ConcurrentHashMap<Byte, ContractListener> contractListeners = null;
	private ConcurrentHashMap<Byte, AccountListener> accountListeners = null;
	private ConcurrentHashMap<Byte, TradeListener> tradeListeners = null;
	private ConcurrentHashMap<Byte, AlertListener> alertListeners = null;
	private ConcurrentHashMap<Byte, ProfileListener> profileListeners = null;
	private ConcurrentHashMap<Byte, ErrorListener> errorListeners = null;
	private ConcurrentHashMap<Byte, MarginListener> marginListeners = null;
	
	/**
	 * Builds every map up front, so each dispatch method finds a map to iterate even before any
	 * listener is added; a dispatch on an empty map runs its loop zero times. Because the
	 * constructor is public, a hub made with new keeps its own maps, separate from the ones in the
	 * hub that getInstance returns.
	 */
	public EventHub() {
		
		configListeners = new ConcurrentHashMap<Byte, ConfigListener>();
		orderListeners = new ConcurrentHashMap<Byte, OrderListener>(); 
		symbolListeners = new ConcurrentHashMap<Byte, SymbolListener>();
		indexListeners = new ConcurrentHashMap<Byte, IndexListener>();
		calendarListeners = new ConcurrentHashMap<Byte, CalendarListener>();
		statusListeners = new ConcurrentHashMap<Byte, StatusListener>();
		quoteListeners = new ConcurrentHashMap<Byte, QuoteListener>();
		pendingValues = new ConcurrentHashMap<Byte, Object>();
		bookListeners = new ConcurrentHashMap<Byte, BookListener>();
		tickerListeners = new ConcurrentHashMap<Byte, TickerListener>();
		rateListeners = new ConcurrentHashMap<Byte, RateListener>();
		settlementListeners = new ConcurrentHashMap<Byte, SettlementListener>();
		feedListeners = new ConcurrentHashMap<Byte, FeedListener>();
		exchangeListeners = new ConcurrentHashMap<Byte, ExchangeListener>();
		chartListeners = new ConcurrentHashMap<Byte, ChartListener>();
		sessionListeners = new ConcurrentHashMap<Byte, SessionListener>();
		loginListeners = new ConcurrentHashMap<Byte, LoginListener>();
		balanceListeners = new ConcurrentHashMap<Byte, BalanceListener>();
		positionListeners = new ConcurrentHashMap<Byte, PositionListener>();
		priceListeners = new ConcurrentHashMap<Byte, PriceListener>();
		depthListeners = new ConcurrentHashMap<Byte, DepthListener>();
		newsListeners = new ConcurrentHashMap<Byte, NewsListener>();
		dividendListeners = new ConcurrentHashMap<Byte, DividendListener>();
		historyListeners = new ConcurrentHashMap<Byte, HistoryListener>();
		fillListeners = new ConcurrentHashMap<Byte, FillListener>();
		contractListeners = new ConcurrentHashMap<Byte, ContractListener>();
		accountListeners = new ConcurrentHashMap<Byte, AccountListener>();
		tradeListeners = new ConcurrentHashMap<Byte, TradeListener>();
		alertListeners = new ConcurrentHashMap<Byte, AlertListener>();
		profileListeners = new ConcurrentHashMap<Byte, ProfileListener>();
		errorListeners = new ConcurrentHashMap<Byte, ErrorListener>();
		marginListeners = new ConcurrentHashMap<Byte, MarginListener>();
	}
	
	/**
	 * The static synchronized lock is on the EventHub class, so two threads racing through the
	 * first call both get the same instance. This lock is separate from the per-instance monitor
	 * that the add, remove and dispatch methods take.
	 */
	public static synchronized EventHub getInstance() {
		
		if (instance == null) {
			instance = new EventHub();
		}
		return instance;
	}

	/**
	 * Registers the listener under the screen id and replaces any listener that id held before.
	 * For example, if screen 3 adds listener A and then listener B, only B receives margin events.
	 * A null listener is rejected by ConcurrentHashMap.put with a NullPointerException, so nothing
	 * is stored.
	 */
	public synchronized void addMarginListener(byte screenId, MarginListener listener) {
		
		marginListeners.put(Byte.valueOf(screenId), listener);
	}
	

	/**
	 * The byte is autoboxed to a Byte, which equals the key that the add method stored through
	 * Byte.valueOf, so the lookup finds it. Removing an id that has no listener leaves the map
	 * unchanged.
	 */
	public synchronized void removeMarginListener(byte screenId) {
		
		marginListeners.remove(screenId);
	}
	
	/**
	 * Holding the instance monitor means this registration waits while any dispatch loop on this
	 * hub is running. The new listener therefore sees only events dispatched after this call
	 * returns.
	 */
	public synchronized void addErrorListener(byte screenId, ErrorListener listener) {
		
		errorListeners.put(Byte.valueOf(screenId), listener);
	}	
	
	public synchronized void addProfileListener(byte screenId, ProfileListener listener) {
		
		profileListeners.put(Byte.valueOf(screenId), listener);
	}	
	
	public synchronized void removeProfileListener(byte screenId) {
		
		profileListeners.remove(screenId);
	}
	
	public synchronized void addStatusListener(byte screenId, StatusListener listener) {
		
		statusListeners.put(Byte.valueOf(screenId), listener);
	}
	
	/**
	 * Screen ids are bytes, so one map holds at most 256 distinct listeners, keyed from -128 to
	 * 127. Ids are compared by value, so two screens that pass the same byte overwrite each
	 * other's entry.
	 */
	public synchronized void addQuoteListener(byte screenId, QuoteListener listener) {
		
		quoteListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void removeQuoteListener(byte screenId) {
		
		quoteListeners.remove(screenId);
	}

	public synchronized void addBookListener(byte screenId, BookListener listener) {
		
		bookListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void removeBookListener(byte screenId) {
		
		bookListeners.remove(screenId);
	}
	
	public synchronized void addAlertListener(byte screenId, AlertListener listener) {
		
		alertListeners.put(Byte.valueOf(screenId), listener);
	}
	

	public synchronized void removeAlertListener(byte screenId) {
		
		alertListeners.remove(screenId);
	}
	
	public synchronized void addConfigListener(byte screenId, ConfigListener listener) {
		
		configListeners.put(Byte.valueOf(screenId), listener);
	}
	
	/**
	 * Adding the same listener object under two different ids stores it twice, so it is called
	 * twice for each symbol dispatch.
	 */
	public synchronized void addSymbolListener(byte screenId, SymbolListener listener) {
		
		symbolListeners.put(Byte.valueOf(screenId), listener);
	}

	public synchronized void addIndexListener(byte screenId, IndexListener listener) {
		
		indexListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addTickerListener(byte screenId, TickerListener listener) {
		
		tickerListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void removeTickerListener(byte screenId) {
		
		tickerListeners.remove(screenId);
	}
	
	public synchronized void removeSymbolListener(byte screenId) {
		
		symbolListeners.remove(screenId);
	}
	public synchronized void removeIndexListener(byte screenId) {
		
		indexListeners.remove(screenId);
	}

	public synchronized void addRateListener(byte screenId, RateListener listener) {
		
		rateListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addSettlementListener(byte screenId, SettlementListener listener) {
		
		settlementListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addFeedListener(byte screenId, FeedListener listener) {
		
		feedListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addExchangeListener(byte screenId, ExchangeListener listener) {
		
		exchangeListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addChartListener(byte screenId, ChartListener listener) {
		
		chartListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addLoginListener(byte screenId, LoginListener listener) {
		
		loginListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addBalanceListener(byte screenId, BalanceListener listener) {
		
		balanceListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addPositionListener(byte screenId, PositionListener listener) {
		
		positionListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addFillListener(byte screenId, FillListener listener) {
		
		fillListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addDividendListener(byte screenId, DividendListener listener) {
		
		dividendListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addPriceListener(byte screenId, PriceListener listener) {
		
		priceListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addDepthListener(byte screenId, DepthListener listener) {
		
		depthListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addNewsListener(byte screenId, NewsListener listener) {
		
		newsListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void addHistoryListener(byte screenId, HistoryListener listener) {
		
		historyListeners.put(Byte.valueOf(screenId), listener);
	}
	
	public synchronized void removeRateListener(byte screenId) {
		
		rateListeners.remove(screenId);
	}

	public synchronized void removeFeedListener(byte screenId) {
		
		feedListeners.remove(screenId);
	}
	
	public synchronized void removeExchangeListener(byte screenId) {
		
		exchangeListeners.remove(screenId);
	}
	
	/**
	 * The maps are independent of each other: removing a screen's login listener leaves that
	 * screen's entries in every other map in place, so a screen leaving the hub needs one remove
	 * call per kind it registered.
	 */
	public synchronized void removeLoginListener(byte screenId) {
		
		loginListeners.remove(screenId);
	}
	
	public synchronized void removeBalanceListener(byte screenId) {
		
		balanceListeners.remove(screenId);
	}
	
	public synchronized void removePositionListener(byte screenId) {
		
		positionListeners.remove(screenId);
	}

	public synchronized void removeDividendListener(byte screenId) {
		
		dividendListeners.remove(screenId);
	}
	
	public synchronized void removePriceListener(byte screenId) {
		
		priceListeners.remove(screenId);
	}
	
	public synchronized void removeDepthListener(byte screenId) {
		
		depthListeners.remove(screenId);
	}
	
	public synchronized void removeNewsListener(byte screenId) {
		
		newsListeners.remove(screenId);
	}
	
	public synchronized void removeHistoryListener(byte screenId) {
		
		historyListeners.remove(screenId);
	}

	public synchronized void addContractListener(byte screenId, ContractListener listener) {
		
		contractListeners.put(Byte.valueOf(screenId), listener);
	}

	public synchronized void removeContractListener(byte screenId) {
		
		contractListeners.remove(screenId);
	}
	public synchronized void addAccountListener(byte screenId, AccountListener listener) {
		
		accountListeners.put(Byte.valueOf(screenId), listener);
	}

	public synchronized void removeAccountListener(byte screenId) {
		
		accountListeners.remove(screenId);
	}
	public synchronized void addTradeListener(byte screenId, TradeListener listener) {
		
		tradeListeners.put(Byte.valueOf(screenId), listener);
	}

	public synchronized void removeTradeListener(byte screenId) {
		
		tradeListeners.remove(screenId);
	}

	
	/**
	 * Takes the same monitor as the synchronized add and remove methods, so no other thread can
	 * change the set of listeners while the loop runs. Keys come from the map's keySet, whose
	 * order is not tied to the order of the add calls, so listeners cannot rely on being called
	 * before one another.
	 */
	public void dispatchContractEvent(ErrorResponse event) {
		
		synchronized (this) {
			
			if (contractListeners != null) {

				// Fetching each value with get inside the loop keeps both the key walk and the
				// lookup under one lock. ConcurrentHashMap key iterators do not throw
				// ConcurrentModificationException.
				for (Byte key : contractListeners.keySet()) {					
					ContractListener listener = contractListeners.get(key);					
					// If a listener throws, the exception leaves this method at once, and the
					// listeners later in the iteration get nothing for this event.
					listener.onEvent(event);
				}
			}
		}
	}

	/**
	 * Passes a ClientCodeResponse to every MarginListener. Each one receives the same object
	 * reference, so any change one listener makes to it is visible to the listeners called after
	 * it.
	 */
	public void dispatchMarginEvent(ClientCodeResponse event) {
		
		synchronized (this) {
			
			if (marginListeners != null) {

				for (Byte key : marginListeners.keySet()) {					
					MarginListener listener = marginListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	

	/**
	 * The event is forwarded without a null check, so a null argument reaches each ErrorListener
	 * as null.
	 */
	public void dispatchErrorEvent(ServerConfigResponse event) {
		
		synchronized (this) {
			
			if (errorListeners != null) {

				for (Byte key : errorListeners.keySet()) {					
					ErrorListener listener = errorListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	
	
	/**
	 * The lock is held for the whole loop, so a slow ProfileListener delays every other dispatch
	 * and every add or remove call on this hub until it returns.
	 */
	public void dispatchProfileEvent(ResponseHeader event) {
		
		synchronized (this) {
			
			if (profileListeners != null) {

				for (Byte key : profileListeners.keySet()) {					
					ProfileListener listener = profileListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	
	/**
	 * A TickerListener may call add on this hub from inside onEvent on the dispatching thread
	 * without blocking, because Java monitors are reentrant. An entry added that way may or may
	 * not be visited by the running loop, since ConcurrentHashMap key iterators are weakly
	 * consistent.
	 */
	public void dispatchTickerEvent(ClientInfoResponse event) {
		
		synchronized (this) {
			
			if (tickerListeners != null) {

				for (Byte key : tickerListeners.keySet()) {					
					TickerListener listener = tickerListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}
	/**
	 * Delivers an AccountDetailsResponse to the status map. When no status listener is registered,
	 * the event is dropped, because nothing keeps it for a later registration.
	 */
	public void dispatchStatusEvent(AccountDetailsResponse event) {
		
		synchronized (this) {
			
			if (statusListeners != null) {

				for (Byte key : statusListeners.keySet()) {					
					StatusListener listener = statusListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	
	
	/**
	 * Sends a LoginResponse2 to the quote listeners. The hub picks its targets only by which
	 * dispatch method is called and never reads the event's contents.
	 */
	public void dispatchQuoteEvent(LoginResponse2 event) {
		
		synchronized (this) {
			
			if (quoteListeners != null) {

				for (Byte key : quoteListeners.keySet()) {					
					QuoteListener listener = quoteListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	
	
	/**
	 * Every book listener receives the event whatever its screen id. The id serves only as the map
	 * key for replacement and removal, not as a filter.
	 */
	public void dispatchBookEvent(LoginResponse event) {
		
		synchronized (this) {
			
			if (bookListeners != null) {

				for (Byte key : bookListeners.keySet()) {					
					BookListener listener = bookListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	
	
	/**
	 * Returns nothing and gives the caller no sign of how many alert listeners ran, including the
	 * case where there were none.
	 */
	public void dispatchAlertEvent(StockInfoResponse event) {
		
		synchronized (this) {
			
			if (alertListeners != null) {

				for (Byte key : alertListeners.keySet()) {					
					AlertListener listener = alertListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	
	
	public void dispatchConfigEvent(LoginResponse3 event) {
		
		synchronized (this) {
			
			if (configListeners != null) {

				for (Byte key : configListeners.keySet()) {					
					ConfigListener listener = configListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	

	public void dispatchSymbolEvent(UserInfoResponse event) {
		
		synchronized (this) {
			
			if (symbolListeners != null) {

				for (Byte key : symbolListeners.keySet()) {					
					SymbolListener listener = symbolListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	
	
	/**
	 * Runs on the caller's thread: each IndexListener executes inside this call and finishes
	 * before dispatchIndexEvent returns.
	 */
	public void dispatchIndexEvent(ErrorResponse2 event) {
		
		synchronized (this) {
			
			if (indexListeners != null) {

				for (Byte key : indexListeners.keySet()) {					
					IndexListener listener = indexListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	


	/**
	 * Forwards a LogoutResponse to the order map, following the same lock-then-iterate pattern as
	 * the other dispatch methods.
	 */
	public void dispatchOrderEvent(LogoutResponse event) {
		
		synchronized (this) {
			
			if (orderListeners != null) {

				for (Byte key : orderListeners.keySet()) {					
					OrderListener listener = orderListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	
		
	public void dispatchCalendarEvent(SessionResponse event) {
		
		synchronized (this) {
			
			if (calendarListeners != null) {

				for (Byte key : calendarListeners.keySet()) {					
					CalendarListener listener = calendarListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}		

	/**
	 * Delivers a PositionResponse to the rate listeners. Delivery order among them follows the
	 * hash layout of the Byte keys, not the screens' registration order.
	 */
	public void dispatchRateEvent(PositionResponse event) {
		
		synchronized (this) {
			
			if (rateListeners != null) {

				for (Byte key : rateListeners.keySet()) {					
					RateListener listener = rateListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	

	public void dispatchSettlementEvent(AccountQueryResponse event) {
		
		synchronized (this) {
			
			if (settlementListeners != null) {

				for (Byte key : settlementListeners.keySet()) {					
					SettlementListener listener = settlementListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	

	public void dispatchFeedEvent(CalculateFeeResponse event) {
		
		synchronized (this) {
			
			if (feedListeners != null) {

				for (Byte key : feedListeners.keySet()) {					
					FeedListener listener = feedListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}	
	
	/**
	 * Hands an SsmErrorResponse to the exchange listeners. With two listeners registered under ids
	 * 1 and 2, both are called once with the same object, one after the other.
	 */
	public void dispatchExchangeEvent(SsmErrorResponse event) {
		
		synchronized (this) {
			
			if (exchangeListeners != null) {

				for (Byte key : exchangeListeners.keySet()) {					
					ExchangeListener listener = exchangeListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}

	public void dispatchChartEvent(ItsVerifyResponse event) {
		
		synchronized (this) {
			
			if (chartListeners != null) {

				for (Byte key : chartListeners.keySet()) {					
					ChartListener listener = chartListeners.get(key);					
					listener.onEvent(event);
				}
			}
		}
	}

	
	/**
	 * Two threads dispatching to different maps still run one after another, because each dispatch
	 * method locks the whole hub rather than only the map it reads.
	 */
	public void dispatchSessionEvent(DetailResponse event) {
		
		synchronized (this) {
			
			if (sessionListeners != null) {

				for (Byte key : sessionListeners.keySet()) {					
					SessionListener listener = sessionListeners.get(key);					
					listener.onEvent(event);
					
				}
			}
		}
	}
	
	public void dispatchLoginEvent(OrderDetailResponse event) {
		
		synchronized (this) {
			
			if (loginListeners != null) {

				for (Byte key : loginListeners.keySet()) {					
					LoginListener listener = loginListeners.get(key);					
					listener.onEvent(event);
					
				}
			}
		}
	}

	public void dispatchBalanceEvent(TradeRecordResponse event) {
		
		synchronized (this) {
			
			if (balanceListeners != null) {

				for (Byte key : balanceListeners.keySet()) {					
					BalanceListener listener = balanceListeners.get(key);					
					listener.onEvent(event);					
				}
			}
		}
	}
	
	/**
	 * A screen whose position listener was removed before this call is not notified, because
	 * removal takes the same monitor and completes before this loop starts.
	 */
	public void dispatchPositionEvent(AccountRecordResponse event) {
		
		synchronized (this) {
			
			if (positionListeners != null) {

				for (Byte key : positionListeners.keySet()) {					
					PositionListener listener = positionListeners.get(key);					
					listener.onEvent(event);					
				}
			}
		}
	}
	
	public void dispatchDividendEvent(AccountTypeResponse event) {
		
		synchronized (this) {
			
			if (dividendListeners != null) {

				for (Byte key : dividendListeners.keySet()) {					
					DividendListener listener = dividendListeners.get(key);					
					listener.onEvent(event);					
				}
			}
		}
	}
	
	/**
	 * Passes a MarginRatioResponse to the history map. Each listener sees the event only after all
	 * the listeners ahead of it in the iteration have returned.
	 */
	public void dispatchHistoryEvent(MarginRatioResponse event) {
		
		synchronized (this) {
			
			if (historyListeners != null) {

				for (Byte key : historyListeners.keySet()) {					
					HistoryListener listener = historyListeners.get(key);					
					listener.onEvent(event);					
				}
			}
		}
	}
	

	public void dispatchAccountEvent(ClientNameResponse event) {
		
		synchronized (this) {
			
			if (accountListeners != null) {

				for (Byte key : accountListeners.keySet()) {					
					AccountListener listener = accountListeners.get(key);					
					listener.onEvent(event);					
				}
			}
		}
	}

	/**
	 * Delivers a PageInfoResponse to the trade listeners. Registering through addTradeListener
	 * during this loop from another thread waits until all current listeners have been called.
	 */
	public void dispatchTradeEvent(PageInfoResponse event) {
		
		synchronized (this) {
			
			if (tradeListeners != null) {

				for (Byte key : tradeListeners.keySet()) {					
					TradeListener listener = tradeListeners.get(key);					
					listener.onEvent(event);					
				}
			}
		}
	}
	
	/**
	 * Passes the StringListResponse on unchanged. The hub keeps no reference to the event after
	 * the loop, so any later use depends on what the listeners keep.
	 */
	public void dispatchPriceEvent(StringListResponse event) {
		
		synchronized (this) {
			
			if (priceListeners != null) {

				for (Byte key : priceListeners.keySet()) {					
					PriceListener listener = priceListeners.get(key);					
					listener.onEvent(event);					
				}
			}
		}
	}
	
	public void dispatchDepthEvent(AccountSummaryResponse event) {
		
		synchronized (this) {
			
			if (depthListeners != null) {

				for (Byte key : depthListeners.keySet()) {					
					DepthListener listener = depthListeners.get(key);					
					listener.onEvent(event);					
				}
			}
		}
	}
	
	/**
	 * Sends a QuoteResponse to the news map under the hub lock. A listener replaced during an
	 * earlier registration is not called, because the map holds only the latest listener per id.
	 */
	public void dispatchNewsEvent(QuoteResponse event) {
		
		synchronized (this) {
			
			if (newsListeners != null) {

				for (Byte key : newsListeners.keySet()) {					
					NewsListener listener = newsListeners.get(key);					
					listener.onEvent(event);					
				}
			}
		}
	}
	
	/**
	 * Carries a DisconnectPushMessage, the only event type in this class that comes from the push
	 * package rather than the response package. It is delivered the same way, under the hub lock,
	 * to every FillListener.
	 */
	public void dispatchFillEvent(DisconnectPushMessage event) {
		
		synchronized (this) {
			
			if (fillListeners != null) {

				for (Byte key : fillListeners.keySet()) {					
					FillListener listener = fillListeners.get(key);					
					listener.onEvent(event);					
				}
			}
		}
	}
	
}
