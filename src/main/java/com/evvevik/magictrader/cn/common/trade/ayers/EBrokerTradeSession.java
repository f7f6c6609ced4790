/*
 * Connects the app's generic trade client to one broker's middleware. Requests for login, orders,
 * fees, history, positions, password changes and bound devices go out through the RequestSender
 * and ConnectionManager singletons. Their results come back as listener callbacks and onEvent
 * overloads. A request and its reply are paired through the single currentAction field, with
 * newOrderInfo and pendingTradeInfo holding order details, so a reply that arrives while another
 * action is recorded is ignored or only partly handled. List replies arrive one record per
 * callback and are gathered into static stores, which are posted when a record's index equals its
 * count. Every result is handed on through the inherited notify methods.
 */
package com.evvevik.magictrader.cn.common.trade.ayers;

import android.content.Context;
import android.text.Html;

import com.evvevik.device.helper.DeviceInfo;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerCache;
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerEntry;
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerPositions;
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerSecondAuthenInformation;
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerSummary;
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerTradeRequest;
import com.evvevik.magictrader.cn.common.trade.dao.general.BoundDevice;
import com.evvevik.magictrader.cn.common.trade.dao.general.Currency;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.RecordList;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationInfo;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;
import com.evvevik.magictrader.cn.common.trade.dispatch.ErrorMessages;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode.ErrorCategory;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.listener3.DataListener;
import com.evvevik.listener3.SelectionListener;
import com.evvevik.dispatch4.EventDispatcher;
import com.evvevik.dispatch4.MessageRouter;
import com.evvevik.dispatch4.RequestExecutor;
import com.evvevik.request.parse.ServerInfoParser;
import com.evvevik.session5.Session;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.exception.ConnectionException;
import com.evvevik.client.listener.AccountListener;
import com.evvevik.client.listener.AlertListener;
import com.evvevik.client.listener.BalanceListener;
import com.evvevik.client.listener.BookListener;
import com.evvevik.client.listener.ContractListener;
import com.evvevik.client.listener.DepthListener;
import com.evvevik.client.listener.DividendListener;
import com.evvevik.client.listener.ExchangeListener;
import com.evvevik.client.listener.FeedListener;
import com.evvevik.client.listener.HistoryListener;
import com.evvevik.client.listener.IndexListener;
import com.evvevik.client.listener.LoginListener;
import com.evvevik.client.listener.NewsListener;
import com.evvevik.client.listener.PositionListener;
import com.evvevik.client.listener.ProfileListener;
import com.evvevik.client.listener.RateListener;
import com.evvevik.client.listener.ConnectionListener;
import com.evvevik.client.listener.SymbolListener;
import com.evvevik.client.listener.TickerListener;
import com.evvevik.client.listener.TradeListener;
import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.EventHub;
import com.evvevik.connection.LoginState;
import com.evvevik.tradeapi.manager.PortfolioCache;
import com.evvevik.connection.RequestSender;
import com.evvevik.connection.SessionStatusListener;
import com.evvevik.e.f.response.AccountQueryResponse;
import com.evvevik.e.f.response.AccountRecordResponse;
import com.evvevik.e.f.response.AccountTypeResponse;
import com.evvevik.e.f.response.CalculateFeeResponse;
import com.evvevik.e.f.response.ClientInfoResponse;
import com.evvevik.e.f.response.ClientNameResponse;
import com.evvevik.e.f.response.ErrorResponse;
import com.evvevik.e.f.response.AccountSummaryResponse;
import com.evvevik.e.f.response.LoginResponse;
import com.evvevik.e.f.response.MarginRatioResponse;
import com.evvevik.e.f.response.OrderDetailResponse;
import com.evvevik.e.f.response.PageInfoResponse;
import com.evvevik.e.f.response.PositionResponse;
import com.evvevik.e.f.response.QuoteResponse;
import com.evvevik.e.f.response.ResponseHeader;
import com.evvevik.e.f.response.ErrorResponse2;
import com.evvevik.e.f.response.SsmErrorResponse;
import com.evvevik.e.f.response.StockInfoResponse;
import com.evvevik.e.f.response.TradeRecordResponse;
import com.evvevik.e.f.response.UserInfoResponse;
import com.evvevik.session3.SessionState;
import com.evvevik.validation.OrderFlags;
import com.evvevik.tradeapi.util.StockCodeUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Gets broker callbacks through the listener interfaces it implements and through its onEvent
 * overloads, and reports everything through inherited notify methods. The lookup tables it fills,
 * such as fieldNamesByFieldKey, orderTypesByCode and orderStatusesByCode, are not declared here,
 * so they come from TradeClient or its parents. The constructor fills them.
 */
public class EBrokerTradeSession extends TradeClient implements ProfileListener, TickerListener, BookListener, NewsListener, ConnectionListener, ContractListener, RateListener, 
															DividendListener, FeedListener, ExchangeListener, TradeListener, AccountListener, DepthListener, 
															HistoryListener, AlertListener, LoginListener, BalanceListener, PositionListener, SymbolListener, 
															IndexListener, SelectionListener, DataListener {
	
	/* ================== API Request Type ================== */
	
	private enum OrderAction {
		/**
		 * These are the values of currentAction. Reply handlers compare against them before acting
		 * and most reset currentAction to null once they finish. Starting a new request therefore
		 * overwrites the action and stops handling of any reply still due for the previous one.
		 * POSTION marks a position load.
		 */
		NEW_ORDER, MODIFY_ORDER, CANCEL_ORDER, POSTION, ORDER_HISTORY, TRADE_SUMMARY, CHANGE_PASSWORD, LOGIN, RECONNECT,
		LOAD_BIND_DEVICE, REMOVE_BOUND_DEVICE, REMOVE_ALL_BOUND_DEVICES
	}
	
 	/* ================== Cached Data ================== */
	
	private TradeInformation newOrderInfo = null;
	/**
	 * pendingTradeInfo holds requests sent directly and is matched in onEvent(OrderDetailResponse). newOrderInfo
	 * holds orders awaiting a fee result in onEvent(CalculateFeeResponse).
	 */
	private TradeInformation pendingTradeInfo = null;
	/**
	 * This is the single in-flight request marker. Request methods and onInit set it, and reply
	 * handlers clear it. onEvent(SsmErrorResponse) clears it whatever request id failed.
	 */
	private OrderAction currentAction = null;
	/**
	 * Device whose removal reply is awaited. onEvent(QuoteResponse) fills in its failure flag and
	 * error, posts it and then clears this field.
	 */
	private BoundDevice removingDevice = null;
	/**
	 * Devices still to remove during a remove-all. Its title is reused to carry the deviceId
	 * string, which each following onRemoveDevice call parses as milliseconds.
	 */
	private RecordList deviceList = null;
	/**
	 * Collects ClientNameResponse records. requestBoundDevices creates it, and it is nulled once
	 * it has been posted, either after the last record or on a 3219 error.
	 */
	private RecordList bindDeviceList = null;
	
	/**
	 * Currencies keyed by code. onEvent(PageInfoResponse) adds them and
	 * onEvent(AccountSummaryResponse) fills in their rates. The buy/sell logic for special orders
	 * also looks it up with a symbol as the key. It is static, yet every constructor call replaces
	 * it.
	 */
	private static HashMap<String, Currency> currencyMap;
	/**
	 * Account summary rebuilt by requestAccountSummary. Position loads attach the position book to
	 * it and post it.
	 */
	private static EBrokerCache holdingSummary;
	/**
	 * Positions grouped by symbol, one list per symbol. requestPositions empties it and
	 * onEvent(PositionResponse) appends to it.
	 */
	private static EBrokerPositions positionBook;
	/**
	 * Order history store shared by requestHistory and onEvent(TradeRecordResponse). The handler
	 * writes into it without a null check, so a history request has to come first.
	 */
	private static OrderRecordStore orderHistory;
	/**
	 * Executed-trade store filled by onEvent(AccountRecordResponse). logIn creates or empties it
	 * first.
	 */
	private static ExecutedTradeStore executedTrades;
	
	/**
	 * Static flags that silence login error posts in onDisconnected and onLoginRejected.
	 */
	private static boolean loggingOut = false;
	/**
	 * ErrorResponse and the general branch of onEvent(ErrorResponse2) set this flag. Both login
	 * methods clear it, and so does the last branch of onDisconnected. One error therefore
	 * silences the login-failure post of the disconnect that follows.
	 */
	private static boolean connectionError = false;
	/**
	 * Copies of the passwords kept for the worker thread started in onEvent(ResponseHeader). That
	 * worker sets both fields back to null when it ends.
	 */
	private char[] oldPassword = null;
	private char[] newPassword = null;
	/**
	 * Trimmed device id taken in onInit and handed to ConnectionManager.reconnect in onData.
	 */
	private String deviceId = null;
	
	/**
	 * True from the moment requestPositions sends until the last position record arrives or a
	 * 3204/130 error is handled. While it is true, further position requests are dropped and
	 * margin replies do not post the summary.
	 */
	private boolean positionLoading = false;
	
	/**
	 * Emptied each time a login outcome is posted.
	 */
	private StringBuffer messageBuffer = new StringBuffer();

	public EBrokerTradeSession() {
		// The base class receives the broker type and a US-locale "yyyy/MM/dd" date format. After
		// that, each init method fills its table. Several of them have empty bodies here, so only
		// the market, order type, order status and verification type tables get entries.
		super(BrokerType.EBROKER, new SimpleDateFormat("yyyy/MM/dd", Locale.US));
		
		// The shared currency map is replaced on every construction, so currencies and rates
		// learned by an earlier instance are lost.
		currencyMap = new HashMap<String, Currency>();
		
		initMarketMaps();
		initOrderTypeMaps();
		initOrderStatusMaps();
		initAccountTypeMaps();
		initCurrencyMaps();
		initTfaAuthMaps();
		initTimePeriodMaps();
		initTriggerTypes();
		initValueNames();
		initBrokerTypes();
	}
	
	@Override
	public void clearCache() {
		// Only the account id is reset. Cached stores, positions and currencies are kept.
		accountId = null;
	}
	
	/* ================== Initializations ================== */
	
	@Override
	protected void initMarketMaps() {
		// Two-way market table. Markets map to the exchange codes the broker uses, and the codes
		// map back. In requestData, a code missing from fieldKeysByName becomes Market.OTHERS.
		fieldNamesByFieldKey.put(Market.HKEX, "SEHK");
		fieldNamesByFieldKey.put(Market.SH_SC, "SHSE");
		fieldNamesByFieldKey.put(Market.SZ_SC, "SZSE");
		fieldNamesByFieldKey.put(Market.OTHERS, "MANU");
		
		fieldKeysByName.put("SEHK", Market.HKEX);
		fieldKeysByName.put("SHSE", Market.SH_SC);
		fieldKeysByName.put("SZSE", Market.SZ_SC);
		fieldKeysByName.put("MANU", Market.OTHERS);
	}
	
	@Override
	protected void initOrderTypeMaps() {
		// Broker order type codes as strings. Codes 512, 1024 and 2048 are the same values that
		// toOrderTypeCode returns from its OrderFlags tests, so a raw code has to be reduced
		// through it before this lookup.
		orderTypesByCode.put(String.valueOf(512), OrderType.AUCTION_ORDER);
		orderTypesByCode.put(String.valueOf(0), OrderType.LIMIT_ORDER);
		orderTypesByCode.put(String.valueOf(1024), OrderType.ENHANCED_LIMIT_ORDER);
		orderTypesByCode.put(String.valueOf(2048), OrderType.STOP_LIMIT_ORDER);
		orderTypesByCode.put(String.valueOf(32), OrderType.MANUAL_INACTIVE_ORDER);
		// Both good-till types use code 1048576, and the put below runs second. A lookup by that
		// code therefore gives GOOD_TILL_DATE_ORDER. requestData sets GOOD_TILL_CANCEL_ORDER
		// itself when the order has no expiry date.
		orderTypesByCode.put(String.valueOf(1048576), OrderType.GOOD_TILL_CANCEL_ORDER);
		orderTypesByCode.put(String.valueOf(1048576), OrderType.GOOD_TILL_DATE_ORDER);
		orderTypesByCode.put(String.valueOf(128), OrderType.FILL_AND_KILL_ORDER);
		orderTypesByCode.put(String.valueOf(256), OrderType.FILL_OR_KILL_ORDER);
		
		// Reverse table. The two good-till types map to the same code 1048576.
		orderTypeCodes.put(OrderType.AUCTION_ORDER, String.valueOf(512));
		orderTypeCodes.put(OrderType.LIMIT_ORDER, String.valueOf(0));
		orderTypeCodes.put(OrderType.ENHANCED_LIMIT_ORDER, String.valueOf(1024));
		orderTypeCodes.put(OrderType.STOP_LIMIT_ORDER, String.valueOf(2048));
		orderTypeCodes.put(OrderType.MANUAL_INACTIVE_ORDER, String.valueOf(32));
		orderTypeCodes.put(OrderType.GOOD_TILL_CANCEL_ORDER, String.valueOf(1048576));
		orderTypeCodes.put(OrderType.GOOD_TILL_DATE_ORDER, String.valueOf(1048576));
		orderTypeCodes.put(OrderType.FILL_AND_KILL_ORDER, String.valueOf(128));
		orderTypeCodes.put(OrderType.FILL_OR_KILL_ORDER, String.valueOf(256));
	}
	
	@Override
	protected void initOrderStatusMaps() {
		// Status codes are looked up case-sensitively, so a code that is not listed here gives a
		// null status. requestData turns "Pend" with a positive queued quantity into QUEUED before
		// it uses this table.
		orderStatusesByCode.put("Pend", OrderStatus.PENDING);
		orderStatusesByCode.put("Part", OrderStatus.PARTIALLY_EXECUTED);
		orderStatusesByCode.put("Comp", OrderStatus.FULLY_EXECUTED);
		orderStatusesByCode.put("Canc", OrderStatus.CANCELLED);
		orderStatusesByCode.put("Inac", OrderStatus.INACTIVE);
		orderStatusesByCode.put("Chec", OrderStatus.CHECKED);
		orderStatusesByCode.put("Conf", OrderStatus.CONFIRMED);
		orderStatusesByCode.put("Reje", OrderStatus.REJECTED);
		
		orderStatusCodes.put(OrderStatus.PENDING, "Pend");
		orderStatusCodes.put(OrderStatus.PARTIALLY_EXECUTED, "Part");
		orderStatusCodes.put(OrderStatus.FULLY_EXECUTED, "Comp");
		orderStatusCodes.put(OrderStatus.CANCELLED, "Canc");
		orderStatusCodes.put(OrderStatus.INACTIVE, "Inac");
		orderStatusCodes.put(OrderStatus.CHECKED, "Chec");
		orderStatusCodes.put(OrderStatus.CONFIRMED, "Conf");
		orderStatusCodes.put(OrderStatus.REJECTED, "Reje");
	}
	
	@Override
	protected String localizeError(ErrorCode errorCode, String category, String defaultMessage) {
		if(AppSettings.getInstance().useLocalErrorMessages()) {
			if(ErrorMessages.getInstance().isErrorCode(config, errorCode, category)) {
				return ErrorMessages.getInstance().getErrorMessage(config, errorCode, category);
			}
			
			return ErrorMessages.getInstance().getErrorMessage(config, errorCode, ErrorCategory.DEFAULT.toString());
		}
		
		return defaultMessage;
	}
	
	@Override
	protected void initCurrencyMaps() {
	}
	
	@Override
	protected void initTfaAuthMaps() {
		// Type "5" also triggers a new OTP request in onLoginDetailsReceived; any other code maps to a
		// null type.
		orderKeysByName.put("2", VerificationType.EMAIL);
		// The broker's verification type codes are strings. onLoginDetailsReceived looks them up
		// through SessionState's TFA type.
		orderKeysByName.put("3", VerificationType.SMS);
		orderKeysByName.put("5", VerificationType.PUSH_VERIFY_CODE);
		
		verificationTypeCodes.put(VerificationType.EMAIL, "2");
		verificationTypeCodes.put(VerificationType.SMS, "3");
		verificationTypeCodes.put(VerificationType.PUSH_VERIFY_CODE, "5");
	}
	
	@Override
	protected void initTimePeriodMaps() {
	}
	
	@Override
	public void initSubscriptions() {
		// Every registration uses id 102; removeSubscriptions removes them under the same id, so
		// the two lists must stay in step.
		ConnectionManager.getInstance().addListener((byte) 102, this);
		// The hub keys each listener by the byte id, so registering again under 102 goes to the
		// same slot.
		EventHub.getInstance().addProfileListener((byte) 102, this);
		EventHub.getInstance().addTickerListener((byte) 102, this);
		EventHub.getInstance().addBookListener((byte) 102, this);
		EventHub.getInstance().addNewsListener((byte) 102, this);
		EventHub.getInstance().addContractListener((byte) 102, this);
		EventHub.getInstance().addRateListener((byte) 102, this);
		EventHub.getInstance().addDividendListener((byte) 102, this);
		EventHub.getInstance().addFeedListener((byte) 102, this);
		EventHub.getInstance().addExchangeListener((byte) 102, this);
		EventHub.getInstance().addTradeListener((byte) 102, this);
		EventHub.getInstance().addAccountListener((byte) 102, this);
		EventHub.getInstance().addDepthListener((byte) 102, this);
		EventHub.getInstance().addHistoryListener((byte) 102, this);
		EventHub.getInstance().addAlertListener((byte) 102, this);
		EventHub.getInstance().addLoginListener((byte) 102, this);
		EventHub.getInstance().addBalanceListener((byte) 102, this);
		EventHub.getInstance().addPositionListener((byte) 102, this);
		EventHub.getInstance().addSymbolListener((byte) 102, this);
		EventHub.getInstance().addIndexListener((byte) 102, this);
		// onInit adds the router handler again and onData removes it. Calling onData during a
		// reconnect therefore also removes the registration made here.
		MessageRouter.getInstance().addHandler(this);
		EventDispatcher.getInstance().addListener(this);
	}
	
	@Override
	protected void initTriggerTypes() {
	}
	
	@Override
	protected void initAccountTypeMaps() {
	}
	
	@Override
	protected void initValueNames() {

	}
	
	@Override
	protected void initBrokerTypes() {
	}
	
	@Override
	protected void initFieldKeys() {
	}
	
	@Override
	protected void initFieldNames() {
	}
	
	@Override
	public void removeSubscriptions() {
		// Everything is removed by id 102, except the router handler and the dispatcher listener,
		// which are removed by reference.
		ConnectionManager.getInstance().removeListener((byte) 102);
		
		EventHub.getInstance().removeIndexListener((byte) 102);
		EventHub.getInstance().removeExchangeListener((byte) 102);
		EventHub.getInstance().removeContractListener((byte) 102);
		EventHub.getInstance().removeAlertListener((byte) 102);
		EventHub.getInstance().removeHistoryListener((byte) 102);
		EventHub.getInstance().removeDividendListener((byte) 102);
		EventHub.getInstance().removeRateListener((byte) 102);
		EventHub.getInstance().removeTradeListener((byte) 102);
		EventHub.getInstance().removeFeedListener((byte) 102);
		EventHub.getInstance().removeLoginListener((byte) 102);
		EventHub.getInstance().removeBalanceListener((byte) 102);
		EventHub.getInstance().removeAccountListener((byte) 102);
		EventHub.getInstance().removePositionListener((byte) 102);
		EventHub.getInstance().removeSymbolListener((byte) 102);
		EventHub.getInstance().removeTickerListener((byte) 102);
		EventHub.getInstance().removeBookListener((byte) 102);
		EventHub.getInstance().removeProfileListener((byte) 102);
		EventHub.getInstance().removeDepthListener((byte) 102);
		EventHub.getInstance().removeNewsListener((byte) 102);
		
		MessageRouter.getInstance().removeHandler(this);
		EventDispatcher.getInstance().removeListener(this);
	}

	/* ================== Send Request ================== */
	
	@Override
	public void login(String userName, String password, String twoFactorExtra,	String accountId) {
		// The flags are reset first. A logout or connection error left over from the last session
		// would otherwise stop onDisconnected and onLoginRejected from reporting failures of this
		// login.
		loggingOut = false;
		connectionError = false;
		positionLoading = false;
		
		// Connection, portfolio, readiness and login state are all cleared before connecting, so
		// nothing cached under the previous user remains when the new session's callbacks arrive.
		ConnectionManager.getInstance().clearConnectedFlag();
		PortfolioCache.getInstance().clear();
		SessionStatusListener.getInstance().markNotReady();
		LoginState.getInstance().reset();
		SessionState.getInstance().setUserId(userName);
		
		// Enter accountNo if necessary
		if (accountId != null) {
			// The accountId parameter hides the field of the same name here.
			ConnectionManager.getInstance().login(userName, password, twoFactorExtra, accountId);
		}
		else {
			ConnectionManager.getInstance().loginSimple(userName, password, twoFactorExtra);
		}
	}
	
	@Override
	public void login(Context context, String userName, String password, String twoFactorExtra, String accountId) {
		// Runs the same reset as the other login overload, but always passes accountId to
		// loginWithContext, even when it is null.
		loggingOut = false;
		connectionError = false;
		positionLoading = false;
		
		ConnectionManager.getInstance().clearConnectedFlag();
		PortfolioCache.getInstance().clear();
		SessionStatusListener.getInstance().markNotReady();
		LoginState.getInstance().reset();
		SessionState.getInstance().setUserId(userName);
		
		ConnectionManager.getInstance().loginWithContext(context, userName, password, twoFactorExtra, accountId);
	}
	
	@Override
	public void logout() {
		// loggingOut must be set before the logout request, so the disconnect that follows is not
		// reported as a login failure. onAccount(null) clears the current account for listeners.
		loggingOut = true;
		SessionState.getInstance().setUserId((String) null);
		setAccountCode((String)null);
		onAccount((TradeOptions) null);
		
		// Both Exceptions and Errors are printed and swallowed, so logout never throws to the
		// caller.
		try {
			RequestSender.getInstance().logout();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void disconnect() {
		try {
			// Any Throwable from the disconnect call is printed and swallowed.
			ConnectionManager.getInstance().disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	@Deprecated
	public void placeNewOrder(boolean buy, Market market, String symbol, String price, String quantity,
			OrderType orderType, String priceIndicator, String remark) {
		
		// The action and pendingTradeInfo are set before sending, so onEvent(OrderDetailResponse)
		// can match the reply by symbol.
		currentAction = OrderAction.NEW_ORDER;
		
		pendingTradeInfo = new TradeInformation();
		pendingTradeInfo.setError(false);
		pendingTradeInfo.setSymbol(symbol);

		try {
			// Only limit, enhanced limit and auction orders are sent here. Limit orders on the
			// Shanghai or Shenzhen markets also carry this session's accountId field.
			if(OrderType.LIMIT_ORDER == orderType) {
				if(market == Market.SH_SC || market == Market.SZ_SC) {
					RequestSender.getInstance().placeLimitOrderForAccount(buy, symbol, NumberFormatter.getInstance().normalize(price), Long.valueOf(NumberFormatter.getInstance().normalize(quantity)), accountId);
				}
				else {
					RequestSender.getInstance().placeLimitOrder(buy, symbol, NumberFormatter.getInstance().normalize(price), Long.valueOf(NumberFormatter.getInstance().normalize(quantity)));
				}
			}
			else if(OrderType.ENHANCED_LIMIT_ORDER == orderType) {
				RequestSender.getInstance().placeEnhancedLimitOrder(buy, symbol, NumberFormatter.getInstance().normalize(price), Long.valueOf(NumberFormatter.getInstance().normalize(quantity)));
			}
			else if(OrderType.AUCTION_ORDER == orderType) {
				RequestSender.getInstance().placeAuctionOrder(buy, symbol, Long.valueOf(NumberFormatter.getInstance().normalize(quantity)));
			}
			else {
				// For any other order type nothing is sent and no reply will arrive. The error
				// flag is set, but nothing is posted from here, and currentAction stays NEW_ORDER.
				pendingTradeInfo.setError(true);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void placeNewOrder(boolean buy, Market market, String symbol, String price, String quantity, OrderType orderType, String stopPrice, String remark, String emailEvent) {
		
		// Same flow as the deprecated overload. It also accepts stop-limit orders, which send
		// stopPrice after normalizing it.
		currentAction = OrderAction.NEW_ORDER;
		
		pendingTradeInfo = new TradeInformation();
		pendingTradeInfo.setError(false);
		pendingTradeInfo.setSymbol(symbol);

		try {
			if(OrderType.LIMIT_ORDER == orderType) {
				if(market == Market.SH_SC || market == Market.SZ_SC) {
					RequestSender.getInstance().placeLimitOrderForAccount(buy, symbol, NumberFormatter.getInstance().normalize(price), Long.valueOf(NumberFormatter.getInstance().normalize(quantity)), accountId);
				}
				else {
					RequestSender.getInstance().placeLimitOrder(buy, symbol, NumberFormatter.getInstance().normalize(price), Long.valueOf(NumberFormatter.getInstance().normalize(quantity)));
				}
			}
			else if(OrderType.ENHANCED_LIMIT_ORDER == orderType) {
				RequestSender.getInstance().placeEnhancedLimitOrder(buy, symbol, NumberFormatter.getInstance().normalize(price), Long.valueOf(NumberFormatter.getInstance().normalize(quantity)));
			}
			else if(OrderType.AUCTION_ORDER == orderType) {
				RequestSender.getInstance().placeAuctionOrder(buy, symbol, Long.valueOf(NumberFormatter.getInstance().normalize(quantity)));
			}
			else if(OrderType.STOP_LIMIT_ORDER == orderType) {
				RequestSender.getInstance().placeStopLimitOrder(buy, symbol, NumberFormatter.getInstance().normalize(price), NumberFormatter.getInstance().normalize(stopPrice), Long.valueOf(NumberFormatter.getInstance().normalize(quantity)));
			}
			else {
				pendingTradeInfo.setError(true);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void checkNewOrder(boolean buy, Market market, String symbol, String price, String quantity,
			OrderType orderType, String priceIndicator, String remark) {
		// Forwards to the full overload with a null order reference.
		checkNewOrder(buy, market, symbol, price, quantity, orderType, null, priceIndicator, remark);
	}
	
	@Override
	public void checkNewOrder(boolean buy, Market market, String symbol, String price, String quantity,
			OrderType orderType, String orderReference, String priceIndicator, String remark) {
		
		// This only asks the server for a fee calculation. The order is confirmed later in
		// onEvent(CalculateFeeResponse) through notifyNewOrderCheck. Price is sent as given, while quantity is
		// normalized and must parse as a whole number; otherwise the NumberFormatException is
		// printed and no request goes out.
		currentAction = OrderAction.NEW_ORDER;
		
		// A fresh object replaces any earlier unconfirmed check. The price is stored through
		// setClient, and onEvent(CalculateFeeResponse) later matches this object by symbol.
		newOrderInfo = new TradeInformation();
		newOrderInfo.setError(false);
		newOrderInfo.setBuy(buy);
		newOrderInfo.setMarket(market);
		newOrderInfo.setSymbol(symbol);
		newOrderInfo.setClient(price);
		newOrderInfo.setQuantity(quantity);
		newOrderInfo.setOrderType(orderType);
		newOrderInfo.setConfig(config);
	    newOrderInfo.setOrderReference(orderReference);
		
		try {
			RequestSender.getInstance().calculateFee(buy, symbol, price, Long.valueOf(NumberFormatter.getInstance().normalize(quantity)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void modifyOrder(String orderId, String price, String quantity, String orderCode, String remark) {
		
		// pendingTradeInfo starts with its error flag set and is cleared only after a request has
		// been sent. When the order is not in the portfolio cache, nothing is sent and nothing is
		// posted.
		currentAction = OrderAction.MODIFY_ORDER;
		
		OrderDetailResponse orderResponse = findOrderByRef(orderId);
		
		pendingTradeInfo = new TradeInformation();
		pendingTradeInfo.setError(true);
		pendingTradeInfo.setOrderId(orderId);
		
		if(orderResponse != null) {
			try {
				// Good-till orders that have an expiry date. The expiry sent is the first ';' item
				// of the order dates, so "A;B" gives "A", and the remark and original price go
				// with it.
				if(orderResponse.getOrderType() != null && orderResponse.getOrderType().intValue() == 1048576 && orderResponse.getExpiryDate() != null && !"".equalsIgnoreCase(orderResponse.getExpiryDate())) {
					String expiry = orderResponse.getOrderDates();
					
					if(!EmptyChecks.isEmpty(expiry)) {
						expiry = expiry.split(";")[0];
					}
					
					RequestSender.getInstance().modifyGoodTillDateOrder(orderId, NumberFormatter.getInstance().normalize(price), Long.valueOf(NumberFormatter.getInstance().normalize(quantity)),	remark, orderResponse.getPrice(), expiry);
				}
				else if(orderResponse.getOrderType() != null && orderResponse.getOrderType().intValue() == 1048576) {
					String expiry = orderResponse.getOrderDates();
					
					if(!EmptyChecks.isEmpty(expiry) && (expiry.contains(";"))) {
						expiry = expiry.split(";")[0];
					}
					
					RequestSender.getInstance().modifyGoodTillDateOrder(orderId, NumberFormatter.getInstance().normalize(price), Long.valueOf(NumberFormatter.getInstance().normalize(quantity)),	null, orderResponse.getPrice(), expiry);
				}
				else if(orderResponse.getOrderType() != null && OrderFlags.hasBit512(orderResponse.getOrderType())) {
					RequestSender.getInstance().modifyOrder(orderId, null, Long.valueOf(NumberFormatter.getInstance().normalize(quantity)));
				}
				else {
					RequestSender.getInstance().modifyOrder(orderId, NumberFormatter.getInstance().normalize(price), Long.valueOf(NumberFormatter.getInstance().normalize(quantity)));
				}
				pendingTradeInfo.setError(false);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void checkModifyOrder(String orderId, String price, String quantity, String orderCode, String remark) {
		
		// For a modify check, the order's side, market, symbol, type and reference come from the
		// cached order, not from the caller.
		currentAction = OrderAction.MODIFY_ORDER;
		
		OrderDetailResponse orderResponse = findOrderByRef(orderId);
		
		// Like a new order, this requests fees first and confirms in onEvent(CalculateFeeResponse). Side "0"
		// means buy.
		if(orderResponse != null) {
			newOrderInfo = new TradeInformation();
			newOrderInfo.setError(false);
			newOrderInfo.setOrderId(orderId);
			newOrderInfo.setBuy(("0".equalsIgnoreCase(orderResponse.getSide())) ? true : false);
			// The exchange code is mapped through fieldKeysByName, so an unlisted code gives a
			// null market.
			newOrderInfo.setMarket(fieldKeysByName.get(orderResponse.getExchangeCode()));
			newOrderInfo.setSymbol(orderResponse.getSymbol());
			newOrderInfo.setModifiedPrice(price);
			newOrderInfo.setModifiedQuantity(quantity);
			newOrderInfo.setOrderType(orderResponse == null ? OrderType.LIMIT_ORDER : orderTypesByCode.get(String.valueOf(orderResponse.getOrderType())));
			newOrderInfo.setOrderReference(orderResponse.getOrderReference());
			newOrderInfo.setConfig(config);
			
			// The currency is looked up with the order's symbol as the key.
			if((currencyMap != null) && (currencyMap.containsKey(orderResponse.getSymbol()))) {
				newOrderInfo.setCurrency(currencyMap.get(orderResponse.getSymbol()).getCode());
			}
			
			try {
				RequestSender.getInstance().calculateFee(newOrderInfo.isBuy(), newOrderInfo.getSymbol(), price, Long.valueOf(NumberFormatter.getInstance().normalize(quantity)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			}
		}
		// because there is no order
		else {
			// When the order is not cached, a check with its error flag set is posted right away
			// and no fee request is sent. currentAction remains MODIFY_ORDER.
			newOrderInfo = new TradeInformation();
			newOrderInfo.setError(true);
			notifyModifyOrderCheck(newOrderInfo);
		}
	}
	
	/**
	 * Linear search of today's cached orders. The order id is compared ignoring case, and the
	 * first match wins. orderId must be non-null because equalsIgnoreCase is called on it. Returns
	 * null when nothing matches.
	 */
	private OrderDetailResponse findOrderByRef(String orderId) {
		for(OrderDetailResponse orderResponse : PortfolioCache.getInstance().getOrders()) {
			if(orderId.equalsIgnoreCase(orderResponse.getOrderId())) {
				return orderResponse;
			}
		}
		
		return null;
	}
	
	@Override
	public void cancelOrder(String orderId, String orderCode, String remark) {
		
		// Sends the cancel at once with no fee step. The reply is matched by order id in
		// onEvent(OrderDetailResponse).
		currentAction = OrderAction.CANCEL_ORDER;
		
		pendingTradeInfo = new TradeInformation();
		pendingTradeInfo.setError(false);
		pendingTradeInfo.setOrderId(orderId);
		
		try {
			RequestSender.getInstance().cancelOrder(orderId);
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	} 
	
	@Override
	public void cancelOrderFromRecord(String orderId, String orderCode, String remark) {
		// No request is sent here. The check is posted straight away with the cached order's
		// reference, so the order must be in the portfolio cache.
		currentAction = OrderAction.CANCEL_ORDER;
		
		OrderDetailResponse orderResponse = findOrderByRef(orderId);
		
		newOrderInfo = new TradeInformation();
		newOrderInfo.setError(false);
		newOrderInfo.setOrderId(orderId);
		newOrderInfo.setConfig(config);
	    newOrderInfo.setOrderReference(orderResponse.getOrderReference());
	    notifyCancelOrderCheck(newOrderInfo);
		
	}
	
	@Override
	public void requestData() {
		// The calendar is seeded with the server time, so every record gets the server's date. It
		// is reused for each record, and each time string overwrites only the hour, minute and
		// second.
		Calendar clientTimestamp = Calendar.getInstance();
		clientTimestamp.setTimeInMillis(Session.getInstance().getServerTime());
		
		OrderRecordStore orderRecordStore = new OrderRecordStore();
		Iterator<OrderDetailResponse> iterator = PortfolioCache.getInstance().getOrders().iterator();

		while(iterator.hasNext()) {
			try {
				OrderDetailResponse order = iterator.next();
				OrderRecord orderRecord = new OrderRecord();
				
				orderRecord.setAccountNo(this.accountCode);
				orderRecord.setSpecialOrder(order.isSpecialOrder());
				// Side "0" means buy, except for special orders whose symbol is not a key of
				// currencyMap, where side "1" means buy.
				if(order.isSpecialOrder() == true) {
					if(currencyMap.containsKey(order.getSymbol())) {
						orderRecord.setBuy(order.getSide().equalsIgnoreCase("0") ? true : false);
					}
					else {
						orderRecord.setBuy(order.getSide().equalsIgnoreCase("1") ? true : false);
					}
				} else orderRecord.setBuy(order.getSide().equalsIgnoreCase("0") ? true : false);
				
				if(fieldKeysByName.containsKey(order.getExchangeCode())) {
					orderRecord.setMarket(fieldKeysByName.get(order.getExchangeCode()));
				}
				else {
					orderRecord.setMarket(Market.OTHERS);
				}
				
				orderRecord.setExchangeCode(order.getExchangeCode());
				orderRecord.setOrderId(order.getOrderId());
				orderRecord.setSymbol(order.getSymbol());
				
				if(order.getOrderType() == null) {
					orderRecord.setOrderType(OrderType.LIMIT_ORDER);
				}
				else if(1048576 == order.getOrderType().intValue()) {
					if(order.getExpiryDate() != null && !"".equalsIgnoreCase(order.getExpiryDate())) {
						orderRecord.setOrderType(orderTypesByCode.get(String.valueOf(order.getOrderType())));
						
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
							
							sdf.setLenient(false);
							Date expiry = sdf.parse(order.getExpiryDate());
							
							Calendar extendedExpiry = Calendar.getInstance();
							extendedExpiry.setTime(expiry);
							extendedExpiry.set(Calendar.HOUR, 23);
							extendedExpiry.set(Calendar.MINUTE, 59);
							extendedExpiry.set(Calendar.SECOND, 59);
							orderRecord.setExpiryDate(timestampFormat.format(extendedExpiry.getTime()));
						}
						catch (Exception e) {
							
						}
					}
					else {
						// Code 1048576 without an expiry date is shown as good till cancel.
						orderRecord.setOrderType(OrderType.GOOD_TILL_CANCEL_ORDER);
					}
				}
				else {
					// Other codes are first reduced by toOrderTypeCode, so combined flag values
					// still find an entry in the type table.
					orderRecord.setOrderType(orderTypesByCode.get(String.valueOf(toOrderTypeCode(order.getOrderType().intValue()))));
				}
				
				// A pending order with a positive queued quantity is shown as QUEUED rather than
				// PENDING.
				if("Pend".equalsIgnoreCase(order.getStatus()) && order.getQueuedQuantity() > 0L) {
					orderRecord.setOrderStatus(OrderStatus.QUEUED);
				}
				else {
					orderRecord.setOrderStatus(orderStatusesByCode.get(order.getStatus()));
				}
				orderRecord.setPrice(order.getPrice());
				orderRecord.setQuantity(String.valueOf(order.getQuantity()));
				orderRecord.setOrderReference(order.getOrderReference());
				orderRecord.setExecutedQuantity(String.valueOf(order.getExecutedQuantity()));
				orderRecord.setSource(order.getSource());
				// Remaining quantity is total minus executed: 1000 ordered with 300 executed gives
				// 700.
				orderRecord.setRemainingQuantity(String.valueOf((order.getQuantity() - order.getExecutedQuantity())));
				
				// Times arrive as "HH:mm:ss", and each part is parsed with Integer.valueOf.
				if(order.getOrderTime() != null && !"".equalsIgnoreCase(order.getOrderTime())) {
					clientTimestamp.set(Calendar.HOUR_OF_DAY, Integer.valueOf(order.getOrderTime().split(":")[0]));
					clientTimestamp.set(Calendar.MINUTE, Integer.valueOf(order.getOrderTime().split(":")[1]));
					clientTimestamp.set(Calendar.SECOND, Integer.valueOf(order.getOrderTime().split(":")[2]));
					
					// When the order has order dates, the order time becomes the first of up to
					// five comma-separated fields, parsed as a date with no time part. It becomes
					// an empty string if parsing fails.
					if(order.getOrderDates() != null && !"".equalsIgnoreCase(order.getOrderDates())) {
						String expiryDate = "";
						
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

							sdf.setLenient(false);
							Date parsedDate = sdf.parse(order.getOrderDates().split(",", 5)[0]);
							 
							expiryDate = timestampFormat.format(parsedDate);
						}
						catch (Exception e) {
							
						}
						
						orderRecord.setOrderTime(expiryDate);
					}
					else {
						orderRecord.setOrderTime(timestampFormat.format(clientTimestamp.getTime()));
					}
				}
				
				if(order.getUpdateTime() != null && !"".equalsIgnoreCase(order.getUpdateTime())) {
					clientTimestamp.set(Calendar.HOUR_OF_DAY, Integer.valueOf(order.getUpdateTime().split(":")[0]));
					clientTimestamp.set(Calendar.MINUTE, Integer.valueOf(order.getUpdateTime().split(":")[1]));
					clientTimestamp.set(Calendar.SECOND, Integer.valueOf(order.getUpdateTime().split(":")[2]));
					
					orderRecord.setUpdateTime(timestampFormat.format(clientTimestamp.getTime()));
				}
				
				// The server message is preferred, and the status text is used when the message is
				// empty.
				orderRecord.setStatusMessage(EmptyChecks.isEmpty(order.getMessage()) ? order.getStatusText() : order.getMessage());
				
				// Only pending, partly executed and queued orders can be modified or cancelled.
				switch(orderRecord.getOrderStatus()) {
					case PENDING:
					case PARTIALLY_EXECUTED:
					case QUEUED:
						orderRecord.setModifiable(true);
						orderRecord.setCancellable(true);
						break;
					default:
						orderRecord.setModifiable(false);
						orderRecord.setCancellable(false);
						break;
				}
				
				orderRecordStore.put(orderRecord.getKey(), orderRecord);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Posted synchronously with today's flag set. No server request is made.
		orderRecordStore.setTodayOrders(true);
		notifyOrderRecordStore(orderRecordStore);
	}
	
	/**
	 * Tests run in a fixed order and the first one that holds wins. For example, a code for which
	 * hasBit512 and hasBit1024 both hold gives 512. A code that passes no test is returned
	 * unchanged.
	 */
	private int toOrderTypeCode(int orderTypeKey) {
		if(OrderFlags.hasBit512(orderTypeKey)) {
			return 512;
		}
		else if(OrderFlags.hasBit1024(orderTypeKey)) {
			return 1024;
		}
		else if(OrderFlags.isBasicType(orderTypeKey)) {
			return 0;
		}
		else if(OrderFlags.hasBit2048(orderTypeKey)) {
			return 2048;
		}
		else {
			return orderTypeKey;
		}
	}
	
	@Override
	public void requestHistory(Date from, Date to) {
		// The static store is reused and emptied. Records arrive through onEvent(TradeRecordResponse); a
		// 3205 error posts an empty store instead.
		if(orderHistory == null) {
			orderHistory = new OrderRecordStore();
		}
		else {
			orderHistory.clear();
			orderHistory.setError(false);
		}
		
		orderHistory.setTodayOrders(false);
		currentAction = OrderAction.ORDER_HISTORY;
		
		// Both bounds are formatted in the device's default time zone. They must be non-null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		
		try {
			RequestSender.getInstance().requestOrderHistory(sdf.format(from), sdf.format(to));
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestPositions() {
		
		// Requests the position list. positionLoading blocks a second request until the last
		// record arrives or a 3204/130 error is handled. The book is emptied first because
		// onEvent(PositionResponse) appends one entry per record.
		if(!positionLoading) {
			if(positionBook == null) {
				positionBook = new EBrokerPositions();
			}
			else {
				// The existing map is emptied rather than replaced.
				positionBook.getPositions().clear();
			}
			
			currentAction = OrderAction.POSTION;
			positionLoading = true;
			
			try {
				RequestSender.getInstance().requestPositions();
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void requestAccountSummary() {
		
		if(holdingSummary == null) {
			holdingSummary = new EBrokerCache();
		}
		else {
			holdingSummary.reset();
		}
		
		for(AccountQueryResponse details : LoginState.getInstance().getAccounts()) {
			// The account whose id equals the client id is the main account. Its values are stored
			// in HKD without conversion.
			if(details.getAccountId().equals(SessionState.getInstance().getClientId())) {
				// Local currency
				holdingSummary.setError(false);
				holdingSummary.setAccountId(details.getAccountId());
				holdingSummary.setBaseCurrency("HKD");
				holdingSummary.setAvailablePower("HKD", details.getAvailablePower());
				holdingSummary.setInitialPower("HKD", details.getInitialPower());
				holdingSummary.setUtilizedPower("HKD", details.getUtilizedPower());
				holdingSummary.setMaintainPower("HKD", details.getMaintainPower());
				holdingSummary.setSurplusLiquidation("HKD", details.getSurplusLiquidation());
			}
			else {
				// Other currencies
				String currencyName = null;
				try {
					// The currency is the part after the first '_' of the account id, so "X_USD"
					// gives "USD". An id without '_' throws, the exception is swallowed, and the
					// account is skipped.
					currencyName = details.getAccountId().split("_")[1];
				}
				catch (Exception e) {
				}
				
				if(currencyName != null && currencyMap.containsKey(currencyName)) {
					try {
						// The value sent as the rate is parsed into a BigDecimal. A currency whose
						// rate has not arrived yet throws here, and the account is skipped.
						BigDecimal personalRate = new BigDecimal(currencyMap.get(currencyName).getRate());
						
						holdingSummary.setCurrencies(currencyMap);
						
						// Each amount is divided by the rate and rounded half-up to 2 places. For
						// example, 1000 at rate 7.8 gives 128.21.
						BigDecimal availablePower = new BigDecimal(details.getAvailablePower()).divide(personalRate, 2, BigDecimal.ROUND_HALF_UP);
						holdingSummary.setAvailablePower(currencyName, availablePower.toPlainString());
						
						BigDecimal initialPower = new BigDecimal(details.getInitialPower()).divide(personalRate, 2, BigDecimal.ROUND_HALF_UP);
						holdingSummary.setInitialPower(currencyName, initialPower.toPlainString());
						
						BigDecimal utilizedPower = new BigDecimal(details.getUtilizedPower()).divide(personalRate, 2, BigDecimal.ROUND_HALF_UP);
						holdingSummary.setUtilizedPower(currencyName, utilizedPower.toPlainString());
						
						BigDecimal maintainPower = new BigDecimal(details.getMaintainPower()).divide(personalRate, 2, BigDecimal.ROUND_HALF_UP);
						holdingSummary.setMaintainPower(currencyName, maintainPower.toPlainString());
						
						BigDecimal surplusLiquidation = new BigDecimal(details.getSurplusLiquidation()).divide(personalRate, 2, BigDecimal.ROUND_HALF_UP);
						holdingSummary.setSurplusLiquidation(currencyName, surplusLiquidation.toPlainString());
					}
					catch (Exception e) {
					}
				}
			}
		}
		
		requestPositions();
	}
	
	@Override
	public void subscribe(String clientId, Market market) {	
		// Both arguments are ignored. This refreshes the summary, which in turn requests
		// positions.
		requestAccountSummary();
	}
	
	@Override
	public void updateMarketStatus(
			HashMap<Market, int[]> holdings,
			boolean publish) {
		if (publish) {
			// For each market entry, its field indexes are stored and notifyLogout is called, once
			// per entry.
			for(Map.Entry<Market, int[]> entry : holdings.entrySet()) {
				setFieldIndexes(entry.getKey(), entry.getValue());
                this.notifyLogout();
            }
		}
		else {
            for(Map.Entry<Market, int[]> entry : holdings.entrySet()) {
                setFieldIndexes(entry.getKey(), entry.getValue());
                this.notifyLogout();
            }
        }
		
	}
	
	@Override
	public void requestExecutedTrades(Date from, Date to) {
		// Posts a new empty store at once. No server request is made and the dates are not used.
		ExecutedTradeStore eTradeStore = new ExecutedTradeStore();
		notifyAuthExecutedTrades(eTradeStore);
	}
	
	@Override
	public void changePassword(final Context context, final String oldPassword, final String newPassword) {
				
		// currentAction is set on the calling thread before the worker starts. If the middleware
		// is not connected, the worker connects with the server time first and then sends. The
		// outcome arrives through onEvent for ResponseHeader, UserInfoResponse or ErrorResponse2.
		currentAction = OrderAction.CHANGE_PASSWORD;
		// Char copies are kept for the retry in onEvent(ResponseHeader). The worker below sends
		// the String parameters.
		this.oldPassword = oldPassword.toCharArray();
		this.newPassword = newPassword.toCharArray();
		
		// The connect and send run on a new thread, so a possibly blocking connect does not hold
		// up the caller. Exceptions are only printed.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					if(ConnectionManager.getInstance().isMiddlewareConnected()) {
						RequestSender.getInstance().changePassword(oldPassword, newPassword);
					}
					else {
						ConnectionManager.getInstance().connectWithCredentials(String.valueOf(Session.getInstance().getServerTime()), null);
						RequestSender.getInstance().changePassword(oldPassword, newPassword);
					}
				} catch (LibraryNotLoadedException e) {
					e.printStackTrace();
				} catch (ConnectionException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
    public void logIn() {
		// The static store is reused and emptied. Records arrive through onEvent(AccountRecordResponse); a
		// 3207 error posts an empty store instead.
		if(executedTrades == null) {
			executedTrades = new ExecutedTradeStore();
		}
		else {
			executedTrades.clear();
			executedTrades.setError(false);
		}
		
		// The trade summary reply is tied to this action. onEvent(AccountRecordResponse) clears it
		// on the last record.
		currentAction = OrderAction.TRADE_SUMMARY;
		
    	try {
			RequestSender.getInstance().requestTradeSummary();
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLoginDetailsReceived() {
	    
	    // Builds the verification prompt from the TFA values that the session received at login.
	    TFAAuthInformation authInfo = new TFAAuthInformation();
	    
	    try{
	      // An unlisted type code gives a null verification type.
	      authInfo.setVerificationType(orderKeysByName.get(SessionState.getInstance().getTfaType()));
	    }catch(Exception e){
	      e.printStackTrace();
	    }
	    
	    // The destination is set twice, so getTfaDestination wins below, while the masked
	    // destination keeps getTfaTarget.
	    authInfo.setDestination(SessionState.getInstance().getTfaTarget());
	    authInfo.setMaskedDestination(SessionState.getInstance().getTfaTarget());
	    // The code length must parse as an integer. Otherwise the NumberFormatException leaves
	    // this method before anything is posted.
	    authInfo.setCodeLength(Integer.valueOf(SessionState.getInstance().getTfaCodeLength()).intValue());
	    authInfo.setDestination(SessionState.getInstance().getTfaDestination());
	    authInfo.setExpiry(SessionState.getInstance().getTfaExpiry());
	    authInfo.setReference(SessionState.getInstance().getTfaReference());
	    
	    // type "5" is the push verification code, which has to be requested first
	    if(SessionState.getInstance().getTfaType().equals("5")){
	      try{
	        RequestSender.getInstance().requestNewOtp();
        } catch (LibraryNotLoadedException e) {
          e.printStackTrace();
        }
	    }
	    
	    notifyTfaAuth(authInfo);
	}
	
	@Override
	public void onClientCodeReceived() {
		// Tells listeners that no further verification is needed.
		VerificationInfo vInfo = new VerificationInfo();
        vInfo.setVerificationRequired(false);
        notifyVerificationInfo(vInfo);
	}
	
	@Override
	public void onAlreadyLoggedIn() {
		// An existing session asks for the second password, together with the session's
		// second-auth setting.
		EBrokerSecondAuthenInformation authInfo = new EBrokerSecondAuthenInformation();
		
		authInfo.setVerificationType(VerificationType.SECOND_PWD);
		authInfo.setSecondAuthSetting(SessionState.getInstance().getSecondAuthSetting());
		
		notifyTfaAuth(authInfo);
	}

	@Override
	public void cancelTfa() {
		// Cancelling verification is reported to listeners as a timeout.
		notifyTimeout();
	}
	
	/* ================== Received Response Handling ================== */

	@Override
	public void onConnectionError(int error) {
		// The int error is not used. A generic login error is posted, and any %s in the localized
		// text is filled with an empty string.
		messageBuffer.setLength(0);
		
		AppSettings.getInstance().setLoggedIn(false);
		com.evvevik.magictrader.cn.common.trade.dao.general.SessionState state = com.evvevik.magictrader.cn.common.trade.dao.general.SessionState.getInstance();
		state.setSuccess(false);
		state.setMessage(String.format(this.localizeError(ErrorCode.LOGIN_ERROR, ErrorCategory.DEFAULT.toString(), ""),""));
		notifySessionState(state);
	}
	
	@Override
	public void onLoginCompleted() {
		
		// Builds the single account this broker session exposes. It is marked not tradable in
		// detail mode.
		TradeOptions account = new TradeOptions();
		account.setAccountId(SessionState.getInstance().getClientId());
		account.setEnabled(true);
		account.setTradable(SessionState.getInstance().isDetailMode() ? false : true);
		
		// With account permissions enabled, the enabled flag and permissions come from the session
		// instead of the defaults above.
		if(AppSettings.getInstance().isAccountPermissionEnabled()) {
			account.setEnabled(SessionState.getInstance().getAccountEnabled());
			account.setPermissions(SessionState.getInstance().getAccountPermissions());
		}
		
		onAccount(account);
		
		setAccountCode(SessionState.getInstance().getClientId());
		ArrayList<TradeOptions> accounts = new ArrayList<TradeOptions>();
		accounts.add(account);
		
		setRecordList(accounts);
		setFieldNames(SessionState.getInstance().getMarketCodes());
		// When the session has exactly one market code, that code replaces the client id as the
		// account code.
		if(SessionState.getInstance().getMarketCodes() != null && SessionState.getInstance().getMarketCodes().size() == 1) {
			setAccountCode(SessionState.getInstance().getMarketCodes().get(0));
		}
		
		AppSettings.getInstance().setLoggedIn(true);
		messageBuffer.setLength(0);
		
		com.evvevik.magictrader.cn.common.trade.dao.general.SessionState state = com.evvevik.magictrader.cn.common.trade.dao.general.SessionState.getInstance();
		state.setSuccess(true);
		state.setLoginInfo(SessionState.getInstance().getLoginInfo());
		state.setAccountId(SessionState.getInstance().getClientId());
		
		notifySessionState(state);
		
		// The currency list is requested only after login. Each currency then arrives through
		// onEvent(PageInfoResponse), which requests its rate.
		try {
			RequestSender.getInstance().requestCurrencyList();
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
		
		// The session request and the logged-in mark come after the success post and the currency
		// request.
		SessionStatusListener.getInstance().requestSession();
		LoginState.getInstance().markLoggedIn();
	}
	
	@Override
	public void onDisconnected() {
		// Branches in order: during a reconnect, ask for verification. With auto-reconnect on and
		// not logging out, restart the portfolio only if the connected flag is clear. With no
		// earlier error and not logging out, post a login failure. In every other case, clear
		// connectionError so the next disconnect is reported.
		if(currentAction == OrderAction.RECONNECT) {
			VerificationInfo vInfo = new VerificationInfo();
			vInfo.setVerificationRequired(true);
			
			notifyVerificationInfo(vInfo);
			currentAction = null;
		}
		else if(AppSettings.getInstance().isAutoReconnectEnabled() && !loggingOut) {
			if(!ConnectionManager.getInstance().isConnectedFlag()) {
				notifyPortfolioInit();
			}
		}
		else if(!connectionError && !loggingOut) {
			messageBuffer.setLength(0);
			
			AppSettings.getInstance().setLoggedIn(false);
			com.evvevik.magictrader.cn.common.trade.dao.general.SessionState state = com.evvevik.magictrader.cn.common.trade.dao.general.SessionState.getInstance();
			state.setSuccess(false);
			
			state.setMessage(String.format(this.localizeError(ErrorCode.LOGIN_ERROR, ErrorCategory.DEFAULT.toString(), ""),""));

			notifySessionState(state);
		}
		else {
			connectionError = false;
		}
	}
	
	@Override
	public void onLoginRejected(int errorCode) {
		// Unlike onDisconnected, this leaves connectionError set, so a rejection after an error is
		// never posted.
		if(currentAction != OrderAction.RECONNECT && !connectionError && !loggingOut) {
			messageBuffer.setLength(0);
			
			AppSettings.getInstance().setLoggedIn(false);
			com.evvevik.magictrader.cn.common.trade.dao.general.SessionState state = com.evvevik.magictrader.cn.common.trade.dao.general.SessionState.getInstance();
			state.setSuccess(false);
			
			// Code -3 uses the SSL category message, and every other code uses the default one.
			if(errorCode == -3) {
				state.setMessage(String.format(this.localizeError(ErrorCode.LOGIN_ERROR, ErrorCategory.SSL.toString(), ""),""));
			}
			else {
				state.setMessage(String.format(this.localizeError(ErrorCode.LOGIN_ERROR, ErrorCategory.DEFAULT.toString(), ""),""));
			}
			
			notifySessionState(state);
		}
	}
	
	@Override
	public void onEvent(SsmErrorResponse errorResponse) {
		// Each branch posts an empty result for a failed request so the waiting screen still gets
		// an answer. Error code 130 counts as "no data" and is posted without an error flag. For
		// request 3204, any other error code leaves positionLoading set, so requestPositions sends no new
		// position request until a last position record arrives.
		if(errorResponse.getRequestId() == 3204 && errorResponse.getErrorCode() == 130) {
			
			positionLoading = false;
			
			if(currentAction == OrderAction.POSTION) {
				currentAction = null;
			}
			
			// An empty book is posted to the grouped-set listeners. The cached positionBook is
			// left as it is.
			notifyGroupedSet(new EBrokerPositions());
			
			if(holdingSummary != null) {
				holdingSummary.setPositions(new EBrokerPositions());
				
				notifyTradeDataSet(holdingSummary);
				notifyTradeDataSetChanged(holdingSummary);
			}
		}
		else if(errorResponse.getRequestId() == 3205) {
			if(currentAction == OrderAction.ORDER_HISTORY) {
				currentAction = null;
			}
			
			OrderRecordStore emptyStore = new OrderRecordStore();
			// Code 130 posts an empty history without an error. Any other code carries a localized
			// ITS error.
			if(errorResponse.getErrorCode() == 130) {
				emptyStore.setError(false);
			}
			else {
				emptyStore.setError(true);
				emptyStore.setErrorMessage(this.localizeError(ErrorCode.ITS_ERROR, String.valueOf(errorResponse.getErrorCode()), errorResponse.getErrorMessage()));
			}
			
			emptyStore.setTodayOrders(false);
			notifyOrderRecordStore(emptyStore);
		}
		else if(errorResponse.getRequestId() == 3207) {
			if(currentAction == OrderAction.TRADE_SUMMARY) {
				currentAction = null;
			}
			
			ExecutedTradeStore emptyStore = new ExecutedTradeStore();
			if(errorResponse.getErrorCode() == 130) {
				emptyStore.setError(false);
			}
			else {
				emptyStore.setError(true);
				emptyStore.setErrorMessage(this.localizeError(ErrorCode.ITS_ERROR, String.valueOf(errorResponse.getErrorCode()), errorResponse.getErrorMessage()));
			}
			
			notifyExecutedTrades(emptyStore);
		}
		else if(errorResponse.getRequestId() == 3219) {
			if(currentAction == OrderAction.LOAD_BIND_DEVICE) {
				currentAction = null;
			}

			// Devices collected before the failure are posted. This is null if the list was
			// already posted.
			notifyRecordList(bindDeviceList);
			bindDeviceList = null;
		}
		
		// Runs for every SSM error, including request ids not handled above, so any such error
		// drops the tracked action.
		currentAction = null;
	}
	
	@Override
	public void onEvent(ErrorResponse2 errorResponse) {
		// While a password change is in flight, the failure goes only to the error listener and
		// not to session state.
		if(currentAction == OrderAction.CHANGE_PASSWORD) {
			notifyError(false, this.localizeError(ErrorCode.SSM_ERROR, String.valueOf(errorResponse.getErrorCode()), errorResponse.getErrorMessage()));
			currentAction = null;
		}
		else if(currentAction == OrderAction.RECONNECT) {
			VerificationInfo vInfo = new VerificationInfo();
			vInfo.setVerificationRequired(true);
			vInfo.setErrorCode(String.valueOf(errorResponse.getErrorCode()));
			vInfo.setErrorMessage(this.localizeError(ErrorCode.SSM_ERROR, String.valueOf(errorResponse.getErrorCode()), errorResponse.getErrorMessage()));
			
			notifyVerificationInfo(vInfo);
			currentAction = null;
		}
		else {
			// Marks the connection as failed so later onDisconnected and onLoginRejected calls do
			// not post a second login error. Error code 12 retries the login only when login retry
			// is enabled; every other case posts a failed session state.
			connectionError = true;
			
			if(AppSettings.getInstance().isLoginRetryEnabled() && errorResponse.getErrorCode() == 12) {
				notifyPortfolioInit();
			}
			else {
				try {
					messageBuffer.setLength(0);

					AppSettings.getInstance().setLoggedIn(false);
					com.evvevik.magictrader.cn.common.trade.dao.general.SessionState state = com.evvevik.magictrader.cn.common.trade.dao.general.SessionState.getInstance();
					state.setSuccess(false);
					
					// Request 3011 gives PUSH_ERROR and error 13 gives USER_SUSPEND. Otherwise the
					// numeric code itself is passed on.
					if(errorResponse.getRequestId() == 3011) {
						state.setErrorCode(ErrorCategory.PUSH_ERROR.name());
					}
					else if(13 == errorResponse.getErrorCode()) {
						state.setErrorCode(ErrorCategory.USER_SUSPEND.name());
					}
					else {
						state.setErrorCode(String.valueOf(errorResponse.getErrorCode()));
					}
					
					state.setMessage(String.format(this.localizeError(ErrorCode.SSM_ERROR, String.valueOf(errorResponse.getErrorCode()), errorResponse.getErrorMessage()),""));
					
					notifySessionState(state);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onMarketSelected(Market market) {
		
	}

	@Override
		public void onEvent(PositionResponse positionResponse) {
			
			// positionBook must already exist; requestPositions creates it. Each record is appended under
			// its symbol. Available quantity is the held quantity minus unexecuted sell-side
			// quantity: 1000 held with a pending sell of 400, of which 100 is executed, gives
			// pending 300 and available 700.
			EBrokerEntry entry = new EBrokerEntry();
			
			entry.setSymbol(positionResponse.getSymbol());
			entry.setQuantity(String.valueOf(positionResponse.getQuantity()));
			
			// Sums the unfilled quantity of today's non-buy orders for this symbol.
			long pendingQuantity = sumPendingQuantity(positionResponse.getSymbol());
			
			entry.setPendingQuantity(String.valueOf(pendingQuantity));
			entry.setAvailableQuantity(String.valueOf((positionResponse.getQuantity() - pendingQuantity)));
			entry.setMarket(marketOf(positionResponse.getSymbol()));
			entry.setStockCode(positionResponse.getSymbol());
			
			if(!positionBook.getPositions().containsKey(entry.getSymbol())) {
				positionBook.getPositions().put(entry.getSymbol(), new ArrayList<EBrokerEntry>());
			}
			
			positionBook.getPositions().get(entry.getSymbol()).add(entry);
			
			// In detail mode a margin ratio is requested per symbol and positions are posted from
			// onEvent(MarginRatioResponse) instead of here.
			if(SessionState.getInstance().isDetailMode()) {
				try {
					RequestSender.getInstance().requestMarginRatio(positionResponse.getSymbol());
				} catch (LibraryNotLoadedException e) {
					e.printStackTrace();
				}
			}
			
			// The last record is the one whose index equals the record count. In detail mode the
			// book is posted by the margin replies instead.
			if(positionResponse.getRecordIndex() == positionResponse.getRecordCount()) {
				if(!SessionState.getInstance().isDetailMode())
					notifyGroupedSet(positionBook);
				
				currentAction = null;
				positionLoading = false;
				
				if(holdingSummary != null) {
					holdingSummary.setPositions(positionBook);
					
					notifyTradeDataSet(holdingSummary);
					notifyTradeDataSetChanged(holdingSummary);
				}
			}
		}

	/**
	 * Tests run in order: Shanghai, Shenzhen, then a five-digit numeric code such as "12345" for
	 * HKEX. Anything else is OTHERS.
	 */
	private Market marketOf(String stockCode) {
		if(StockCodeUtils.isShanghai(stockCode)) {
			return Market.SH_SC;
		}
		else if(StockCodeUtils.isShenzhen(stockCode)) {
			return Market.SZ_SC;
		}
		else if(NumberFormatter.getInstance().isNumeric(stockCode) && stockCode.length() == 5) {
			return Market.HKEX;
		}
		
		return Market.OTHERS;
	}
	
	private long sumPendingQuantity(String stockCode) {
		long pendingQty = 0;
		for(OrderDetailResponse order : PortfolioCache.getInstance().getOrders()) {
			// Only orders whose side is not "0" and whose status is exactly "Part" or "Pend"
			// count. Status matching is case-sensitive.
			if(!order.getSide().equalsIgnoreCase("0") && ("Part".equals(order.getStatus()) || "Pend".equals(order.getStatus()))) {
				if(order.getSymbol().equals(stockCode)) {
					pendingQty += (order.getQuantity() - order.getExecutedQuantity());
				}
			}
		}
		
		return pendingQty;
	}

	@Override
	public void onEvent(MarginRatioResponse marginResponse) {
	    // A ratio that arrives with no position book is ignored.
	    if(positionBook != null){
	      try {
	        positionBook.updateRate(marketOf(marginResponse.getSymbol()), marginResponse.getSymbol(), marginResponse.getMarginRatio());
	        // The grouped set is reposted on every ratio reply, so listeners see the rates fill in
	        // symbol by symbol.
	        notifyGroupedSet(positionBook);
	        
	        // The summary is posted only after the position load has finished.
	        if(!positionLoading)
	          if(holdingSummary != null) {
	            holdingSummary.setPositions(positionBook);
	            
	            notifyTradeDataSet(holdingSummary);
	            notifyTradeDataSetChanged(holdingSummary);
	          }
	      } 
	      catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	    
	}

	@Override
	public void onEvent(StockInfoResponse stockInfoResponse) {
		// Only the main account's balances are stored, keyed by account id. The summary must
		// already exist.
		if(holdingSummary != null && stockInfoResponse.getAccountId().equals(SessionState.getInstance().getClientId())) {
			EBrokerSummary summary = holdingSummary.getSummary();
				
			EBrokerTradeRequest request = new EBrokerTradeRequest();
			request.setAccountId(stockInfoResponse.getAccountId());
			request.setCurrency(stockInfoResponse.getCurrency());
			request.setCashBalance(stockInfoResponse.getCashBalance());
				request.setAvailableBalance(stockInfoResponse.getAvailableBalance());
				request.setWithdrawableAmount(stockInfoResponse.getWithdrawableAmount());
				request.setPurchasingPower(stockInfoResponse.getPurchasingPower());
				request.setMarketValue(stockInfoResponse.getMarketValue());
				request.setMarginValue(stockInfoResponse.getMarginValue());
				request.setCreditLimit(stockInfoResponse.getCreditLimit());
				request.setNetAssetValue(stockInfoResponse.getNetAssetValue());
			
			summary.getAccounts().put(request.getAccountId(), request);
			
			// Refreshes positions, which does nothing while a load is running.
			requestPositions();
		}
	}
	
	@Override
	public void setLanguage(String languageKey) {
		
	}

	@Override
	public void cancelOrder(String symbol) {
	
	}
	
	@Override
	public void onEvent(PageInfoResponse pageInfo) {

		// A currency is added without a rate on first sight and its rate requested once; repeats
		// are ignored. Until the rate arrives, requestAccountSummary skips accounts in that currency.
		if(!currencyMap.containsKey(pageInfo.getCurrencyCode())) {
			Currency iCurrency = new Currency(config);
			iCurrency.setCode(pageInfo.getCurrencyCode());
			
			currencyMap.put(pageInfo.getCurrencyCode(), iCurrency);
			
			try {
				RequestSender.getInstance().requestExchangeRate(pageInfo.getCurrencyCode());
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onEvent(CalculateFeeResponse feeResponse) {
		// Second step of the two-step order flow: fees come back for the order prepared in
		// checkNewOrder or checkModifyOrder, matched by symbol ignoring case. If
		// currentAction is neither NEW_ORDER nor MODIFY_ORDER, the fees are stored but nothing is
		// confirmed.
		if(newOrderInfo != null && newOrderInfo.getSymbol().equalsIgnoreCase(feeResponse.getSymbol())) {
			
			// Fee values are copied into the order check as strings.
			newOrderInfo.setCommissionFee(String.valueOf(feeResponse.getCommission()));
			newOrderInfo.setTradingFee(String.valueOf(feeResponse.getTradingFee()));
			newOrderInfo.setStampDuty(String.valueOf(feeResponse.getStampDuty()));
			newOrderInfo.setTransactionLevy(String.valueOf(feeResponse.getTransactionLevy()));
			newOrderInfo.setTotalAmount(String.valueOf(feeResponse.getTotalAmount()));
			
			if(currentAction == OrderAction.NEW_ORDER) {
				notifyNewOrderCheck(newOrderInfo);
			}
			else if(currentAction == OrderAction.MODIFY_ORDER) {
				notifyModifyOrderCheck(newOrderInfo);
			}
			
			currentAction = null;
		}
	}
	
	@Override
	public void onEvent(OrderDetailResponse orderResponse) {
		
		// A new-order reply is matched by symbol, and modify and cancel replies by order id,
		// ignoring case. A reply that does not match returns early and leaves currentAction set,
		// so a later reply can still match.
		if(currentAction != null && currentAction == OrderAction.NEW_ORDER) {
			if(pendingTradeInfo == null || !orderResponse.getSymbol().equalsIgnoreCase(pendingTradeInfo.getSymbol())) {
				return;
			}
			
			pendingTradeInfo.setError(orderResponse.isFailed());
			pendingTradeInfo.setOrderNo(String.valueOf(orderResponse.getOrderNo()));
			// The server error code is passed as the category, so local messages can replace the
			// server text.
			pendingTradeInfo.setMessage(this.localizeError(ErrorCode.TRADE, String.valueOf(orderResponse.getErrorCode()), orderResponse.getMessage()));
			
			notifyNewOrderReply(pendingTradeInfo);
			currentAction = null;
		}
		else if(currentAction != null && currentAction == OrderAction.MODIFY_ORDER) {
			if(pendingTradeInfo == null || !orderResponse.getOrderId().equalsIgnoreCase(pendingTradeInfo.getOrderId())) {
				return;
			}
			
			pendingTradeInfo.setError(orderResponse.isFailed());
			pendingTradeInfo.setOrderNo(String.valueOf(orderResponse.getOrderNo()));
			pendingTradeInfo.setMessage(this.localizeError(ErrorCode.TRADE, String.valueOf(orderResponse.getErrorCode()), orderResponse.getMessage()));
			
			notifyModifyOrderReply(pendingTradeInfo);
			currentAction = null;
		}
		else if(currentAction != null && currentAction == OrderAction.CANCEL_ORDER) {
			if(pendingTradeInfo == null || !orderResponse.getOrderId().equalsIgnoreCase(pendingTradeInfo.getOrderId())) {
				return;
			}
			
			pendingTradeInfo.setError(orderResponse.isFailed());
			pendingTradeInfo.setOrderNo(String.valueOf(orderResponse.getOrderNo()));
			pendingTradeInfo.setMessage(this.localizeError(ErrorCode.TRADE, String.valueOf(orderResponse.getErrorCode()), orderResponse.getMessage()));
			
			notifyCancelOrderReply(pendingTradeInfo);
			currentAction = null;
		}
	}

	@Override
	public void onEvent(TradeRecordResponse orderRecordResponse) {
		
		// orderHistory must already exist; requestHistory creates it. Order time and update time
		// both come from the same date and time, parsed strictly as "yyyy/MM/dd HH:mm:ss". A
		// record that fails is skipped, but the last-record check below still runs, so the store
		// is still posted.
		try {
			OrderRecord orderRecord = new OrderRecord();
			orderRecord.setError(false);
			
			orderRecord.setAccountNo(orderRecordResponse.getAccountNo());
			orderRecord.setOrderId(orderRecordResponse.getOrderId());
			orderRecord.setSymbol(orderRecordResponse.getSymbol());
			orderRecord.setOrderStatus(orderStatusesByCode.get(orderRecordResponse.getStatus()));
			orderRecord.setMarket(marketOf(orderRecordResponse.getSymbol()));
			orderRecord.setPrice(orderRecordResponse.getPrice());
			orderRecord.setQuantity(String.valueOf(orderRecordResponse.getQuantity()));
			orderRecord.setSource(orderRecordResponse.getSource());
			orderRecord.setExecutedQuantity(String.valueOf(orderRecordResponse.getExecutedQuantity()));
			orderRecord.setRemainingQuantity(String.valueOf((orderRecordResponse.getQuantity() - orderRecordResponse.getExecutedQuantity())));
			// A record counts as special when its order channel is one of the app's special
			// channels.
			orderRecord.setSpecialOrder(AppSettings.getInstance().getSpecialChannels().contains(orderRecordResponse.getOrderChannel()));
			
			if(orderRecord.isSpecialOrder() == true) {
				if(currencyMap.containsKey(orderRecordResponse.getSymbol())) {
					orderRecord.setBuy(orderRecordResponse.getSide().equals("0") ? true : false);
				}
				else {
					orderRecord.setBuy(orderRecordResponse.getSide().equals("1") ? true : false);
				}
			} else orderRecord.setBuy(orderRecordResponse.getSide().equals("0") ? true : false);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			sdf.setLenient(false);
			// Date and time are joined with a space before the strict parse.
			orderRecord.setOrderTime(timestampFormat.format(sdf.parse(orderRecordResponse.getDate() + " " + orderRecordResponse.getTime())));
			orderRecord.setUpdateTime(timestampFormat.format(sdf.parse(orderRecordResponse.getDate() + " " + orderRecordResponse.getTime())));
			
			// In history, only pending and partly executed orders can be modified or cancelled.
			// QUEUED is never produced here.
			switch(orderRecord.getOrderStatus()) {
				case PENDING:
				case PARTIALLY_EXECUTED:
					orderRecord.setModifiable(true);
					orderRecord.setCancellable(true);
					break;
				default:
					orderRecord.setModifiable(false);
					orderRecord.setCancellable(false);
					break;
			}
			
			orderHistory.put(orderRecord.getKey(), orderRecord);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if(orderRecordResponse.getRecordIndex() == orderRecordResponse.getRecordCount()) {
			notifyOrderRecordStore(orderHistory);
			currentAction = null;
		}
	}
	
	@Override
	public void onEvent(AccountSummaryResponse rateResponse) {
		try {
			// A currency that was never listed gives null, and the exception is printed and
			// ignored.
			currencyMap.get(rateResponse.getCurrencyCode()).setRate(rateResponse.getRate());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onEvent(AccountRecordResponse accountRecordResponse) {
		try {
			ExecutedTradeRecord record = new ExecutedTradeRecord();
			record.setOrderId(accountRecordResponse.getOrderId());
			record.setSymbol(accountRecordResponse.getSymbol());
			record.setPrice(accountRecordResponse.getPrice());
			record.setQuantity(String.valueOf(accountRecordResponse.getQuantity()));
			record.setMarket(marketOf(accountRecordResponse.getSymbol()));
			record.setSpecialOrder(accountRecordResponse.isSpecialOrder());
			if(record.isSpecialOrder() == true) {
				if(currencyMap.containsKey(accountRecordResponse.getSymbol())) {
					record.setBuy(accountRecordResponse.getSide().equals("0") ? true : false);
				}
				else {
					record.setBuy(accountRecordResponse.getSide().equals("1") ? true : false);
				}
			} else record.setBuy(accountRecordResponse.getSide().equals("0") ? true : false);
			
			// The server date is combined with the record's "HH:mm:ss" time.
			Calendar timestamp = Calendar.getInstance();
			timestamp.setTimeInMillis(Session.getInstance().getServerTime());
			timestamp.set(Calendar.HOUR_OF_DAY, Integer.valueOf(accountRecordResponse.getTime().split(":")[0]));
			timestamp.set(Calendar.MINUTE, Integer.valueOf(accountRecordResponse.getTime().split(":")[1]));
			timestamp.set(Calendar.SECOND, Integer.valueOf(accountRecordResponse.getTime().split(":")[2]));
			
			record.setTradeTime(timestampFormat.format(timestamp.getTime()));
			
			executedTrades.put(record.getKey(), record);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// The store is posted on the last record, including records that failed to parse.
		if(accountRecordResponse.getRecordIndex() == accountRecordResponse.getRecordCount()) {
			currentAction = null;
			
			notifyExecutedTrades(executedTrades);	
		}
	}

	@Override
	public void onEvent(UserInfoResponse userInfoResponse) {
		// Treated as a successful password change, with an empty message. It runs whatever
		// currentAction holds.
		notifyError(true, "");
		currentAction = null;
	}

	@Override
	public void requestTfaVerification(VerificationType verificationType, String type, final String secondPwd) {
			try {
				// A non-empty second password selects the verification call that includes it.
				if(!EmptyChecks.isEmpty(secondPwd)) {
					RequestSender.getInstance().verifyTfaWithSecondPassword(type, secondPwd);
				}
				else {
					RequestSender.getInstance().verifyTfa(type);
				}
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onForcedLogout() {
		// A forced logout is passed on to listeners as a quote refresh.
		notifyQuoteRefresh();
	}
	
	@Override
	public void onEvent(LoginResponse loginResponse) {
		// Every login response triggers a position request.
		requestPositions();
	}
	
	@Override
	public void onEvent(final ResponseHeader responseHeader) {
		// Only acts while a password change is in flight. A worker thread waits 500 ms, then
		// either sends the change with the stored passwords or posts a failure. The stored
		// password fields are nulled at its end. On success currentAction is left for onEvent(UserInfoResponse)
		// to clear.
		if(currentAction == OrderAction.CHANGE_PASSWORD) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if(responseHeader.isSuccess()) {
						try {
							// The stored char copies are turned back into Strings to resend the
							// change.
							RequestSender.getInstance().changePassword(new String(oldPassword), new String(newPassword));
						} catch (LibraryNotLoadedException e) {
							e.printStackTrace();
						}
					}
					else {
						EBrokerTradeSession.this.notifyError(false, EBrokerTradeSession.this.localizeError(ErrorCode.CHANGE_PASSWROD, ErrorCategory.DEFAULT.name(),""));
						
						currentAction = null;
					}
					
					oldPassword = null;
					newPassword = null;
				}
			}).start();
			
		}
	}
	
	@Override
	public void onEvent(ErrorResponse errorResponse) {
		try {
			// connectionError is set even when nothing is posted. With auto-reconnect off, a
			// failed session state is posted, and code 87 is tagged TIMEOUT.
			connectionError = true;
			
			if(!AppSettings.getInstance().isAutoReconnectEnabled()) {
				messageBuffer.setLength(0);
				
				com.evvevik.magictrader.cn.common.trade.dao.general.SessionState state = com.evvevik.magictrader.cn.common.trade.dao.general.SessionState.getInstance();
				state.setSuccess(false);
				state.setMessage(String.format(this.localizeError(ErrorCode.SSM_ERROR, String.valueOf(errorResponse.getErrorCode()), errorResponse.getErrorMessage()),""));
				
				if(errorResponse.getErrorCode() == 87) {
					state.setErrorCode(ErrorCategory.TIMEOUT.name());
				}
				
				notifySessionState(state);
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onInit(Context context) {
		// RECONNECT is set before the server info request so onData knows to reconnect. The
		// router listener is added here and removed again in onData.
		deviceId = DeviceInfo.getDeviceId(context).trim();
		
		currentAction = OrderAction.RECONNECT;
		
		try {
			MessageRouter.getInstance().addHandler(this);
			// The ping has to be sent after the router handler is added, so that the server info
			// reply reaches onData.
			RequestExecutor.getInstance().sendPing();
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestBoundDevices() {
		try {
			// Requests the bound device list. Records arrive through onEvent(ClientNameResponse) and are posted
			// on the last one, or posted as collected when request 3219 fails.
			currentAction = OrderAction.LOAD_BIND_DEVICE;
			bindDeviceList = new RecordList();
			
			RequestSender.getInstance().requestBoundDevices();
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBoundDeviceUpdate(RecordList deviceList, String deviceId) {
		// Removes every bound device one at a time: the first is removed here, and each removal
		// result in onEvent(QuoteResponse) triggers the next. The list must not be empty. deviceId
		// is kept as the request time for the following removals.
		currentAction = OrderAction.REMOVE_ALL_BOUND_DEVICES;
		this.deviceList = deviceList;
		this.deviceList.setTitle(deviceId);
		
		// The first device is taken off the list, so the caller's list is changed.
		onRemoveDevice(deviceList.getRecords().remove(0), deviceId);
	}
	
	@Override
	public void onRemoveDevice(BoundDevice device, String deviceId) {
		try {
			// A single removal sets its own action only when nothing is in flight. During a
			// remove-all the action stays REMOVE_ALL_BOUND_DEVICES.
			if(currentAction == null) {
				currentAction = OrderAction.REMOVE_BOUND_DEVICE;
			}
			removingDevice = device;
			
			Calendar timestamp = Calendar.getInstance();
			// deviceId must be a number of milliseconds. It is formatted as a local "HH:mm:ss"
			// request time. A non-numeric value is swallowed by the last catch, and nothing is
			// sent.
			timestamp.setTimeInMillis(Long.valueOf(deviceId));
			
			String time = new SimpleDateFormat("HH:mm:ss").format(timestamp.getTime());
			
			RequestSender.getInstance().removeBoundDevice(device.getDeviceId(), time);
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
		}		
	}
	
	@Override
	public void onData(ServerInfoParser serverInfo) {
		// Acts only during a reconnect. It removes the handler added in onInit and reconnects to
		// the reported address with the stored device id.
		if(currentAction == OrderAction.RECONNECT) {
			MessageRouter.getInstance().removeHandler(this);
			ConnectionManager.getInstance().reconnect(serverInfo.getIp(), deviceId);
		}
	}
	
	@Override
	public void onItemSelected(int status) {
		// Status 110204 sets the app-wide verification flag and asks the user to verify. The two
		// callbacks below make the same check.
		if(status == 110204) {
			AppSettings.getInstance().setVerificationRequired(true);
			
			VerificationInfo vInfo = new VerificationInfo();
			vInfo.setVerificationRequired(true);
			
			notifyVerificationInfo(vInfo);
		}
	}

	@Override
	public void onRangeSelected(int newState, int oldState) {
		// Only the new state is checked, and oldState is ignored.
		if(newState == 110204) {
			AppSettings.getInstance().setVerificationRequired(true);
			
			VerificationInfo vInfo = new VerificationInfo();
			vInfo.setVerificationRequired(true);
			
			notifyVerificationInfo(vInfo);
		}
	}

	@Override
	public void onItemDeselected(int state) {
		// Same check as onItemSelected, for the deselect callback.
		if(state == 110204) {
			AppSettings.getInstance().setVerificationRequired(true);
			
			VerificationInfo vInfo = new VerificationInfo();
			vInfo.setVerificationRequired(true);
			
			notifyVerificationInfo(vInfo);
		}
	}

	@Override
	public void onEvent(ClientNameResponse response) {
	  // bindDeviceList must exist; requestBoundDevices creates it and it is nulled after the last record.
	  // The OS is read only when there are at least two entries and the model only when there are
	  // at least three, HTML-decoded: "os=A,model=B&amp;C,v=1" gives OS "A" and model "B&C".
	  BoundDevice device = new BoundDevice();
	  device.setDeviceId(response.getDeviceId());
      device.setDeviceName(response.getDeviceName());
      device.setBindTime(response.getBindTime());
      device.setDeviceInfo(response.getDeviceInfo());
      
      // the device info holds "key=value" entries for the os and the model
      try{
        if(!EmptyChecks.isEmpty(response.getDeviceInfo())){
          String[] infos = response.getDeviceInfo().split(",");
          if(infos.length > 1){
            try{
              // Takes the value after the first '='. An entry with no '=' is skipped.
              device.setOs(infos[0].split("=")[1]);
            }catch(Exception e){
            }
          }
          
          if(infos.length > 2){
            device.setModel(Html.fromHtml(infos[1].split("=")[1]).toString());
          }
        }
      }catch(Exception e){
      }
      
	  bindDeviceList.getRecords().add(device);
	  
	  // The last record posts the list and ends the device load.
	  if(response.getRecordIndex() == response.getRecordCount()) {
		  notifyRecordList(bindDeviceList);
		  bindDeviceList = null;
		  currentAction = null;
	  }
	}

	@Override
	public void onEvent(QuoteResponse response) {
		if(currentAction == OrderAction.REMOVE_BOUND_DEVICE) { 
			try {
				// A result code above zero marks the removal as failed. A non-numeric code leaves
				// the flag as it was.
				removingDevice.setFailed((Integer.valueOf(response.getResultCode()) > 0) ? true : false);
			} catch (Exception e) {
				
			}
			if(removingDevice.isFailed()) {
				removingDevice.setErrorCode(Integer.valueOf(response.getResultCode()));
				removingDevice.setErrorMessage(this.localizeError(ErrorCode.SSM_ERROR, response.getResultCode(), response.getMessage()));
			}
			
			notifyDeviceRemoved(removingDevice);
			removingDevice = null;
			currentAction = null;
			deviceList = null;
		}
		else if(currentAction == OrderAction.REMOVE_ALL_BOUND_DEVICES) {
			// During a remove-all, each result itself is not examined. The next device is removed,
			// or the reset is posted once the list is empty.
			if(deviceList != null && deviceList.getRecords().isEmpty()) {
				notifyDataReset();
				removingDevice = null;
				currentAction = null;
				deviceList = null;
			}
			else {
				onRemoveDevice(deviceList.getRecords().remove(0), deviceList.getTitle());
			}
		}
	}

	@Override
	public void onEvent(ClientInfoResponse clientInfo) {
				
	}

	@Override
	public void onEvent(AccountTypeResponse accountResponse) {
		// There is nothing to update before login has built the account list.
		if(this.getRecordList().isEmpty()) return;
		
		if(accountResponse != null && accountResponse.getCount() > 0) {
			ArrayList<TradeOptions> tradeAccountList = new ArrayList<TradeOptions>();
			for(TradeOptions option : this.getRecordList()) {
				// Only the matching account is checked against the trade flag, and if the flag is
				// not "1" it keeps its current setting. Every other account is made tradable
				// again.
				if(option.getAccountId().equals(accountResponse.getAccountId())) {
					if("1".equals(accountResponse.getTradeFlag())) {// "1" means the account cannot trade
						option.setTradable(false);
					}
				}
				else {
					option.setTradable(true);
				}

				tradeAccountList.add(option);
			}
			
			setRecordList(tradeAccountList);
		}
	}

}
