/*
 * Keeps one shared registry of listener sets and delivers parsed server replies to them. Each
 * dispatch method takes one handler type and, while holding the dispatcher's monitor, calls
 * onMessage on every listener in a single set, on the caller's thread. The add and remove methods,
 * and the addListener and removeListener overloads for the trading.listener interfaces, decide
 * which objects sit in those sets; several entry names share one set or forward to one dispatch
 * method. A PortfolioListener passed to addListener lands in two sets, the second through a bridge
 * remembered in portfolioBridges so it can be removed later.
 */
package com.evvevik.dispatch;

import com.evvevik.net.callbacks.AccountInfoListener;
import com.evvevik.net.callbacks.AlertListener;
import com.evvevik.net.callbacks.BalanceListener;
import com.evvevik.net.callbacks.CashInquiryListener;
import com.evvevik.net.callbacks.CashIoNotificationListener;
import com.evvevik.net.callbacks.ChartListener;
import com.evvevik.net.callbacks.ClientConfigListener;
import com.evvevik.net.callbacks.ExchangeStatusListener;
import com.evvevik.net.callbacks.HeartbeatListener;
import com.evvevik.net.callbacks.HoldingListener;
import com.evvevik.net.callbacks.LoginResponseListener;
import com.evvevik.net.callbacks.LogoutListener;
import com.evvevik.net.callbacks.MarketDataListener;
import com.evvevik.net.callbacks.MessageBoardListener;
import com.evvevik.net.callbacks.NewsListener;
import com.evvevik.net.callbacks.NoticeListener;
import com.evvevik.net.callbacks.OrderBookListener;
import com.evvevik.net.callbacks.OrderCancelListener;
import com.evvevik.net.callbacks.OrderModifyListener;
import com.evvevik.net.callbacks.OrderNotificationListener;
import com.evvevik.net.callbacks.OrderRecoveryListener;
import com.evvevik.net.callbacks.OrderRejectListener;
import com.evvevik.net.callbacks.OrderStatusListener;
import com.evvevik.net.callbacks.PasswordChangeListener;
import com.evvevik.net.callbacks.PortfolioListener;
import com.evvevik.net.callbacks.PositionListener;
import com.evvevik.net.callbacks.QuoteDepthListener;
import com.evvevik.net.callbacks.QuoteListener;
import com.evvevik.net.callbacks.ReportListener;
import com.evvevik.net.callbacks.SessionKeyListener;
import com.evvevik.net.callbacks.SessionKeyResponseListener;
import com.evvevik.net.callbacks.SettingsListener;
import com.evvevik.net.callbacks.SymbolSearchListener;
import com.evvevik.net.callbacks.TradeHistoryListener;
import com.evvevik.net.callbacks.TradeNotificationListener;
import com.evvevik.net.callbacks.WatchlistListener;
import com.evvevik.xml.handler.AccountInfoHandler;
import com.evvevik.xml.handler.AccountSaxHandler;
import com.evvevik.xml.handler.AccountXmlHandler;
import com.evvevik.xml.handler.AccountXmlHandler2;
import com.evvevik.xml.handler.ClientAccountXmlHandler;
import com.evvevik.xml.handler.CurrencyParser;
import com.evvevik.xml.handler.ExchangeXmlHandler;
import com.evvevik.xml.handler.FieldValueHandler;
import com.evvevik.xml.handler.HolidayXmlParser;
import com.evvevik.xml.handler.InfoXmlHandler;
import com.evvevik.xml.handler.InformationHandler;
import com.evvevik.xml.handler.IpoFeedHandler;
import com.evvevik.xml.handler.NullDataHandler;
import com.evvevik.xml.handler.NullResponseHandler;
import com.evvevik.xml.handler.NullStatusHandler;
import com.evvevik.xml.handler.CashIOHistoryHandler;
import com.evvevik.xml.handler.BankAccountListParser;
import com.evvevik.xml.handler.IpoApplicationListParser;
import com.evvevik.xml.handler.OrderReplyHandler;
import com.evvevik.xml.handler.OrderResponseParser;
import com.evvevik.xml.handler.OrderXmlHandler;
import com.evvevik.xml.handler.PortfolioHandler;
import com.evvevik.xml.handler.ProductListHandler;
import com.evvevik.xml.handler.ProductXmlHandler;
import com.evvevik.xml.handler.RecordXmlParser;
import com.evvevik.xml.handler.ReplyXmlHandler;
import com.evvevik.xml.handler.ResponseHandler;
import com.evvevik.xml.handler.CancelOrderXmlHandler;
import com.evvevik.xml.handler.OrderConfirmXmlHandler;
import com.evvevik.xml.handler.SaxMessageParser;
import com.evvevik.xml.handler.TextDataHandler;
import com.evvevik.xml.handler.TextResponseHandler;
import com.evvevik.xml.handler.TextStatusHandler;
import com.evvevik.xml.handler.TradeListParser;
import com.evvevik.xml.handler.TradeListParser2;
import com.evvevik.xml.handler.XmlDocumentReader;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventDispatcher {
	/**
	 * Built during class initialisation, which the JVM runs once and publishes to every thread, so
	 * getInstance needs no locking and all callers share one set of registrations.
	 */
	private final static EventDispatcher instance = new EventDispatcher();

	/**
	 * All 38 listener sets declared here are reassigned in the constructor, so the null
	 * initialisers are never visible once getInstance returns.
	 */
	private Set<QuoteDepthListener> quoteDepthListeners = null;
	private Set<PortfolioListener> portfolioListeners = null;
	private Set<SessionKeyListener> sessionKeyListeners = null;
	private Set<MessageBoardListener> messageBoardListeners = null;
	private Set<NoticeListener> noticeListeners = null;
	private Set<LoginResponseListener> loginResponseListeners = null;
	private Set<SettingsListener> settingsListeners = null;
	private Set<SessionKeyResponseListener> sessionKeyResponseListeners = null;
	private Set<TradeHistoryListener> tradeHistoryListeners = null;
	private Set<Object> extraListeners = null;
	private Set<OrderStatusListener> orderStatusListeners = null;
	private Set<PositionListener> positionListeners = null;
	private Set<Object> spareListeners = null;
	private Set<OrderModifyListener> orderModifyListeners = null;
	private Set<OrderRejectListener> orderRejectListeners = null;
	private Set<AccountInfoListener> accountInfoListeners = null;
	private Set<MarketDataListener> marketDataListeners = null;
	private Set<OrderNotificationListener> orderNotificationListeners = null;
	private Set<OrderCancelListener> orderCancelListeners = null;
	private Set<OrderBookListener> orderBookListeners = null;
	private Set<ClientConfigListener> clientConfigListeners = null;
	private Set<ChartListener> chartListeners = null;
	private Set<SymbolSearchListener> symbolSearchListeners = null;
	private Set<NewsListener> newsListeners = null;
	private Set<OrderRecoveryListener> orderRecoveryListeners = null;
	private Set<CashInquiryListener> cashInquiryListeners = null;

	private Set<WatchlistListener> watchlistListeners = null;
	private Set<ReportListener> reportListeners = null;
	private Set<TradeNotificationListener> tradeNotificationListeners = null;
	private Set<QuoteListener> quoteListeners = null;
	private Set<AlertListener> alertListeners = null;
	private Set<CashIoNotificationListener> cashIoNotificationListeners = null;
	private Set<PasswordChangeListener> passwordChangeListeners = null;
	private Set<BalanceListener> balanceListeners = null;
	private Set<HoldingListener> holdingListeners = null;
	private Set<ExchangeStatusListener> exchangeStatusListeners = null;
	private Set<HeartbeatListener> heartbeatListeners = null;
	private Set<LogoutListener> logoutListeners = null;
	/**
	 * Maps each PortfolioListener registered through addListener(PortfolioListener) to the
	 * NoticeListener lambda made for it. A lambda compares equal only to itself, so removeListener
	 * must fetch this exact object to take it back out of noticeListeners; keys are matched by the
	 * listener's own equals and hashCode.
	 */
	private final java.util.Map<PortfolioListener, NoticeListener> portfolioBridges = new ConcurrentHashMap<PortfolioListener, NoticeListener>();

	private EventDispatcher() {
		// Each set is backed by a ConcurrentHashMap: add and remove are thread-safe, iteration
		// never throws ConcurrentModificationException and may or may not see changes made during
		// it, an equal listener added twice is kept once, and a null listener makes add or remove
		// throw NullPointerException.
		this.quoteDepthListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<QuoteDepthListener, Boolean>());
		this.portfolioListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<PortfolioListener, Boolean>());
		this.sessionKeyListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<SessionKeyListener, Boolean>());
		this.messageBoardListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<MessageBoardListener, Boolean>());
		this.noticeListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<NoticeListener, Boolean>());
		this.loginResponseListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<LoginResponseListener, Boolean>());
		this.settingsListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<SettingsListener, Boolean>());
		this.sessionKeyResponseListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<SessionKeyResponseListener, Boolean>());
		this.tradeHistoryListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<TradeHistoryListener, Boolean>());
		this.extraListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
		this.orderStatusListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<OrderStatusListener, Boolean>());
		this.positionListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<PositionListener, Boolean>());
		this.spareListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
		this.orderModifyListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<OrderModifyListener, Boolean>());
		this.orderRejectListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<OrderRejectListener, Boolean>());
		this.accountInfoListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<AccountInfoListener, Boolean>());
		this.marketDataListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<MarketDataListener, Boolean>());
		this.orderNotificationListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<OrderNotificationListener, Boolean>());
		this.orderCancelListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<OrderCancelListener, Boolean>());
		this.orderBookListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<OrderBookListener, Boolean>());
		this.clientConfigListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<ClientConfigListener, Boolean>());
		this.chartListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<ChartListener, Boolean>());
		this.symbolSearchListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<SymbolSearchListener, Boolean>());
		this.newsListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<NewsListener, Boolean>());
		this.orderRecoveryListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<OrderRecoveryListener, Boolean>());
		this.cashInquiryListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<CashInquiryListener, Boolean>());
		this.watchlistListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<WatchlistListener, Boolean>());
		this.reportListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<ReportListener, Boolean>());
		this.tradeNotificationListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<TradeNotificationListener, Boolean>());
		this.quoteListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<QuoteListener, Boolean>());
		this.alertListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<AlertListener, Boolean>());
		this.cashIoNotificationListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<CashIoNotificationListener, Boolean>());
		this.passwordChangeListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<PasswordChangeListener, Boolean>());
		this.balanceListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<BalanceListener, Boolean>());
		this.holdingListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<HoldingListener, Boolean>());
		this.exchangeStatusListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<ExchangeStatusListener, Boolean>());
		this.heartbeatListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<HeartbeatListener, Boolean>());
		this.logoutListeners = Collections
				.newSetFromMap(new ConcurrentHashMap<LogoutListener, Boolean>());
	}

	/**
	 * The constructor is private, so this is the only instance, and every registration and
	 * dispatch in the program works on the same sets.
	 */
	public final static EventDispatcher getInstance() {
		return instance;
	}

	/**
	 * Like every add method here except the ProductListener overload, this does not take the
	 * dispatcher's monitor, so a dispatch running on another thread may or may not reach a
	 * listener added meanwhile. balanceListeners is read only by
	 * dispatchAccount(AccountInfoHandler).
	 */
	public void addBalanceListener(BalanceListener listener) {
		this.balanceListeners.add(listener);
	}

	/**
	 * holdingListeners is read only by dispatchAccount(AccountSaxHandler).
	 */
	public void addHoldingListener(HoldingListener listener) {
		this.holdingListeners.add(listener);
	}

	/**
	 * Also filled by addListener(ConnectionStatusListener); dispatchConnectionStatus is the only
	 * reader of this set.
	 */
	public void addExchangeStatusListener(ExchangeStatusListener listener) {
		this.exchangeStatusListeners.add(listener);
	}

	/**
	 * Removal matches by equals and does nothing if the listener is absent. Like most removals
	 * here it skips the monitor, so a dispatch already iterating on another thread may still call
	 * the listener once.
	 */
	public void removeExchangeStatusListener(ExchangeStatusListener listener) {
		this.exchangeStatusListeners.remove(listener);
	}

	/**
	 * Read only by dispatchAccount2.
	 */
	public void addPasswordChangeListener(PasswordChangeListener listener) {
		this.passwordChangeListeners.add(listener);
	}

	public void removePasswordChangeListener(PasswordChangeListener listener) {
		this.passwordChangeListeners.remove(listener);
	}

	/**
	 * Shares logoutListeners with addListener(MarketChangeListener); dispatchMarketChange calls
	 * them.
	 */
	public void addLogoutListener(LogoutListener listener) {
		this.logoutListeners.add(listener);
	}

	public void removeLogoutListener(LogoutListener listener) {
		this.logoutListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(PushListener); dispatchPush calls them.
	 */
	public void addCashIoNotificationListener(CashIoNotificationListener listener) {
		this.cashIoNotificationListeners.add(listener);
	}

	public void removeCashIoNotificationListener(CashIoNotificationListener listener) {
		this.cashIoNotificationListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(OrderConfirmListener); dispatchOrderConfirm calls them.
	 */
	public void addOrderRecoveryListener(OrderRecoveryListener listener) {
		this.orderRecoveryListeners.add(listener);
	}

	public void removeOrderRecoveryListener(OrderRecoveryListener listener) {
		this.orderRecoveryListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(CashStatementListener); dispatchCashStatement and
	 * dispatchRecords both reach it.
	 */
	public void addCashInquiryListener(CashInquiryListener listener) {
		this.cashInquiryListeners.add(listener);
	}

	public void removeCashInquiryListener(CashInquiryListener listener) {
		this.cashInquiryListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(AccountBalanceListener); reached by dispatchAccountBalance
	 * and dispatchAccount(AccountXmlHandler).
	 */
	public void addWatchlistListener(WatchlistListener listener) {
		this.watchlistListeners.add(listener);
	}

	public void removeWatchlistListener(WatchlistListener listener) {
		this.watchlistListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(BankAccountListener); dispatchBankAccounts calls them.
	 */
	public void addReportListener(ReportListener listener) {
		this.reportListeners.add(listener);
	}

	public void removeReportListener(ReportListener listener) {
		this.reportListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(DepositListener); dispatchDeposit calls them.
	 */
	public void addTradeNotificationListener(TradeNotificationListener listener) {
		this.tradeNotificationListeners.add(listener);
	}

	public void removeTradeNotificationListener(TradeNotificationListener listener) {
		this.tradeNotificationListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(WithdrawalListener); dispatchWithdrawal calls them.
	 */
	public void addQuoteListener(QuoteListener listener) {
		this.quoteListeners.add(listener);
	}

	public void removeQuoteListener(QuoteListener listener) {
		this.quoteListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(CashIOHistoryListener); dispatchCashIOHistory calls them.
	 */
	public void addAlertListener(AlertListener listener) {
		this.alertListeners.add(listener);
	}

	public void removeAlertListener(AlertListener listener) {
		this.alertListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(IPOApplicationListener); dispatchIpoApplications calls them.
	 */
	public void addNewsListener(NewsListener listener) {
		this.newsListeners.add(listener);
	}

	public void removeNewsListener(NewsListener listener) {
		this.newsListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(CashIOListener); dispatchCashIO calls them.
	 */
	public void addSymbolSearchListener(SymbolSearchListener listener) {
		this.symbolSearchListeners.add(listener);
	}

	public void removeSymbolSearchListener(SymbolSearchListener listener) {
		this.symbolSearchListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(CashIOStatusListener); dispatchCashIOStatus calls them.
	 */
	public void addChartListener(ChartListener listener) {
		this.chartListeners.add(listener);
	}

	public void removeChartListener(ChartListener listener) {
		this.chartListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(IPOListener); dispatchIpo calls them.
	 */
	public void addClientConfigListener(ClientConfigListener listener) {
		this.clientConfigListeners.add(listener);
	}

	public void removeClientConfigListener(ClientConfigListener listener) {
		this.clientConfigListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(HolidayListener); dispatchHoliday calls them.
	 */
	public void addOrderBookListener(OrderBookListener listener) {
		this.orderBookListeners.add(listener);
	}

	public void removeOrderBookListener(OrderBookListener listener) {
		this.orderBookListeners.remove(listener);
	}

	/**
	 * Read only by dispatchProductList.
	 */
	public void addOrderCancelListener(OrderCancelListener listener) {
		this.orderCancelListeners.add(listener);
	}

	public void removeOrderCancelListener(OrderCancelListener listener) {
		this.orderCancelListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(OrderNotificationListener) and is read by dispatchWatchlist;
	 * to take a listener out, use removeListener(OrderNotificationListener).
	 */
	public void addOrderNotificationListener(OrderNotificationListener listener) {
		this.orderNotificationListeners.add(listener);
	}

	/**
	 * Shares the set with addListener(CancelOrderListener); dispatchCancelOrder calls them.
	 */
	public void addQuoteDepthListener(QuoteDepthListener listener) {
		this.quoteDepthListeners.add(listener);
	}

	public void removeQuoteDepthListener(QuoteDepthListener listener) {
		this.quoteDepthListeners.remove(listener);
	}

	/**
	 * Shares portfolioListeners with the ConnectionReplyListener and PortfolioListener overloads
	 * of addListener; dispatchConnectionReply calls them. Unlike addListener(PortfolioListener),
	 * this creates no bridge, so the listener gets no dispatchPortfolio calls.
	 */
	public void addPortfolioListener(PortfolioListener listener) {
		this.portfolioListeners.add(listener);
	}

	/**
	 * Leaves portfolioBridges untouched: a listener registered through
	 * addListener(PortfolioListener) and removed here keeps receiving dispatchPortfolio through
	 * its bridge, so removeListener(PortfolioListener) is the matching call for those.
	 */
	public void removePortfolioListener(PortfolioListener listener) {
		this.portfolioListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(OrderHistoryListener); dispatchOrderHistory calls them.
	 */
	public void addMessageBoardListener(MessageBoardListener listener) {
		this.messageBoardListeners.add(listener);
	}

	public void removeMessageBoardListener(MessageBoardListener listener) {
		this.messageBoardListeners.remove(listener);
	}

	/**
	 * Read by dispatchPortfolio, which also reaches the bridges that
	 * addListener(PortfolioListener) places in this set.
	 */
	public void addNoticeListener(NoticeListener listener) {
		this.noticeListeners.add(listener);
	}

	public void removeNoticeListener(NoticeListener listener) {
		this.noticeListeners.remove(listener);
	}

	/**
	 * Reached by dispatchClientAccount and dispatchAccount(ClientAccountXmlHandler).
	 */
	public void addLoginResponseListener(LoginResponseListener listener) {
		this.loginResponseListeners.add(listener);
	}

	/**
	 * Shares the set with addListener(CurrencyListener); reached by dispatchCurrency and
	 * dispatch(CurrencyParser).
	 */
	public void addSettingsListener(SettingsListener listener) {
		this.settingsListeners.add(listener);
	}

	public void removeSettingsListener(SettingsListener listener) {
		this.settingsListeners.remove(listener);
	}

	/**
	 * Read only by dispatchDocument.
	 */
	public void addSessionKeyResponseListener(SessionKeyResponseListener listener) {
		this.sessionKeyResponseListeners.add(listener);
	}

	public void removeSessionKeyResponseListener(SessionKeyResponseListener listener) {
		this.sessionKeyResponseListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(ExchangeListener); dispatchExchange calls them.
	 */
	public void addTradeHistoryListener(TradeHistoryListener listener) {
		this.tradeHistoryListeners.add(listener);
	}

	public void removeTradeHistoryListener(TradeHistoryListener listener) {
		this.tradeHistoryListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(OrderReplyListener); dispatchOrderReply calls them.
	 */
	public void addOrderModifyListener(OrderModifyListener listener) {
		this.orderModifyListeners.add(listener);
	}

	public void removeOrderModifyListener(OrderModifyListener listener) {
		this.orderModifyListeners.remove(listener);
	}

	/**
	 * Read only by dispatchSaxMessage.
	 */
	public void addOrderRejectListener(OrderRejectListener listener) {
		this.orderRejectListeners.add(listener);
	}

	public void removeOrderRejectListener(OrderRejectListener listener) {
		this.orderRejectListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(OrderInfoListener); dispatchOrderInfo calls them.
	 */
	public void addMarketDataListener(MarketDataListener listener) {
		this.marketDataListeners.add(listener);
	}

	public void removeMarketDataListener(MarketDataListener listener) {
		this.marketDataListeners.remove(listener);
	}

	/**
	 * Shares the set with addListener(OrderUpdateListener); dispatchOrderNotification calls them.
	 */
	public void addOrderStatusListener(OrderStatusListener listener) {
		this.orderStatusListeners.add(listener);
	}

	public void removeOrderStatusListener(OrderStatusListener listener) {
		this.orderStatusListeners.remove(listener);
	}

	public void dispatchAnnouncement(FieldValueHandler message) {
		// Every looping dispatch method locks this same singleton monitor, so dispatches from
		// different threads run one after another and a slow or blocking listener delays all of
		// them, while a listener that dispatches again on the same thread simply re-enters the
		// lock. Listeners run in the backing map's iteration order, not registration order; an
		// exception from one ends the loop, skips the rest and propagates to the caller. An empty
		// set makes the call a no-op.
		synchronized (this) {
			for (HeartbeatListener listener : this.heartbeatListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches listeners from addLogoutListener and addListener(MarketChangeListener).
	 */
	public void dispatchMarketChange(NullDataHandler message) {
		synchronized (this) {
			for (LogoutListener listener : this.logoutListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches listeners from addCashIoNotificationListener and addListener(PushListener).
	 */
	public void dispatchPush(ReplyXmlHandler message) {
		synchronized (this) {
			for (CashIoNotificationListener listener : this.cashIoNotificationListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches listeners from addQuoteDepthListener and addListener(CancelOrderListener).
	 */
	public void dispatchCancelOrder(CancelOrderXmlHandler message) {
		synchronized (this) {
			for (QuoteDepthListener listener : this.quoteDepthListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches listeners from addOrderRecoveryListener and addListener(OrderConfirmListener).
	 */
	public void dispatchOrderConfirm(OrderConfirmXmlHandler message) {
		synchronized (this) {
			for (OrderRecoveryListener listener : this.orderRecoveryListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Also entered through dispatchRecords; reaches addCashInquiryListener and
	 * CashStatementListener registrations.
	 */
	public void dispatchCashStatement(RecordXmlParser message) {
		synchronized (this) {
			for (CashInquiryListener listener : this.cashInquiryListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Also entered through dispatchAccount(AccountXmlHandler); reaches addWatchlistListener and
	 * AccountBalanceListener registrations.
	 */
	public void dispatchAccountBalance(AccountXmlHandler message) {
		synchronized (this) {
			for (WatchlistListener listener : this.watchlistListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addReportListener and BankAccountListener registrations.
	 */
	public void dispatchBankAccounts(BankAccountListParser message) {
		synchronized (this) {
			for (ReportListener listener : this.reportListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addTradeNotificationListener and DepositListener registrations.
	 */
	public void dispatchDeposit(InfoXmlHandler message) {
		synchronized (this) {
			for (TradeNotificationListener listener : this.tradeNotificationListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addQuoteListener and WithdrawalListener registrations.
	 */
	public void dispatchWithdrawal(InformationHandler message) {
		synchronized (this) {
			for (QuoteListener listener : this.quoteListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addAlertListener and CashIOHistoryListener registrations.
	 */
	public void dispatchCashIOHistory(CashIOHistoryHandler message) {
		synchronized (this) {
			for (AlertListener listener : this.alertListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches ConnectionReplyListener registrations and every PortfolioListener in the set,
	 * including those added through addListener(PortfolioListener), which additionally get
	 * dispatchPortfolio through their bridge.
	 */
	public void dispatchConnectionReply(NullResponseHandler message) {
		synchronized (this) {
			for (PortfolioListener listener : this.portfolioListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * One of five dispatchAccount overloads; Java chooses among them by the argument's
	 * compile-time type, so the same handler object held under a different static type can reach a
	 * different set.
	 */
	public void dispatchAccount(ResponseHandler message) {
		synchronized (this) {
			for (SessionKeyListener listener : this.sessionKeyListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addMessageBoardListener and OrderHistoryListener registrations.
	 */
	public void dispatchOrderHistory(OrderResponseParser message) {
		synchronized (this) {
			for (MessageBoardListener listener : this.messageBoardListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Besides directly added NoticeListeners, this reaches the bridges made by
	 * addListener(PortfolioListener), each of which hands the handler on to its
	 * PortfolioListener's onPortfolio.
	 */
	public void dispatchPortfolio(PortfolioHandler message) {
		synchronized (this) {
			for (NoticeListener listener : this.noticeListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Also entered through dispatchAccount(ClientAccountXmlHandler).
	 */
	public void dispatchClientAccount(ClientAccountXmlHandler message) {
		synchronized (this) {
			for (LoginResponseListener listener : this.loginResponseListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Also entered through dispatch(CurrencyParser); reaches CurrencyListener registrations too.
	 */
	public void dispatchCurrency(CurrencyParser message) {
		synchronized (this) {
			for (SettingsListener listener : this.settingsListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches only listeners from addSessionKeyResponseListener.
	 */
	public void dispatchDocument(XmlDocumentReader message) {
		synchronized (this) {
			for (SessionKeyResponseListener listener : this.sessionKeyResponseListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches ExchangeListener registrations as well as addTradeHistoryListener ones.
	 */
	public void dispatchExchange(ExchangeXmlHandler message) {
		synchronized (this) {
			for (TradeHistoryListener listener : this.tradeHistoryListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addClientConfigListener and IPOListener registrations.
	 */
	public void dispatchIpo(IpoFeedHandler message) {
		synchronized (this) {
			for (ClientConfigListener listener : this.clientConfigListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reads orderStatusListeners, filled by addOrderStatusListener and
	 * addListener(OrderUpdateListener); orderNotificationListeners is served by dispatchWatchlist
	 * instead.
	 */
	public void dispatchOrderNotification(ProductXmlHandler message) {
		synchronized (this) {
			for (OrderStatusListener listener : this.orderStatusListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Also entered through dispatch(TradeListParser).
	 */
	public void dispatchTradeList(TradeListParser message) {
		synchronized (this) {
			for (PositionListener listener : this.positionListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addOrderModifyListener and OrderReplyListener registrations.
	 */
	public void dispatchOrderReply(OrderReplyHandler message) {
		synchronized (this) {
			for (OrderModifyListener listener : this.orderModifyListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches only listeners from addOrderRejectListener.
	 */
	public void dispatchSaxMessage(SaxMessageParser message) {
		synchronized (this) {
			for (OrderRejectListener listener : this.orderRejectListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Also entered through dispatchTrades; its set is filled only through
	 * addListener(ProductListener).
	 */
	public void dispatchProductUpdate(TradeListParser2 message) {
		synchronized (this) {
			for (AccountInfoListener listener : this.accountInfoListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addMarketDataListener and OrderInfoListener registrations.
	 */
	public void dispatchOrderInfo(OrderXmlHandler message) {
		synchronized (this) {
			for (MarketDataListener listener : this.marketDataListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reads orderNotificationListeners, filled by addOrderNotificationListener and
	 * addListener(OrderNotificationListener).
	 */
	public void dispatchWatchlist(TextDataHandler message) {
		synchronized (this) {
			for (OrderNotificationListener listener : this.orderNotificationListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches only listeners from addOrderCancelListener.
	 */
	public void dispatchProductList(ProductListHandler message) {
		synchronized (this) {
			for (OrderCancelListener listener : this.orderCancelListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addOrderBookListener and HolidayListener registrations.
	 */
	public void dispatchHoliday(HolidayXmlParser message) {
		synchronized (this) {
			for (OrderBookListener listener : this.orderBookListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addChartListener and CashIOStatusListener registrations.
	 */
	public void dispatchCashIOStatus(TextStatusHandler message) {
		synchronized (this) {
			for (ChartListener listener : this.chartListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addSymbolSearchListener and CashIOListener registrations.
	 */
	public void dispatchCashIO(TextResponseHandler message) {
		synchronized (this) {
			for (SymbolSearchListener listener : this.symbolSearchListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addNewsListener and IPOApplicationListener registrations.
	 */
	public void dispatchIpoApplications(IpoApplicationListParser message) {
		synchronized (this) {
			for (NewsListener listener : this.newsListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Overload for AccountInfoHandler; reaches only listeners from addBalanceListener.
	 */
	public void dispatchAccount(AccountInfoHandler message) {
		synchronized (this) {
			for (BalanceListener listener : this.balanceListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Overload for AccountSaxHandler; reaches only listeners from addHoldingListener.
	 */
	public void dispatchAccount(AccountSaxHandler message) {
		synchronized (this) {
			for (HoldingListener listener : this.holdingListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches addExchangeStatusListener and ConnectionStatusListener registrations.
	 */
	public void dispatchConnectionStatus(NullStatusHandler message) {
		synchronized (this) {
			for (ExchangeStatusListener listener : this.exchangeStatusListeners) {
				listener.onMessage(message);
			}
		}
	}

	/**
	 * Reaches only listeners from addPasswordChangeListener.
	 */
	public void dispatchAccount2(AccountXmlHandler2 message) {
		synchronized (this) {
			for (PasswordChangeListener listener : this.passwordChangeListeners) {
				listener.onMessage(message);
			}
		}
	}

	/** The name AccountXmlHandler hands itself over under. */
	public void dispatchAccount(AccountXmlHandler message) {
		// Delegating rather than copying the loop keeps this name and dispatchAccountBalance on
		// the same lock and the same listener set.
		dispatchAccountBalance(message);
	}

	/** The name ClientAccountXmlHandler hands itself over under. */
	public void dispatchAccount(ClientAccountXmlHandler message) {
		dispatchClientAccount(message);
	}

	/** The name CurrencyParser hands itself over under. */
	public void dispatch(CurrencyParser message) {
		dispatchCurrency(message);
	}

	/** The name RecordXmlParser hands itself over under. */
	public void dispatchRecords(RecordXmlParser message) {
		dispatchCashStatement(message);
	}

	/** The name TradeListParser hands itself over under. */
	public void dispatch(TradeListParser message) {
		dispatchTradeList(message);
	}

	/** The name TradeListParser2 hands itself over under. */
	public void dispatchTrades(TradeListParser2 message) {
		// Same delegation: both names end in the accountInfoListeners loop of
		// dispatchProductUpdate.
		dispatchProductUpdate(message);
	}

	// The trading.listener views of the replies (AyersTradeManager registers through these).

	public void addListener(com.evvevik.trading.listener.ExchangeListener listener) {
		// This overload compiles only because ExchangeListener is a subtype of
		// TradeHistoryListener, so the listener is stored in tradeHistoryListeners and receives
		// dispatchExchange calls. The trading.listener overloads below follow the same pattern,
		// most delegating to the add or remove method of a set they are assignable to; the
		// ProductListener pair works on accountInfoListeners directly.
		addTradeHistoryListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.ExchangeListener listener) {
		// Either this or removeTradeHistoryListener takes the listener out, since both act on the
		// one set.
		removeTradeHistoryListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.HolidayListener listener) {
		addOrderBookListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.HolidayListener listener) {
		removeOrderBookListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.OrderReplyListener listener) {
		addOrderModifyListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.OrderReplyListener listener) {
		removeOrderModifyListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.CancelOrderListener listener) {
		addQuoteDepthListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.CancelOrderListener listener) {
		removeQuoteDepthListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.OrderInfoListener listener) {
		addMarketDataListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.OrderInfoListener listener) {
		removeMarketDataListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.OrderUpdateListener listener) {
		addOrderStatusListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.OrderUpdateListener listener) {
		removeOrderStatusListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.ProductListener listener) {
		// Unlike the other additions, this takes the dispatcher's monitor, so when called from
		// another thread it waits until any running dispatch ends; it is the only way listeners
		// enter accountInfoListeners.
		synchronized (this) { this.accountInfoListeners.add(listener); }
	}

	public void removeListener(com.evvevik.trading.listener.ProductListener listener) {
		// Also takes the monitor, so once it returns no dispatch on another thread is still
		// iterating with the removed listener.
		synchronized (this) { this.accountInfoListeners.remove(listener); }
	}

	public void addListener(com.evvevik.trading.listener.PushListener listener) {
		addCashIoNotificationListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.PushListener listener) {
		removeCashIoNotificationListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.OrderConfirmListener listener) {
		addOrderRecoveryListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.OrderConfirmListener listener) {
		removeOrderRecoveryListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.CurrencyListener listener) {
		addSettingsListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.CurrencyListener listener) {
		removeSettingsListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.ConnectionStatusListener listener) {
		addExchangeStatusListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.ConnectionStatusListener listener) {
		removeExchangeStatusListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.ConnectionReplyListener listener) {
		// For an argument whose static type is ConnectionReplyListener, Java picks this overload
		// over addListener(PortfolioListener) as the more specific one, so no bridge is made and
		// the listener gets dispatchConnectionReply but not dispatchPortfolio.
		addPortfolioListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.ConnectionReplyListener listener) {
		// Removes from portfolioListeners only; a bridge made by addListener(PortfolioListener)
		// for the same object stays in noticeListeners.
		removePortfolioListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.MarketChangeListener listener) {
		addLogoutListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.MarketChangeListener listener) {
		removeLogoutListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.IPOListener listener) {
		addClientConfigListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.IPOListener listener) {
		removeClientConfigListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.CashIOStatusListener listener) {
		addChartListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.CashIOStatusListener listener) {
		removeChartListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.CashIOListener listener) {
		addSymbolSearchListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.CashIOListener listener) {
		removeSymbolSearchListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.IPOApplicationListener listener) {
		addNewsListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.IPOApplicationListener listener) {
		removeNewsListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.CashStatementListener listener) {
		addCashInquiryListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.CashStatementListener listener) {
		removeCashInquiryListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.BankAccountListener listener) {
		addReportListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.BankAccountListener listener) {
		removeReportListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.AccountBalanceListener listener) {
		addWatchlistListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.AccountBalanceListener listener) {
		removeWatchlistListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.DepositListener listener) {
		addTradeNotificationListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.DepositListener listener) {
		removeTradeNotificationListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.WithdrawalListener listener) {
		addQuoteListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.WithdrawalListener listener) {
		removeQuoteListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.CashIOHistoryListener listener) {
		addAlertListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.CashIOHistoryListener listener) {
		removeAlertListener(listener);
	}

	public void addListener(com.evvevik.trading.listener.OrderHistoryListener listener) {
		addMessageBoardListener(listener);
	}

	public void removeListener(com.evvevik.trading.listener.OrderHistoryListener listener) {
		removeMessageBoardListener(listener);
	}

	public void addListener(PortfolioListener listener) {
		// Three steps: the listener joins portfolioListeners for dispatchConnectionReply; a new
		// NoticeListener lambda is created that passes whatever dispatchPortfolio gives it to
		// listener.onPortfolio; and that lambda is stored in portfolioBridges before joining
		// noticeListeners, so removal can find the very same object.
		addPortfolioListener(listener); NoticeListener bridge = data -> listener.onPortfolio(data); portfolioBridges.put(listener, bridge); addNoticeListener(bridge);
	}

	public void removeListener(PortfolioListener listener) {
		// Takes the listener out of portfolioListeners, then pulls its bridge from the map and
		// from noticeListeners; the null check covers listeners added without a bridge, such as
		// through addPortfolioListener, for which only the first removal applies.
		removePortfolioListener(listener); NoticeListener bridge = portfolioBridges.remove(listener); if (bridge != null) { removeNoticeListener(bridge); }
	}

	public void addListener(OrderNotificationListener listener) {
		// Delegates, so unlike its remove partner this add does not take the monitor.
		addOrderNotificationListener(listener);
	}

	public void removeListener(OrderNotificationListener listener) {
		// Takes the dispatcher's monitor, so from another thread this waits for any running
		// dispatch to finish; after it returns, dispatchWatchlist no longer calls the listener.
		synchronized (this) { this.orderNotificationListeners.remove(listener); }
	}
}
