/*
 * Routes each decoded inbound message to the client listeners registered for its kind, through a
 * process-wide singleton. Every listener kind has two registries: a map from a Byte key to one
 * handler, and a set of broadcast listeners without duplicates. Each dispatch overload holds the
 * hub's monitor, calls the keyed handlers first and then every broadcast listener. The on-prefixed
 * methods only forward to the matching dispatch overload. Every registration change goes through a
 * synchronized method, so no handler is added or removed by another thread while a dispatch is
 * running.
 */
package com.evvevik.cache2;

import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.DepthUpdate;
import com.evvevik.feed.message.DerivativeQuote;
import com.evvevik.feed.message.DetailMessage;
import com.evvevik.feed.message.HistoryMessage;
import com.evvevik.feed.message.HistoryResponse;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.ItemListMessage;
import com.evvevik.feed.message.NameMessage;
import com.evvevik.feed.message.OrderBookUpdate;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.feed.message.SessionPacket;
import com.evvevik.feed.message.SessionUpdate;
import com.evvevik.feed.message.StatusPacket;
import com.evvevik.feed.message.TickPacket;
import com.evvevik.feed.message.TradePacket;
import com.evvevik.protocol.inbound.ByteReply;
import com.evvevik.protocol.inbound.StringReply;
import com.evvevik.stream.listener.AccountListener;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.DepthListener;
import com.evvevik.stream.listener.HeartbeatListener;
import com.evvevik.stream.listener.HistoryListener;
import com.evvevik.stream.listener.IndexListener;
import com.evvevik.stream.listener.LogoutNoticeListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.MarketListener;
import com.evvevik.stream.listener.NewsListener;
import com.evvevik.stream.listener.OrderListener;
import com.evvevik.stream.listener.PositionListener;
import com.evvevik.stream.listener.PriceListener;
import com.evvevik.stream.listener.QuoteListener;
import com.evvevik.stream.listener.SessionListener;
import com.evvevik.stream.listener.SymbolListener;
import com.evvevik.stream.listener.TickListener;
import com.evvevik.stream.listener.TradeListener;
import com.evvevik.stream.listener.message.PushListener;
import com.evvevik.stream.listener.message.ReplyListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatches  incoming messages to client listeners.
 *
 */
public final class ListenerHub {
	
	/**
	 * Created eagerly when the class loads. The private constructor makes this the only hub, so
	 * all registrations and dispatches share its state and monitor.
	 */
	private static ListenerHub instance = new ListenerHub();
	
	/**
	 * Keyed handlers hold at most one listener per Byte key, and a put on an existing key replaces
	 * the old one. ConcurrentHashMap refuses null keys and values, so passing null to a set or
	 * remove method here throws NullPointerException.
	 */
	private ConcurrentHashMap<Byte, HeartbeatListener> heartbeatHandlers = null;
	private ConcurrentHashMap<Byte, ChartListener> chartHandlers = null;
	private ConcurrentHashMap<Byte, LogoutNoticeListener> logoutNoticeHandlers = null;
	private ConcurrentHashMap<Byte, QuoteListener> quoteHandlers = null;
	private ConcurrentHashMap<Byte, ReplyListener> replyHandlers = null;
	private ConcurrentHashMap<Byte, TickListener> tickHandlers = null;
	private ConcurrentHashMap<Byte, PushListener> pushHandlers = null;
	private ConcurrentHashMap<Byte, IndexListener> indexHandlers = null;
	private ConcurrentHashMap<Byte, AccountListener> accountHandlers = null;
	private ConcurrentHashMap<Byte, BalanceListener> balanceHandlers = null;
	private ConcurrentHashMap<Byte, MarketListener> marketHandlers = null;
	private ConcurrentHashMap<Byte, HistoryListener> historyHandlers = null;	
	private ConcurrentHashMap<Byte, LoginReplyListener> loginReplyHandlers = null;
	private ConcurrentHashMap<Byte, PositionListener> positionHandlers = null;
	private ConcurrentHashMap<Byte, SymbolListener> symbolHandlers = null;
	private ConcurrentHashMap<Byte, OrderListener> orderHandlers = null;
	private ConcurrentHashMap<Byte, TradeListener> tradeHandlers = null;
	private ConcurrentHashMap<Byte, PriceListener> priceHandlers = null;
	private ConcurrentHashMap<Byte, NewsListener> newsHandlers = null;
	private ConcurrentHashMap<Byte, SessionListener> sessionHandlers = null;
	private ConcurrentHashMap<Byte, DepthListener> depthHandlers = null;
	
	/**
	 * Broadcast listeners, each set backed by a ConcurrentHashMap. A listener is held once by
	 * equals and hashCode, null is refused, and iteration follows hashing, not the order of adds.
	 */
	private Set<HeartbeatListener> heartbeatListeners = null;
	private Set<ChartListener> chartListeners = null;
	private Set<LogoutNoticeListener> logoutNoticeListeners = null;
	private Set<QuoteListener> quoteListeners = null;
	private Set<ReplyListener> replyListeners = null;
	private Set<TickListener> tickListeners = null;
	private Set<PushListener> pushListeners = null;
	private Set<IndexListener> indexListeners = null;
	private Set<AccountListener> accountListeners = null;
	private Set<BalanceListener> balanceListeners = null;
	private Set<MarketListener> marketListeners = null;
	private Set<HistoryListener> historyListeners = null;
	private Set<LoginReplyListener> loginReplyListeners = null;
	private Set<PositionListener> positionListeners = null;
	private Set<SymbolListener> symbolListeners = null;
	private Set<OrderListener> orderListeners = null;
	private Set<TradeListener> tradeListeners = null;
	private Set<PriceListener> priceListeners = null;
	private Set<NewsListener> newsListeners = null;
	private Set<SessionListener> sessionListeners = null;
	private Set<DepthListener> depthListeners = null;
	
	/**
	 * Creates all forty-two registries up front, so no field is null once construction ends and
	 * dispatch needs no null checks.
	 */
	private ListenerHub() {
		heartbeatHandlers = new ConcurrentHashMap<Byte, HeartbeatListener>();
		chartHandlers = new ConcurrentHashMap<Byte, ChartListener>();
		logoutNoticeHandlers = new ConcurrentHashMap<Byte, LogoutNoticeListener>();
		quoteHandlers = new ConcurrentHashMap<Byte, QuoteListener>();
		replyHandlers = new ConcurrentHashMap<Byte, ReplyListener>();
		tickHandlers = new ConcurrentHashMap<Byte, TickListener>();
		pushHandlers = new ConcurrentHashMap<Byte, PushListener>();
		indexHandlers = new ConcurrentHashMap<Byte, IndexListener>();
		accountHandlers = new ConcurrentHashMap<Byte, AccountListener>();
		balanceHandlers = new ConcurrentHashMap<Byte, BalanceListener>();
		marketHandlers = new ConcurrentHashMap<Byte, MarketListener>();
		historyHandlers = new ConcurrentHashMap<Byte, HistoryListener>();
		loginReplyHandlers = new ConcurrentHashMap<Byte, LoginReplyListener>();
		positionHandlers = new ConcurrentHashMap<Byte, PositionListener>();
		symbolHandlers = new ConcurrentHashMap<Byte, SymbolListener>();
		orderHandlers = new ConcurrentHashMap<Byte, OrderListener>();
		sessionHandlers = new ConcurrentHashMap<Byte, SessionListener>();
		tradeHandlers = new ConcurrentHashMap<Byte, TradeListener>();
		priceHandlers = new ConcurrentHashMap<Byte, PriceListener>();
		newsHandlers = new ConcurrentHashMap<Byte, NewsListener>();
		depthHandlers = new ConcurrentHashMap<Byte, DepthListener>();
		heartbeatListeners = Collections.newSetFromMap(new ConcurrentHashMap<HeartbeatListener, Boolean>());
		chartListeners = Collections.newSetFromMap(new ConcurrentHashMap<ChartListener, Boolean>());
		logoutNoticeListeners = Collections.newSetFromMap(new ConcurrentHashMap<LogoutNoticeListener, Boolean>());
		quoteListeners = Collections.newSetFromMap(new ConcurrentHashMap<QuoteListener, Boolean>());
		replyListeners = Collections.newSetFromMap(new ConcurrentHashMap<ReplyListener, Boolean>());
		tickListeners = Collections.newSetFromMap(new ConcurrentHashMap<TickListener, Boolean>());
		pushListeners = Collections.newSetFromMap(new ConcurrentHashMap<PushListener, Boolean>());
		indexListeners = Collections.newSetFromMap(new ConcurrentHashMap<IndexListener, Boolean>());
		accountListeners = Collections.newSetFromMap(new ConcurrentHashMap<AccountListener, Boolean>());
		balanceListeners = Collections.newSetFromMap(new ConcurrentHashMap<BalanceListener, Boolean>());
		marketListeners = Collections.newSetFromMap(new ConcurrentHashMap<MarketListener, Boolean>());
		historyListeners = Collections.newSetFromMap(new ConcurrentHashMap<HistoryListener, Boolean>());
		loginReplyListeners = Collections.newSetFromMap(new ConcurrentHashMap<LoginReplyListener, Boolean>());
		positionListeners = Collections.newSetFromMap(new ConcurrentHashMap<PositionListener, Boolean>());
		symbolListeners = Collections.newSetFromMap(new ConcurrentHashMap<SymbolListener, Boolean>());
		orderListeners = Collections.newSetFromMap(new ConcurrentHashMap<OrderListener, Boolean>());
		tradeListeners = Collections.newSetFromMap(new ConcurrentHashMap<TradeListener, Boolean>());
		priceListeners = Collections.newSetFromMap(new ConcurrentHashMap<PriceListener, Boolean>());
		newsListeners = Collections.newSetFromMap(new ConcurrentHashMap<NewsListener, Boolean>());
		sessionListeners = Collections.newSetFromMap(new ConcurrentHashMap<SessionListener, Boolean>());
		depthListeners = Collections.newSetFromMap(new ConcurrentHashMap<DepthListener, Boolean>());
	}
	
	/**
	 * Needs no lock: class initialization publishes the instance before any caller can reach it.
	 */
	public static ListenerHub getInstance(){
		return instance;
	}
	
	/**
	 * Adding a listener already present leaves the set unchanged, so a listener added twice is
	 * still called once per message.
	 */
	public synchronized void addHeartbeatListener(HeartbeatListener listener){
		heartbeatListeners.add(listener);
	}
	
	public synchronized void removeHeartbeatListener(HeartbeatListener listener){
		heartbeatListeners.remove(listener);
	}
	
	public synchronized void addChartListener(ChartListener listener){
		chartListeners.add(listener);
	}
	
	public synchronized void removeChartListener(ChartListener listener){
		chartListeners.remove(listener);
	}
	
	/**
	 * For QuoteUpdate the key only names a slot: dispatch calls every chart handler regardless of
	 * key. Only the ReferenceDataPacket and InstrumentSnapshot paths compare keys with the message
	 * status.
	 */
	public synchronized void setChartHandler(Byte status, ChartListener listener){
		chartHandlers.put(status, listener);
	}
	
	/**
	 * Removing a key that holds no handler changes nothing.
	 */
	public synchronized void removeChartHandler(Byte status){
		chartHandlers.remove(status);
	}
	
	public synchronized void addLogoutNoticeListener(LogoutNoticeListener listener){
		logoutNoticeListeners.add(listener);
	}
	
	public synchronized void removeLogoutNoticeListener(LogoutNoticeListener listener){
		logoutNoticeListeners.remove(listener);
	}
	
	public synchronized void setLogoutNoticeHandler(Byte status, LogoutNoticeListener listener){
		logoutNoticeHandlers.put(status, listener);
	}
	
	public synchronized void removeLogoutNoticeHandler(Byte status){
		logoutNoticeHandlers.remove(status);
	}

	public synchronized void setQuoteHandler(Byte status, QuoteListener listener){
		quoteHandlers.put(status, listener);
	}
	
	public synchronized void removeQuoteHandler(Byte status){
		quoteHandlers.remove(status);
	}

	public synchronized void addReplyListener(ReplyListener listener){
		replyListeners.add(listener);
	}
	
	public synchronized void removeReplyListener(ReplyListener listener){
		replyListeners.remove(listener);
	}
	
	/**
	 * Replaces any reply handler under the same key. The old one stops receiving ByteReply from
	 * the next dispatch on.
	 */
	public synchronized void setReplyHandler(Byte status, ReplyListener listener){
		replyHandlers.put(status, listener);
	}
	
	public synchronized void removeReplyHandler(Byte status){
		replyHandlers.remove(status);
	}
	
	public synchronized void setTickHandler(Byte status, TickListener listener){
		tickHandlers.put(status, listener);
	}
	
	public synchronized void removeTickHandler(Byte status){
		tickHandlers.remove(status);
	}
	
	public synchronized void addBalanceListener(BalanceListener listener){
		balanceListeners.add(listener);
	}	
	
	public synchronized void removeBalanceListener(BalanceListener listener){
		balanceListeners.remove(listener);
	}
	
	public synchronized void setBalanceHandler(Byte status, BalanceListener listener){
		balanceHandlers.put(status, listener);
	}
	
	public synchronized void removeBalanceHandler(Byte status){
		balanceHandlers.remove(status);
	}
	
	public synchronized void setMarketHandler(Byte status, MarketListener listener){
		marketHandlers.put(status, listener);
	}
	
	public synchronized void removeMarketHandler(Byte status){
		marketHandlers.remove(status);
	}
	
	public synchronized void setHistoryHandler(Byte status, HistoryListener listener){
		historyHandlers.put(status, listener);
	}
	
	public synchronized void removeHistoryHandler(Byte status){
		historyHandlers.remove(status);
	}	
	
	public synchronized void addHistoryListener(HistoryListener listener){
		historyListeners.add(listener);
	}
	
	public synchronized void removeHistoryListener(HistoryListener listener){
		historyListeners.remove(listener);
	}	
	
	/**
	 * For login replies the key matters. A ReferenceDataPacket reaches this handler only when the
	 * packet's status equals the key.
	 */
	public synchronized void setLoginReplyHandler(Byte status, LoginReplyListener listener){
		loginReplyHandlers.put(status, listener);
	}
	
	public synchronized void removeLoginReplyHandler(Byte status){
		loginReplyHandlers.remove(status);
	}
	
	public synchronized void addLoginReplyListener(LoginReplyListener listener){
		loginReplyListeners.add(listener);
	}
	
	public synchronized void removeLoginReplyListener(LoginReplyListener listener){
		loginReplyListeners.remove(listener);
	}	

	/**
	 * Position keys act as status filters. An InstrumentSnapshot reaches this handler only when
	 * its status equals the key.
	 */
	public synchronized void setPositionHandler(Byte status, PositionListener listener){
		positionHandlers.put(status, listener);
	}
	
	public synchronized void removePositionHandler(Byte status){
		positionHandlers.remove(status);
	}	
	
	public synchronized void addPositionListener(PositionListener listener){
		positionListeners.add(listener);
	}
	
	public synchronized void removePositionListener(PositionListener listener){
		positionListeners.remove(listener);
	}	

	public synchronized void setOrderHandler(Byte status, OrderListener listener){
		orderHandlers.put(status, listener);
	}
	
	public synchronized void removeOrderHandler(Byte status){
		orderHandlers.remove(status);
	}	
	
	public synchronized void setTradeHandler(Byte status, TradeListener listener){
		tradeHandlers.put(status, listener);
	}
	
	public synchronized void removeTradeHandler(Byte status){
		tradeHandlers.remove(status);
	}	

	public synchronized void setPriceHandler(Byte status, PriceListener listener){
		priceHandlers.put(status, listener);
	}
	
	public synchronized void removePriceHandler(Byte status){
		priceHandlers.remove(status);
	}	

	public synchronized void setSessionHandler(Byte status, SessionListener listener){
		sessionHandlers.put(status, listener);
	}
	
	public synchronized void removeSessionHandler(Byte status){
		sessionHandlers.remove(status);
	}

	public synchronized void setNewsHandler(Byte status, NewsListener listener){
		newsHandlers.put(status, listener);
	}
	
	public synchronized void removeNewsHandler(Byte status){
		newsHandlers.remove(status);
	}	
	
	public synchronized void setDepthHandler(Byte status, DepthListener listener){
		depthHandlers.put(status, listener);
	}
	
	public synchronized void removeDepthHandler(Byte status){
		depthHandlers.remove(status);
	}		
	
	/**
	 * StatusPacket goes to the heartbeat registries. A listener registered both keyed and
	 * broadcast is called twice. Callbacks run while the monitor is held, so registration from
	 * other threads waits until they return. An exception from any listener leaves dispatch and
	 * skips the listeners after it.
	 */
	public void dispatch(StatusPacket message){
		synchronized (this) {
			// The key view of a ConcurrentHashMap is weakly consistent and never throws
			// ConcurrentModificationException. Each key's handler is looked up inside the loop.
			for (Byte key : heartbeatHandlers.keySet()){
				HeartbeatListener handler = heartbeatHandlers.get(key);
				handler.onMessage(message);
			}
			// The size test only avoids creating an iterator; an empty set would deliver nothing
			// either way.
			if (heartbeatListeners.size() > 0){
				Iterator<HeartbeatListener> iterator = heartbeatListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}
	
	/**
	 * QuoteUpdate reaches the chart handlers under every key, then all chart broadcast listeners.
	 */
	public void dispatch(QuoteUpdate message){
		synchronized (this) {
			for (Byte key : chartHandlers.keySet()){
				ChartListener listener = chartHandlers.get(key);
				listener.onMessage(message);
			}
			if (chartListeners.size() > 0){
				Iterator<ChartListener> iterator = chartListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}

	/**
	 * QuotePacket is delivered to the logout-notice registries; the message type, not the listener
	 * name, decides the route.
	 */
	public void dispatch(QuotePacket message){
		synchronized (this) {
			for (Byte key : logoutNoticeHandlers.keySet()){
				LogoutNoticeListener listener = logoutNoticeHandlers.get(key);
				listener.onMessage(message);
			}
			if (logoutNoticeListeners.size() > 0){
				Iterator<LogoutNoticeListener> iterator = logoutNoticeListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}
	
	/**
	 * TickPacket goes to the quote registries.
	 */
	public void dispatch(TickPacket message){
		synchronized (this) {
			for (Byte key : quoteHandlers.keySet()){
				QuoteListener listener = quoteHandlers.get(key);
				listener.onMessage(message);
			}
			if (quoteListeners.size() > 0){
				Iterator<QuoteListener> iterator = quoteListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}
	
	/**
	 * ByteReply goes to every reply handler, whatever its key, and then to the reply broadcast
	 * set.
	 */
	public void dispatch(ByteReply message){
		synchronized (this) {
			for (Byte key : replyHandlers.keySet()){
				ReplyListener listener = replyHandlers.get(key);
				listener.onMessage(message);
			}
			if (replyListeners.size() > 0){
				Iterator<ReplyListener> iterator = replyListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}
	
	/**
	 * NameMessage goes to the tick registries.
	 */
	public void dispatch(NameMessage message){
		synchronized (this) {
			for (Byte key : tickHandlers.keySet()){
				TickListener listener = tickHandlers.get(key);
				listener.onMessage(message);
			}
			if (tickListeners.size() > 0){
				Iterator<TickListener> iterator = tickListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}

	/**
	 * StringReply goes to the push registries.
	 */
	public void dispatch(StringReply message){
		synchronized (this) {
			for (Byte key : pushHandlers.keySet()){
				PushListener listener = pushHandlers.get(key);
				listener.onMessage(message);
			}
			if (pushListeners.size() > 0){
				Iterator<PushListener> iterator = pushListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}
	
	/**
	 * DetailMessage goes to the index registries.
	 */
	public void dispatch(DetailMessage message){
		synchronized (this) {
			for (Byte key : indexHandlers.keySet()){
				IndexListener listener = indexHandlers.get(key);
				listener.onMessage(message);
			}
			if (indexListeners.size() > 0){
				Iterator<IndexListener> iterator = indexListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}
	
	/**
	 * AmountUpdate goes to the balance registries. Every keyed balance handler receives it,
	 * whatever its key.
	 */
	public void dispatch(AmountUpdate message){
		synchronized (this) {
			for (Byte key : balanceHandlers.keySet()){
				BalanceListener listener = balanceHandlers.get(key);
				listener.onMessage(message);
			}
			if (balanceListeners.size() > 0){
				Iterator<BalanceListener> iterator = balanceListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}

	}
	
	/**
	 * DerivativeQuote goes to the market registries.
	 */
	public void dispatch(DerivativeQuote message){
		synchronized (this) {
			for (Byte key : marketHandlers.keySet()){
				MarketListener listener = marketHandlers.get(key);
				listener.onMessage(message);
			}
			if (marketListeners.size() > 0){
				Iterator<MarketListener> iterator = marketListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}		
	
	/**
	 * OrderBookUpdate goes to the history registries.
	 */
	public void dispatch(OrderBookUpdate message){
		synchronized (this) {
			for (Byte key : historyHandlers.keySet()){
				HistoryListener listener = historyHandlers.get(key);
				listener.onMessage(message);
			}
			if (historyListeners.size() > 0){
				Iterator<HistoryListener> iterator = historyListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}	
	
	/**
	 * ItemListMessage goes to the account registries.
	 */
	public void dispatch(ItemListMessage message){
		synchronized (this) {
			for (Byte key : accountHandlers.keySet()){
				AccountListener listener = accountHandlers.get(key);
				listener.onMessage(message);
			}
			if (accountListeners.size() > 0){
				Iterator<AccountListener> iterator = accountListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}		
	
	/**
	 * ReferenceDataPacket reaches keyed login-reply handlers selectively, while broadcast
	 * login-reply listeners get every packet.
	 */
	public void dispatch(ReferenceDataPacket message){
		synchronized (this) {
			for (Byte key : loginReplyHandlers.keySet()){
				// Example: with handlers under keys 3 and 5 and a packet of status 3, only the
				// key-3 handler runs. Both sides are compared as numbers through byteValue.
				if (message.getStatus() == key.byteValue()){
					LoginReplyListener listener = loginReplyHandlers.get(key);
					listener.onMessage(message);
				}
			}
			if (loginReplyListeners.size() > 0){
				Iterator<LoginReplyListener> iterator = loginReplyListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}	
	
	/**
	 * InstrumentSnapshot uses the same status filter for keyed position handlers. Broadcast
	 * position listeners get every snapshot.
	 */
	public void dispatch(InstrumentSnapshot message){
		synchronized (this) {
			for (Byte key : positionHandlers.keySet()){
				if (message.getStatus() == key.byteValue()){
					PositionListener listener = positionHandlers.get(key);
					listener.onMessage(message);
				}
			}
			if (positionListeners.size() > 0){
				Iterator<PositionListener> iterator = positionListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}

	/**
	 * DepthUpdate goes to the symbol registries, not to the depth ones.
	 */
	public void dispatch(DepthUpdate message){
		synchronized (this) {
			for (Byte key : symbolHandlers.keySet()){
				SymbolListener listener = symbolHandlers.get(key);
				listener.onMessage(message);
			}
			if (symbolListeners.size() > 0){
				Iterator<SymbolListener> iterator = symbolListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}
	
	/**
	 * From here on, handlers are read straight from values() with no per-key lookup. SessionPacket
	 * goes to the order registries.
	 */
	public void dispatch(SessionPacket message){
		synchronized (this) {
			for (OrderListener listener : orderHandlers.values()){
				listener.onMessage(message);
			}
			if (orderListeners.size() > 0){
				Iterator<OrderListener> iterator = orderListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}
	
	/**
	 * TradePacket goes to the trade registries.
	 */
	public void dispatch(TradePacket message){
		synchronized (this) {
			for (TradeListener listener : tradeHandlers.values()){
				listener.onMessage(message);
			}
			if (tradeListeners.size() > 0){
				Iterator<TradeListener> iterator = tradeListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}
	
	/**
	 * PriceUpdate goes to the price registries.
	 */
	public void dispatch(PriceUpdate message){
		synchronized (this) {
			for (PriceListener listener : priceHandlers.values()){
				listener.onMessage(message);
			}
			if (priceListeners.size() > 0){
				Iterator<PriceListener> iterator = priceListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}	
	
	/**
	 * HistoryResponse goes to the news registries.
	 */
	public void dispatch(HistoryResponse message){
		synchronized (this) {
			for (NewsListener listener : newsHandlers.values()){
				listener.onMessage(message);
			}
			if (newsListeners.size() > 0){
				Iterator<NewsListener> iterator = newsListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}
	
	/**
	 * SessionUpdate goes to the session registries.
	 */
	public void dispatch(SessionUpdate message){
		synchronized (this) {
			for (SessionListener listener : sessionHandlers.values()){
				listener.onMessage(message);
			}
			if (sessionListeners.size() > 0){
				Iterator<SessionListener> iterator = sessionListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}	
	
	/**
	 * HistoryMessage goes to the depth registries; the history registries take OrderBookUpdate.
	 */
	public void dispatch(HistoryMessage message){
		synchronized (this) {
			for (DepthListener listener : depthHandlers.values()){
				listener.onMessage(message);
			}
			if (depthListeners.size() > 0){
				Iterator<DepthListener> iterator = depthListeners.iterator();
				while (iterator.hasNext()){
					iterator.next().onMessage(message);
				}
			}
		}
	}		
	/*
	 * The names the screens register under. addListener(key, listener) and add<Kind>Listener(key,
	 * listener) put a keyed handler, remove<Kind>Listener(key) removes it; addListener(listener)
	 * adds a broadcast listener.
	 */
	public void addListener(Byte key, ChartListener listener){
		// Keyed add into the same map as setChartHandler. An earlier chart handler under this key
		// is replaced, not kept alongside.
		setChartHandler(key, listener);
	}
	
	/**
	 * Removes by key from the keyed map. The overload taking a ChartListener removes from the
	 * broadcast set instead, so the argument's type decides which registry changes.
	 */
	public synchronized void removeChartListener(Byte key){
		chartHandlers.remove(key);
	}
	
	public void addListener(Byte key, LogoutNoticeListener listener){
		setLogoutNoticeHandler(key, listener);
	}
	
	public synchronized void removeLogoutNoticeListener(Byte key){
		logoutNoticeHandlers.remove(key);
	}
	
	/**
	 * The key here must equal the InstrumentSnapshot status the caller wants, because dispatch
	 * filters position handlers by it.
	 */
	public void addListener(Byte key, PositionListener listener){
		setPositionHandler(key, listener);
	}
	
	public synchronized void removePositionListener(Byte key){
		positionHandlers.remove(key);
	}
	
	public void addListener(Byte key, QuoteListener listener){
		setQuoteHandler(key, listener);
	}
	
	public synchronized void removeQuoteListener(Byte key){
		quoteHandlers.remove(key);
	}
	
	public void addListener(Byte key, TickListener listener){
		setTickHandler(key, listener);
	}
	
	public synchronized void removeTickListener(Byte key){
		tickHandlers.remove(key);
	}
	
	public void addListener(Byte key, BalanceListener listener){
		setBalanceHandler(key, listener);
	}
	
	/**
	 * Same split as removeChartListener: a Byte argument clears the keyed slot, a BalanceListener
	 * argument the broadcast set.
	 */
	public synchronized void removeBalanceListener(Byte key){
		balanceHandlers.remove(key);
	}
	
	public void addListener(Byte key, HistoryListener listener){
		setHistoryHandler(key, listener);
	}
	
	public synchronized void removeHistoryListener(Byte key){
		historyHandlers.remove(key);
	}
	
	/**
	 * The key here must equal the ReferenceDataPacket status to be delivered, because dispatch
	 * filters login-reply handlers by it.
	 */
	public void addListener(Byte key, LoginReplyListener listener){
		setLoginReplyHandler(key, listener);
	}
	
	public synchronized void removeLoginReplyListener(Byte key){
		loginReplyHandlers.remove(key);
	}
	
	public void addListener(Byte key, MarketListener listener){
		setMarketHandler(key, listener);
	}
	
	public synchronized void removeMarketListener(Byte key){
		marketHandlers.remove(key);
	}
	
	public void addListener(Byte key, ReplyListener listener){
		setReplyHandler(key, listener);
	}
	
	public synchronized void removeReplyListener(Byte key){
		replyHandlers.remove(key);
	}
	
	public void addListener(Byte key, TradeListener listener){
		setTradeHandler(key, listener);
	}
	
	public synchronized void removeTradeListener(Byte key){
		tradeHandlers.remove(key);
	}
	
	/**
	 * Order handlers receive every SessionPacket whatever the key, so the key here only identifies
	 * the slot for later removal.
	 */
	public void addListener(Byte key, OrderListener listener){
		setOrderHandler(key, listener);
	}
	
	public synchronized void removeOrderListener(Byte key){
		orderHandlers.remove(key);
	}
	
	public void addListener(Byte key, PriceListener listener){
		setPriceHandler(key, listener);
	}
	
	public synchronized void removePriceListener(Byte key){
		priceHandlers.remove(key);
	}
	
	public void addListener(Byte key, SessionListener listener){
		setSessionHandler(key, listener);
	}
	
	public synchronized void removeSessionListener(Byte key){
		sessionHandlers.remove(key);
	}
	
	public void addListener(Byte key, NewsListener listener){
		setNewsHandler(key, listener);
	}
	
	public synchronized void removeNewsListener(Byte key){
		newsHandlers.remove(key);
	}
	
	/**
	 * addChartListener, setChartListener and registerChartListener with a key all write the same
	 * chart slot; the last call for a key wins.
	 */
	public void addChartListener(Byte key, ChartListener listener){
		setChartHandler(key, listener);
	}
	
	public void addLogoutNoticeListener(Byte key, LogoutNoticeListener listener){
		setLogoutNoticeHandler(key, listener);
	}
	
	public void addPositionListener(Byte key, PositionListener listener){
		setPositionHandler(key, listener);
	}
	
	public void addBalanceListener(Byte key, BalanceListener listener){
		setBalanceHandler(key, listener);
	}
	
	public void addLoginReplyListener(Byte key, LoginReplyListener listener){
		setLoginReplyHandler(key, listener);
	}
	
	public void addReplyListener(Byte key, ReplyListener listener){
		setReplyHandler(key, listener);
	}
	
	public void setChartListener(Byte key, ChartListener listener){
		setChartHandler(key, listener);
	}
	
	public void setBalanceListener(Byte key, BalanceListener listener){
		setBalanceHandler(key, listener);
	}
	
	public void setLoginReplyListener(Byte key, LoginReplyListener listener){
		setLoginReplyHandler(key, listener);
	}
	
	public void setReplyListener(Byte key, ReplyListener listener){
		setReplyHandler(key, listener);
	}
	
	public void setPriceListener(Byte key, PriceListener listener){
		setPriceHandler(key, listener);
	}
	
	public void setSessionListener(Byte key, SessionListener listener){
		setSessionHandler(key, listener);
	}
	
	/**
	 * Removes every keyed handler slot that holds this listener.
	 */
	public synchronized void removeChartHandler(ChartListener listener){
		// Matching uses equals on the stored values, so every key holding this listener is cleared
		// in one pass. Any broadcast registration of the same listener stays.
		chartHandlers.values().removeAll(Collections.singleton(listener));
	}
	
	/**
	 * Removes every keyed handler slot that holds this listener.
	 */
	public synchronized void removeLogoutNoticeHandler(LogoutNoticeListener listener){
		logoutNoticeHandlers.values().removeAll(Collections.singleton(listener));
	}
	
	/**
	 * Removes every keyed handler slot that holds this listener.
	 */
	public synchronized void removePositionHandler(PositionListener listener){
		positionHandlers.values().removeAll(Collections.singleton(listener));
	}
	
	/**
	 * Removes every keyed handler slot that holds this listener.
	 */
	public synchronized void removeBalanceHandler(BalanceListener listener){
		balanceHandlers.values().removeAll(Collections.singleton(listener));
	}
	
	/**
	 * Broadcast add, separate from addListener(Byte, BalanceListener). Both registries can hold
	 * the same listener, which then hears each AmountUpdate twice.
	 */
	public synchronized void addListener(BalanceListener listener){
		balanceListeners.add(listener);
	}
	
	public synchronized void removeListener(BalanceListener listener){
		balanceListeners.remove(listener);
	}
	
	public synchronized void addListener(LoginReplyListener listener){
		loginReplyListeners.add(listener);
	}
	
	public synchronized void removeListener(LoginReplyListener listener){
		loginReplyListeners.remove(listener);
	}
	
	public synchronized void addListener(LogoutNoticeListener listener){
		logoutNoticeListeners.add(listener);
	}
	
	public synchronized void removeListener(LogoutNoticeListener listener){
		logoutNoticeListeners.remove(listener);
	}
	
	public synchronized void addListener(PositionListener listener){
		positionListeners.add(listener);
	}
	
	public synchronized void removeListener(PositionListener listener){
		positionListeners.remove(listener);
	}
	
	public synchronized void addListener(ReplyListener listener){
		replyListeners.add(listener);
	}
	
	public synchronized void removeListener(ReplyListener listener){
		replyListeners.remove(listener);
	}
	
	public synchronized void addListener(HistoryListener listener){
		historyListeners.add(listener);
	}
	
	public synchronized void removeListener(HistoryListener listener){
		historyListeners.remove(listener);
	}
	
	/**
	 * Broadcast depth listeners receive HistoryMessage.
	 */
	public synchronized void addListener(DepthListener listener){
		depthListeners.add(listener);
	}
	
	public synchronized void removeListener(DepthListener listener){
		depthListeners.remove(listener);
	}
	
	/**
	 * register and unregister are aliases of the add and remove pairs above and write the same
	 * sets.
	 */
	public synchronized void registerLogoutNoticeListener(LogoutNoticeListener listener){
		logoutNoticeListeners.add(listener);
	}
	
	public synchronized void unregisterLogoutNoticeListener(LogoutNoticeListener listener){
		logoutNoticeListeners.remove(listener);
	}
	
	public synchronized void registerHeartbeatListener(HeartbeatListener listener){
		heartbeatListeners.add(listener);
	}
	
	public synchronized void unregisterHeartbeatListener(HeartbeatListener listener){
		heartbeatListeners.remove(listener);
	}
	
	public synchronized void registerPositionListener(PositionListener listener){
		positionListeners.add(listener);
	}
	
	public synchronized void unregisterPositionListener(PositionListener listener){
		positionListeners.remove(listener);
	}
	
	public synchronized void registerBalanceListener(BalanceListener listener){
		balanceListeners.add(listener);
	}
	
	public synchronized void unregisterBalanceListener(BalanceListener listener){
		balanceListeners.remove(listener);
	}
	
	/**
	 * Removes the listener whether it was added as a broadcast listener or under a key.
	 */
	public synchronized void removeListener(ChartListener listener){
		// Clears both registries, so a chart listener stops hearing QuoteUpdate however it was
		// registered.
		chartListeners.remove(listener);
		chartHandlers.values().removeAll(Collections.singleton(listener));
	}
	
	/**
	 * Keyed depth registration. unregisterDepthListener and removeDepthListener both take the key,
	 * not the listener.
	 */
	public void registerDepthListener(Byte key, DepthListener listener){
		setDepthHandler(key, listener);
	}
	
	public void unregisterDepthListener(Byte key){
		removeDepthHandler(key);
	}
	
	public void setDepthListener(Byte key, DepthListener listener){
		setDepthHandler(key, listener);
	}
	
	public void removeDepthListener(Byte key){
		removeDepthHandler(key);
	}
	
	public void registerChartListener(Byte key, ChartListener listener){
		setChartHandler(key, listener);
	}
	
	/**
	 * Resolves to removeChartHandler(Byte) through the argument's static type, not the overload
	 * that removes by listener.
	 */
	public void unregisterChartListener(Byte key){
		removeChartHandler(key);
	}
	
	/*
	 * The names the inbound messages hand themselves over under.
	 */
	public void onQuoteUpdate(QuoteUpdate message){
		// The static type of the argument selects the dispatch overload, so each on-method reaches
		// exactly one routing path.
		dispatch(message);
	}
	
	public void onByteReply(ByteReply message){
		dispatch(message);
	}
	
	public void onNameMessage(NameMessage message){
		dispatch(message);
	}
	
	public void onStringReply(StringReply message){
		dispatch(message);
	}
	
	public void onDetailMessage(DetailMessage message){
		dispatch(message);
	}
	
	public void onAmountUpdate(AmountUpdate message){
		dispatch(message);
	}
	
	public void onOrderBookUpdate(OrderBookUpdate message){
		dispatch(message);
	}
	
	public void onItemListMessage(ItemListMessage message){
		dispatch(message);
	}
	
	/**
	 * Passes through the status filter in dispatch(InstrumentSnapshot).
	 */
	public void onInstrumentSnapshot(InstrumentSnapshot message){
		dispatch(message);
	}
	
	public void onDepthUpdate(DepthUpdate message){
		dispatch(message);
	}
	
	public void onPriceUpdate(PriceUpdate message){
		dispatch(message);
	}
	
	public void onSessionUpdate(SessionUpdate message){
		dispatch(message);
	}
	
	/**
	 * HistoryMessage ends at the depth registries.
	 */
	public void onHistoryMessage(HistoryMessage message){
		dispatch(message);
	}
}
