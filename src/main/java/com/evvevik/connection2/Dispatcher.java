/*
 * Fans out incoming messages to registered listeners, grouped by message kind. Most kinds keep
 * their listeners in maps keyed by a caller-chosen byte code; three kinds keep them in plain sets.
 * Each dispatch method walks one container and calls the listener overload that matches the
 * message type. Change, status and account listeners each receive several message types through
 * separate dispatch methods. Registration, removal and dispatch all lock the Dispatcher object, so
 * a dispatch runs its listeners to completion before any other thread can change them.
 */
package com.evvevik.connection2;

import com.evvevik.listener.AccountListener;
import com.evvevik.listener.AlertListener;
import com.evvevik.listener.BalanceListener;
import com.evvevik.listener.BulkListener;
import com.evvevik.listener.ChangeListener;
import com.evvevik.listener.ConfirmListener;
import com.evvevik.listener.DepthListener;
import com.evvevik.listener.ExecutionListener;
import com.evvevik.listener.HoldingListener;
import com.evvevik.listener.MarketListener;
import com.evvevik.listener.NewsListener;
import com.evvevik.listener.OrderListener;
import com.evvevik.listener.PositionListener;
import com.evvevik.listener.QuoteListener;
import com.evvevik.listener.ReportListener;
import com.evvevik.listener.SessionListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.TradeListener;
import com.evvevik.listener.WideListener;
import com.evvevik.message.response.StockInfoResponse;
import com.evvevik.messages.AuthResponse;
import com.evvevik.trade.message.event.ChangeAMessage;
import com.evvevik.messages.CodeMessage;
import com.evvevik.messages.ConfirmationMessage;
import com.evvevik.messages.CountMessage;
import com.evvevik.messages.DetailMessage;
import com.evvevik.messages.EmptyAckMessage;
import com.evvevik.messages.FlagMessage;
import com.evvevik.messages.GoodbyeMessage;
import com.evvevik.messages.HeartbeatMessage;
import com.evvevik.messages.InstrumentMessage;
import com.evvevik.messages.KeyedRecordListMessage;
import com.evvevik.messages.LogoutMessage;
import com.evvevik.messages.NamedListMessage;
import com.evvevik.messages.OrderFlagsMessage;
import com.evvevik.messages.AccountBalanceMessage;
import com.evvevik.messages.OrderMessage2;
import com.evvevik.messages.PingMessage;
import com.evvevik.messages.QuadMessage;
import com.evvevik.messages.RecordListMessage;
import com.evvevik.messages.SixFieldMessage;
import com.evvevik.messages.StartMessage;
import com.evvevik.messages.SymbolDetailMessage;
import com.evvevik.messages.TradeMessage;
import com.evvevik.messages.ValueMessage;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Dispatcher {
	
	/**
	 * Created eagerly when the class loads; callers share it through getInstance.
	 */
	private static Dispatcher instance = new Dispatcher();

	/**
	 * Keyed containers work like this: putting a listener under a code that is already used
	 * replaces the earlier listener, and removal takes only the code.
	 */
	private ConcurrentHashMap<Byte, TradeListener> tradeListeners = null;
	private ConcurrentHashMap<Byte, QuoteListener> quoteListeners = null;
	private ConcurrentHashMap<Byte, StatusListener> statusListeners = null;
	private ConcurrentHashMap<Byte, AccountListener> accountListeners = null;
	private ConcurrentHashMap<Byte, AlertListener> alertListeners = null;
	private ConcurrentHashMap<Byte, BalanceListener> balanceListeners = null;
	private ConcurrentHashMap<Byte, PositionListener> positionListeners = null;
	private ConcurrentHashMap<Byte, ExecutionListener> executionListeners = null;
	private ConcurrentHashMap<Byte, HoldingListener> holdingListeners = null;
	private ConcurrentHashMap<Byte, SessionListener> sessionListeners = null;
	private ConcurrentHashMap<Byte, ReportListener> reportListeners = null;
	private ConcurrentHashMap<Byte, ChangeListener> changeListeners = null;
	private ConcurrentHashMap<Byte, ConfirmListener> confirmListeners = null;
	private ConcurrentHashMap<Byte, NewsListener> newsListeners = null;
	private ConcurrentHashMap<Byte, OrderListener> orderListeners = null;
	private ConcurrentHashMap<Byte, DepthListener> depthListeners = null;
	/**
	 * These three are sets backed by ConcurrentHashMap. Adding a listener that is already present
	 * changes nothing, and removal matches by equals.
	 */
	private Set<WideListener> wideListeners = null;
	private Set<MarketListener> marketListeners = null;
	private Set<BulkListener> bulkListeners = null;

	/**
	 * Every container is created here before the instance is published. The maps back the sets
	 * through Collections.newSetFromMap, so iterating during dispatch is weakly consistent rather
	 * than fail-fast.
	 */
	public Dispatcher() {
		bulkListeners = Collections.newSetFromMap(new ConcurrentHashMap<BulkListener, Boolean>());
		wideListeners = Collections.newSetFromMap(new ConcurrentHashMap<WideListener, Boolean>());
		marketListeners = Collections.newSetFromMap(new ConcurrentHashMap<MarketListener, Boolean>());
		depthListeners = new ConcurrentHashMap<Byte, DepthListener>();
		orderListeners = new ConcurrentHashMap<Byte, OrderListener>();
		quoteListeners = new ConcurrentHashMap<Byte, QuoteListener>();
		statusListeners = new ConcurrentHashMap<Byte, StatusListener>();
		accountListeners = new ConcurrentHashMap<Byte, AccountListener>();
		alertListeners = new ConcurrentHashMap<Byte, AlertListener>();
		balanceListeners = new ConcurrentHashMap<Byte, BalanceListener>();
		positionListeners = new ConcurrentHashMap<Byte, PositionListener>();
		executionListeners = new ConcurrentHashMap<Byte, ExecutionListener>();
		holdingListeners = new ConcurrentHashMap<Byte, HoldingListener>();
		sessionListeners = new ConcurrentHashMap<Byte, SessionListener>();
		reportListeners = new ConcurrentHashMap<Byte, ReportListener>();
		changeListeners = new ConcurrentHashMap<Byte, ChangeListener>();
		confirmListeners = new ConcurrentHashMap<Byte, ConfirmListener>();
		newsListeners = new ConcurrentHashMap<Byte, NewsListener>();
		tradeListeners = new ConcurrentHashMap<Byte, TradeListener>();
	}

	public static Dispatcher getInstance() {
		return instance;
	}

	/**
	 * Add and remove methods take the same monitor as the dispatch methods. A registration from
	 * another thread therefore waits until any running fan-out has returned.
	 */
	public synchronized void addMarketListener(MarketListener marketListener) {
		marketListeners.add(marketListener);
	}
	
	public synchronized void removeMarketListener(MarketListener marketListener) {
		marketListeners.remove(marketListener);
	}
	
	
	/**
	 * Wide listeners receive QuadMessage through dispatchWide.
	 */
	public synchronized void addWideListener(WideListener wideListener) {
		wideListeners.add(wideListener);
	}
	
	public synchronized void removeWideListener(WideListener wideListener) {
		wideListeners.remove(wideListener);
	}
	
	
	/**
	 * Registering under an existing code replaces that listener: addDepthListener(3, a) followed
	 * by addDepthListener(3, b) leaves only b.
	 */
	public synchronized void addDepthListener(byte listenerCode, DepthListener depthListener) {
		depthListeners.put(listenerCode, depthListener);
	}
	
	/**
	 * Removing a code that was never registered does nothing.
	 */
	public synchronized void removeDepthListener(byte listenerCode) {
		depthListeners.remove(listenerCode);
	}
	
	
	/**
	 * Trade listeners receive ConfirmationMessage through dispatchTrade.
	 */
	public synchronized void addTradeListener(byte listenerCode, TradeListener tradeListener) {
		tradeListeners.put(listenerCode, tradeListener);
	}
	
	public synchronized void removeTradeListener(byte listenerCode) {
		tradeListeners.remove(listenerCode);
	}
	
	
	/**
	 * The OrderListener stored here is called with AccountBalanceMessage by dispatchOrder.
	 */
	public synchronized void addOrderListener(byte listenerCode, OrderListener tradeListener) {
		orderListeners.put(listenerCode, tradeListener);
	}
	
	public synchronized void removeOrderListener(byte listenerCode) {
		orderListeners.remove(listenerCode);
	}
	

	/**
	 * Execution listeners receive KeyedRecordListMessage through dispatchExecution.
	 */
	public synchronized void addExecutionListener(byte listenerCode, ExecutionListener listener) {
		executionListeners.put(listenerCode, listener);
	}
	
	public synchronized void removeExecutionListener(byte listenerCode) {
		executionListeners.remove(listenerCode);
	}
	
	
	/**
	 * One StatusListener registered here receives three message types: InstrumentMessage,
	 * CountMessage and EmptyAckMessage, each through its own dispatch method.
	 */
	public synchronized void addStatusListener(byte listenerCode, StatusListener statusListener) {
		statusListeners.put(listenerCode, statusListener);
	}
	
	/**
	 * One AccountListener registered here receives OrderMessage2, StartMessage and
	 * HeartbeatMessage, through dispatchAccount, dispatchAccountBulk and dispatchAccountEvent.
	 */
	public synchronized void addAccountListener(byte listenerCode, AccountListener accountListener) {
		accountListeners.put(listenerCode, accountListener);
	}
	
	public synchronized void addAlertListener(byte listenerCode, AlertListener alertListener) {
		alertListeners.put(listenerCode, alertListener);
	}
	
	public synchronized void addHoldingListener(byte listenerCode, HoldingListener holdingListener) {
		holdingListeners.put(listenerCode, holdingListener);
	}

	public synchronized void addSessionListener(byte listenerCode, SessionListener sessionListener) {
		sessionListeners.put(listenerCode, sessionListener);
	}
	
	/**
	 * One ChangeListener registered here receives four message types, from dispatchChangeA,
	 * dispatchChangeB, dispatchPing and dispatchChangeC.
	 */
	public synchronized void addChangeListener(byte listenerCode, ChangeListener changeListener) {
		changeListeners.put(listenerCode, changeListener);
	}
	
	public synchronized void addConfirmListener(byte listenerCode, ConfirmListener confirmListener) {
		confirmListeners.put(listenerCode, confirmListener);
	}

	public synchronized void addNewsListener(byte listenerCode, NewsListener newsListener) {
		newsListeners.put(listenerCode, newsListener);
	}
	
	
	/**
	 * Like every keyed remove method here, this removes by code only and does nothing for an
	 * unknown code.
	 */
	public synchronized void removeSessionListener(byte listenerCode) {
		sessionListeners.remove(listenerCode);
	}
	
	public synchronized void removeHoldingListener(byte listenerCode) {
		holdingListeners.remove(listenerCode);
	}
	
	public synchronized void removeAccountListener(byte listenerCode) {
		accountListeners.remove(listenerCode);
	}
	
	public synchronized void removeStatusListener(byte listenerCode) {
		statusListeners.remove(listenerCode);
	}
	
	public synchronized void removeChangeListener(byte listenerCode) {
		changeListeners.remove(listenerCode);
	}
	
	public synchronized void removeConfirmListener(byte listenerCode) {
		confirmListeners.remove(listenerCode);
	}
	
	
	/**
	 * The monitor is held for the whole fan-out, so listeners run one after another on the
	 * caller's thread. A listener that adds or removes on this same thread re-enters the monitor
	 * instead of blocking, because Java monitors are reentrant.
	 */
	public void dispatchDepth(OrderFlagsMessage depthMessage) {
		synchronized (this) {
			if (depthListeners != null) {
				// Listeners are called in the map's iteration order, which by contract follows
				// neither registration order nor code order.
				for (Byte listenerKey : depthListeners.keySet()) {
					DepthListener listener = depthListeners.get(listenerKey);
					listener.onDepth(depthMessage);
				}
			}
		}
	}
	
	/**
	 * News listeners get the StockInfoResponse object itself; nothing is copied or wrapped.
	 */
	public void dispatchNews(StockInfoResponse newsMessage){
		synchronized (this) {
			if (newsListeners != null) {
				for (Byte listenerKey : newsListeners.keySet()) {
					NewsListener listener = newsListeners.get(listenerKey);
					listener.onNews(newsMessage);
				}
			}
		}
	}

	/**
	 * Each registered confirm listener gets the same ValueMessage instance, one listener at a
	 * time.
	 */
	public void dispatchConfirm(ValueMessage confirmMessage) {
		synchronized (this) {
			if (confirmListeners != null) {
				for (Byte listenerKey : confirmListeners.keySet()) {
					ConfirmListener listener = confirmListeners.get(listenerKey);
					listener.onConfirm(confirmMessage);
				}
			}
		}
	}

	
	/**
	 * The four change dispatchers below share changeListeners and differ only in which onChange
	 * overload the message type selects.
	 */
	public void dispatchChangeA(ChangeAMessage changeMessage) {
		synchronized (this) {
			if (changeListeners != null) {
				for (Byte listenerKey : changeListeners.keySet()) {
					ChangeListener listener = changeListeners.get(listenerKey);
					listener.onChange(changeMessage);
				}
			}
		}
	}

	public void dispatchChangeB(CodeMessage codeMessage) {
		synchronized (this) {
			if (changeListeners != null) {
				for (Byte listenerKey : changeListeners.keySet()) {
					ChangeListener listener = changeListeners.get(listenerKey);
					listener.onChange(codeMessage);
				}
			}
		}
	}

	/**
	 * A PingMessage reaches the change listeners, not a listener kind of its own.
	 */
	public void dispatchPing(PingMessage pingMessage) {
		synchronized (this) {
			if (changeListeners != null) {
				for (Byte listenerKey : changeListeners.keySet()) {
					ChangeListener listener = changeListeners.get(listenerKey);
					listener.onChange(pingMessage);
				}
			}
		}
	}

	/**
	 * A LogoutMessage goes to the same change listeners through the LogoutMessage overload.
	 */
	public void dispatchChangeC(LogoutMessage logoutMessage) {
		synchronized (this) {
			if (changeListeners != null) {
				for (Byte listenerKey : changeListeners.keySet()) {
					ChangeListener listener = changeListeners.get(listenerKey);
					listener.onChange(logoutMessage);
				}
			}
		}
	}
	
	
	/**
	 * Report listeners receive the SixFieldMessage passed in, under the caller's thread and this
	 * object's monitor.
	 */
	public void dispatchReport(SixFieldMessage holdingDetailsMessage) {
		synchronized (this) {
			if (reportListeners != null) {
				for (Byte listenerKey : reportListeners.keySet()) {
					ReportListener listener = reportListeners.get(listenerKey);
					listener.onReport(holdingDetailsMessage);
				}
			}
		}
	}
	
	
	/**
	 * Session listeners are called with TradeMessage.
	 */
	public void dispatchSession(TradeMessage sessionMessage) {
		synchronized (this) {
			if (sessionListeners != null) {
				for (Byte listenerKey : sessionListeners.keySet()) {
					SessionListener listener = sessionListeners.get(listenerKey);
					listener.onSession(sessionMessage);
				}
			}
		}
	}
	
	
	/**
	 * Holding listeners are called with SymbolDetailMessage.
	 */
	public void dispatchHolding(SymbolDetailMessage holdingDetailsMessage) {
		synchronized (this) {
			if (holdingListeners != null) {
				for (Byte listenerKey : holdingListeners.keySet()) {
					HoldingListener listener = holdingListeners.get(listenerKey);
					listener.onHolding(holdingDetailsMessage);
				}
			}
		}
	}
	
	
	/**
	 * Quote listeners receive the DetailMessage; an exception from one listener stops the loop, so
	 * later listeners miss this message.
	 */
	public void dispatchQuote(DetailMessage quoteMessage) {
		synchronized(this) {
			if (quoteListeners != null) {
				for (Byte listenerKey : quoteListeners.keySet()) {
					QuoteListener listener = quoteListeners.get(listenerKey);
					listener.onQuote(quoteMessage);
				}
			}
		}
	}
	

	/**
	 * The three status dispatchers share statusListeners, and the message's static type picks the
	 * onStatus overload.
	 */
	public void dispatchStatus(InstrumentMessage statusMessage) {
		synchronized (this) {
			if (statusListeners != null) {
				for (Byte listenerKey : statusListeners.keySet()) {
					StatusListener listener = statusListeners.get(listenerKey);
					listener.onStatus(statusMessage);
				}
			}
		}
	}

	public void dispatchCount(CountMessage statusMessage) {
		synchronized (this) {
			if (statusListeners != null) {
				for (Byte listenerKey : statusListeners.keySet()) {
					StatusListener listener = statusListeners.get(listenerKey);
					listener.onStatus(statusMessage);
				}
			}
		}
	}
	
	public void dispatchStatusEvent(EmptyAckMessage statusMessage) {
		synchronized (this) {
			if (statusListeners != null) {
				for (Byte listenerKey : statusListeners.keySet()) {
					StatusListener listener = statusListeners.get(listenerKey);
					listener.onStatus(statusMessage);
				}
			}
		}
	}
	

	/**
	 * The three account dispatchers share accountListeners; the argument type selects which
	 * onAccount overload runs.
	 */
	public void dispatchAccount(OrderMessage2 accountMessage) {
		synchronized (this) {
			if (accountListeners != null) {
				for (Byte listenerKey : accountListeners.keySet()) {
					AccountListener listener = accountListeners.get(listenerKey);
					listener.onAccount(accountMessage);
				}
			}
		}
	}
	
	public void dispatchAccountBulk(StartMessage startMessage) {
		synchronized (this) {
			if (accountListeners != null) {
				for (Byte listenerKey : accountListeners.keySet()) {
					AccountListener listener = accountListeners.get(listenerKey);
					listener.onAccount(startMessage);
				}
			}
		}
	}
	
	public void dispatchAccountEvent(HeartbeatMessage accountMessage) {
		synchronized (this) {
			if (accountListeners != null) {
				for (Byte listenerKey : accountListeners.keySet()) {
					AccountListener listener = accountListeners.get(listenerKey);
					listener.onAccount(accountMessage);
				}
			}
		}
	}

	
	/**
	 * Alert listeners are called with AuthResponse.
	 */
	public void dispatchAlert(AuthResponse alertMessage) {
		synchronized (this) {
			if (alertListeners != null) {
				for (Byte listenerKey : alertListeners.keySet()) {
					AlertListener listener = alertListeners.get(listenerKey);
					listener.onAlert(alertMessage);
				}
			}
		}
	}
	
	
	/**
	 * Position listeners are called with RecordListMessage.
	 */
	public void dispatchPosition(RecordListMessage positionMessage) {
		synchronized (this) {
			if (positionListeners != null) {
				for (Byte listenerKey : positionListeners.keySet()) {
					PositionListener listener = positionListeners.get(listenerKey);
					listener.onPosition(positionMessage);
				}
			}
		}
	}

	
	/**
	 * Execution listeners are called with KeyedRecordListMessage.
	 */
	public void dispatchExecution(KeyedRecordListMessage executionMessage) {
		synchronized (this) {
			if (executionListeners != null) {
				for (Byte listenerKey : executionListeners.keySet()) {
					ExecutionListener listener = executionListeners.get(listenerKey);
					listener.onExecution(executionMessage);
				}
			}
		}
	}

	
	/**
	 * Balance listeners are called with NamedListMessage.
	 */
	public void dispatchBalance(NamedListMessage balanceMessage) {
		synchronized (this) {
			if (balanceListeners != null) {
				for (Byte listenerKey : balanceListeners.keySet()) {
					BalanceListener listener = balanceListeners.get(listenerKey);
					listener.onBalance(balanceMessage);
				}
			}
		}
	}
	
	
	/**
	 * Trade listeners are called with ConfirmationMessage.
	 */
	public void dispatchTrade(ConfirmationMessage tradeMessage) {
		synchronized (this) {
			if (tradeListeners != null) {
				for (Byte listenerKey : tradeListeners.keySet()) {
					TradeListener listener = tradeListeners.get(listenerKey);
					listener.onTrade(tradeMessage);
				}
			}
		}
	}
	
	/**
	 * Order listeners are called through their onAccount method with AccountBalanceMessage.
	 */
	public void dispatchOrder(AccountBalanceMessage balanceMessage) {
		synchronized (this) {
			if(orderListeners != null) {
				for (Byte listenerKey : orderListeners.keySet()) {
					OrderListener listener = orderListeners.get(listenerKey);
					listener.onAccount(balanceMessage);
				}
			}
		}
	}
	
	
	/**
	 * Set-based listeners have no code. Every member of the set is called, in the set's
	 * unspecified order.
	 */
	public void dispatchWide(QuadMessage quadRecord) {
		synchronized (this) {
			if (wideListeners != null) 
				for (WideListener wideListener : wideListeners)
					wideListener.onWide(quadRecord);
		}
	}

	
	/**
	 * Every registered MarketListener receives the GoodbyeMessage.
	 */
	public void dispatchMarket(GoodbyeMessage market) {
		synchronized (this) {
			if (marketListeners != null) 
				for (MarketListener marketListener : marketListeners)
					marketListener.onMarket(market);
		}
	}
	
	
	/**
	 * Every member of the bulk set receives the FlagMessage.
	 */
	public void dispatchBulk(FlagMessage bulk) {
		synchronized (this) {
			if (bulkListeners != null) 
				for (BulkListener bulkListener : bulkListeners)
					bulkListener.onBulk(bulk);
		}
	}


}
