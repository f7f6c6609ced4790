/*
 * Adapts a broker connection library to the app's trade client. Callbacks from the library's
 * Dispatcher and ConnectionManager arrive on this listener, become app records (orders, executed
 * trades, positions, account balance, currencies, session state) and are passed on through the
 * inherited notify methods. Outgoing calls for login, placing, checking, modifying and cancelling
 * orders, and data requests go to the Client singleton, and replies come back as separate
 * callbacks. Static state pairs the two: pendingAction routes order replies, activeRequest with
 * requestQueue allows one order-list request at a time, and start and end messages reset and then
 * publish a cache. Two-way maps filled in the constructor translate wire codes to and from the
 * Market, OrderStatus, OrderType and VerificationType enums.
 */
package com.evvevik.magictrader.cn.common.trade.ayers;

import android.content.Context;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.connection2.Client;
import com.evvevik.connection2.ConnectionManager;
import com.evvevik.connection2.Dispatcher;
import com.evvevik.security.crypto.blowfish.BlowfishCipher;
import com.evvevik.listener.AccountListener;
import com.evvevik.listener.BulkListener;
import com.evvevik.listener.ChangeListener;
import com.evvevik.listener.ConfirmListener;
import com.evvevik.listener.ConnectionListener;
import com.evvevik.listener.DepthListener;
import com.evvevik.listener.ExecutionListener;
import com.evvevik.listener.HoldingListener;
import com.evvevik.listener.MarketListener;
import com.evvevik.listener.OrderListener;
import com.evvevik.listener.SessionListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.TradeListener;
import com.evvevik.listener.WideListener;
import com.evvevik.messages.AccountBalanceMessage;
import com.evvevik.messages.ConfirmationMessage;
import com.evvevik.messages.CountMessage;
import com.evvevik.messages.KeyedRecordListMessage;
import com.evvevik.messages.EmptyAckMessage;
import com.evvevik.messages.FlagMessage;
import com.evvevik.messages.HeartbeatMessage;
import com.evvevik.messages.InstrumentMessage;
import com.evvevik.messages.LogoutMessage;
import com.evvevik.messages.OrderFlagsMessage;
import com.evvevik.messages.OrderMessage2;
import com.evvevik.messages.PingMessage;
import com.evvevik.trade.message.event.ChangeAMessage;
import com.evvevik.messages.QuadMessage;
import com.evvevik.messages.StartMessage;
import com.evvevik.messages.SymbolDetailMessage;
import com.evvevik.messages.CodeMessage;
import com.evvevik.messages.TradeMessage;
import com.evvevik.messages.GoodbyeMessage;
import com.evvevik.messages.ValueMessage;
import com.evvevik.session4.SessionState;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.trade.types.AccountType;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.common.trade.dao.account.AccountPositions;
import com.evvevik.magictrader.cn.common.trade.dao.account.AccountRecord;
import com.evvevik.magictrader.cn.common.trade.dao.account.AccountTradeDetail;
import com.evvevik.magictrader.cn.common.trade.dao.general.Currency;
import com.evvevik.magictrader.cn.common.trade.dao.general.CurrencyTable;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.BoundDevice;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.RecordList;
import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;
import com.evvevik.magictrader.cn.common.trade.dispatch.ErrorMessages;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One object listens for many message kinds, and the message type the dispatcher delivers picks
 * the overload, so several methods share a name such as onAccount or onStatus.
 */
public class TradeOrderManager extends TradeClient implements OrderListener, TradeListener, DepthListener,
		StatusListener, AccountListener, ExecutionListener, HoldingListener, SessionListener, ChangeListener,
		ConfirmListener, ConnectionListener, WideListener, BulkListener, MarketListener {

	/**
	 * The first three values tag an order action so its reply can be routed; the last two tag an
	 * order-list request in the queue.
	 */
	private enum RequestType {
		NEW, MODIFY, CANCEL, TODAY_ORDER, ORDER_HISTORY
	};

	/**
	 * The static fields are shared by every instance and each holds the reply being assembled.
	 * ipoRecord is the account summary built by onAccount(AccountBalanceMessage), which later
	 * receives the positions.
	 */
	private static AccountRecord          ipoRecord;
	/**
	 * Positions grouped by market: reset by onChange(PingMessage) or requestPositions, filled by
	 * onChange(ChangeAMessage), published by onChange(LogoutMessage).
	 */
	private static AccountPositions       todayTradeCache;
	/**
	 * Orders of the list reply in progress; emptied when a request is dispatched or a StartMessage
	 * arrives.
	 */
	private static OrderRecordStore       orderCache;
	/**
	 * Details of the last check call, completed and sent to listeners by onHolding.
	 */
	private static TradeInformation       pendingTradeInfo;
	private static ExecutedTradeStore     executedTrades;
	/**
	 * The order action awaiting a reply. Each place, check, modify and cancel call sets it, and
	 * onSession and onHolding clear it. It holds one action, so a second call before the first
	 * reply changes how that reply is routed.
	 */
	private static RequestType            pendingAction;

	/**
	 * Count from the first executed-trade phase, later passed to requestPage as the page index.
	 */
	private int     pendingIndex   = 0;
	/**
	 * True from requestExecutedTrades until requestPage; while set, CountMessage and
	 * EmptyAckMessage drive paging instead of filling the store.
	 */
	private boolean dateRangeMode  = false;
	/**
	 * Set by requestData so that only the ValueMessage answering it queues a today-order request.
	 */
	private boolean todayOrderRequested   = false;

	/**
	 * Order-list requests waiting to be sent. The head stays queued until its end message arrives,
	 * and activeRequest holds the type of that head while it is outstanding.
	 */
	private Vector<PendingRequest> requestQueue      = new Vector<PendingRequest>();
	private static RequestType     activeRequest;

	/**
	 * Passes the yyyyMMdd US-locale format that requestExecutedTrades later uses, registers the
	 * BouncyCastle provider, then fills the lookup maps. Every method that translates codes
	 * depends on these maps.
	 */
	public TradeOrderManager() {
		super( BrokerType.IASIA, new SimpleDateFormat("yyyyMMdd", Locale.US) );
		BlowfishCipher.addBouncyCastleProvider();
		initMarketMaps();
		initOrderTypeMaps();
		initOrderStatusMaps();
		initCurrencyMaps();
		initAccountTypeMaps();
		initTfaAuthMaps();
		initTimePeriodMaps();
	}

	@Override
	protected void initTriggerTypes() { }

	@Override
	protected void initFieldNames() { }

	@Override
	protected void initFieldKeys() { }

	@Override
	protected void initValueNames() { }

	@Override
	protected void initBrokerTypes() { }

	@Override
	public void clearCache() {
		// Only the three inherited fields are reset; the static order, trade and position caches
		// keep their contents.
		recordList = null;
		accountId = null;
		currentRecord = null;
	}

	@Override
	protected void initMarketMaps() {
		// Market to wire code, read by getMarketCode when a symbol key has no market part.
		fieldNamesByFieldKey.put(Market.HKEX,  "H");
		fieldNamesByFieldKey.put(Market.SH_B,  "SHAN");
		fieldNamesByFieldKey.put(Market.SZ_B,  "SHEN");
		fieldNamesByFieldKey.put(Market.SGX,   "SGX");
		fieldNamesByFieldKey.put(Market.SH_A,  "MAMK");

		// The exact reverse, used to classify incoming orders, trades and positions; a code absent
		// here looks up as null.
		fieldKeysByName.put("H", Market.HKEX);
		fieldKeysByName.put("SHAN", Market.SH_B);
		fieldKeysByName.put("SHEN", Market.SZ_B);
		fieldKeysByName.put("SGX", Market.SGX);
		fieldKeysByName.put("MAMK", Market.SH_A);
	}

	@Override
	protected void initCurrencyMaps() { }

	@Override
	protected void initAccountTypeMaps() { }

	@Override
	protected void initOrderStatusMaps() {
		// Status text from order and reply messages, matched exactly and case-sensitively;
		// unlisted text maps to null.
		fieldKeysByNameH.put("Waiting",           OrderStatus.PROCESSING);
		fieldKeysByNameH.put("In Market",         OrderStatus.QUEUED);
		fieldKeysByNameH.put("Cancel",            OrderStatus.CANCELLED);
		fieldKeysByNameH.put("Filled",            OrderStatus.FULLY_EXECUTED);
		fieldKeysByNameH.put("Partially Filled",  OrderStatus.PARTIALLY_EXECUTED);
		fieldKeysByNameH.put("Approval Required", OrderStatus.APPROVAL_REQUIRED);
		fieldKeysByNameH.put("Approval Rejected", OrderStatus.APPROVAL_REJECTED);
		fieldKeysByNameH.put("Approving",         OrderStatus.WAITING_APPROVAL);
		fieldKeysByNameH.put("Overriding",        OrderStatus.OVERRIDING);
		fieldKeysByNameH.put("Override Success",  OrderStatus.OVERRIDE_SUCCESS);
		fieldKeysByNameH.put("Override Fail",     OrderStatus.OVERRIDE_FAIL);
		fieldKeysByNameH.put("Market Close Cancel", OrderStatus.MARKET_CLOSE_CANCEL);
		fieldKeysByNameH.put("Reject New", OrderStatus.REJECTED);
		fieldKeysByNameH.put("Host Reg", OrderStatus.HOST_REGISTER);
		fieldKeysByNameH.put("Reject", OrderStatus.REJECT);
		fieldKeysByNameH.put("Override Rejected", OrderStatus.OVERRIDE_REJECTED);

		fieldNamesByFieldKeyH.put(OrderStatus.PROCESSING,          "Waiting");
		fieldNamesByFieldKeyH.put(OrderStatus.QUEUED,              "In Market");
		fieldNamesByFieldKeyH.put(OrderStatus.CANCELLED,           "Cancel");
		fieldNamesByFieldKeyH.put(OrderStatus.FULLY_EXECUTED,      "Filled");
		fieldNamesByFieldKeyH.put(OrderStatus.PARTIALLY_EXECUTED,  "Partially Filled");
		fieldNamesByFieldKeyH.put(OrderStatus.APPROVAL_REQUIRED,   "Approval Required");
		fieldNamesByFieldKeyH.put(OrderStatus.APPROVAL_REJECTED,   "Approval Rejected");
		fieldNamesByFieldKeyH.put(OrderStatus.WAITING_APPROVAL,    "Approving");
		fieldNamesByFieldKeyH.put(OrderStatus.OVERRIDING,          "Overriding");
		fieldNamesByFieldKeyH.put(OrderStatus.OVERRIDE_SUCCESS,    "Override Success");
		fieldNamesByFieldKeyH.put(OrderStatus.OVERRIDE_FAIL,       "Override Fail");
		fieldNamesByFieldKeyH.put(OrderStatus.MARKET_CLOSE_CANCEL, "Market Close Cancel");
		fieldNamesByFieldKeyH.put(OrderStatus.REJECTED, "Reject New");
		fieldNamesByFieldKeyH.put(OrderStatus.HOST_REGISTER, "Host Reg");
		fieldNamesByFieldKeyH.put(OrderStatus.REJECT, "Reject");
		fieldNamesByFieldKeyH.put(OrderStatus.OVERRIDE_REJECTED, "Override Rejected");
	}

	@Override
	protected void initTimePeriodMaps() { }

	@Override
	protected void initOrderTypeMaps() {
		// Single-letter order type codes, read when orders arrive and written into every outgoing
		// order request.
		fieldKeysByNameI.put("A", OrderType.AUCTION_LIMIT_ORDER);
		fieldKeysByNameI.put("O", OrderType.AUCTION_ORDER);
		fieldKeysByNameI.put("E", OrderType.ENHANCED_LIMIT_ORDER);
		fieldKeysByNameI.put("S", OrderType.SPECIAL_LIMIT_ORDER);
		fieldKeysByNameI.put("L", OrderType.LIMIT_ORDER);

		fieldNamesByFieldKeyI.put(OrderType.AUCTION_LIMIT_ORDER, "A");
		fieldNamesByFieldKeyI.put(OrderType.AUCTION_ORDER, "O");
		fieldNamesByFieldKeyI.put(OrderType.ENHANCED_LIMIT_ORDER, "E");
		fieldNamesByFieldKeyI.put(OrderType.SPECIAL_LIMIT_ORDER, "S");
		fieldNamesByFieldKeyI.put(OrderType.LIMIT_ORDER, "L");
	}

	@Override
	protected void initTfaAuthMaps() {
		// The plain and the _VERIFY_CODE variants share a letter, so requestTfaVerification sends
		// the same code for either.
		verificationCodes.put(VerificationType.EMAIL_VERIFY_CODE,  "E");
		verificationCodes.put(VerificationType.PUSH_VERIFY_CODE,   "H");
		verificationCodes.put(VerificationType.SMS_VERIFY_CODE,    "S");
		verificationCodes.put(VerificationType.EMAIL,  "E");
		verificationCodes.put(VerificationType.PUSH,   "H");
		verificationCodes.put(VerificationType.SMS,    "S");
		verificationCodes.put(VerificationType.TOTP,   "T");

		// The reverse leads only to the _VERIFY_CODE variants: EMAIL goes out as E and comes back
		// through onTfaRequired as EMAIL_VERIFY_CODE, while TOTP maps to itself both ways.
		verificationTypes.put("E", VerificationType.EMAIL_VERIFY_CODE);
		verificationTypes.put("H", VerificationType.PUSH_VERIFY_CODE);
		verificationTypes.put("S", VerificationType.SMS_VERIFY_CODE);
		verificationTypes.put("T", VerificationType.TOTP);
	}

	@Override
	public void onInit(Context context) { }

	@Override
	protected String localizeError(ErrorCode category, String rawMessage, String defaultMessage) {
		// With mapping off, the default text is returned unchanged. With mapping on,
		// defaultMessage is ignored: a code the catalogue knows gets its own text, and any other
		// code gets the DEFAULT text of the same category.
		if ( AppSettings.getInstance().isErrorMappingEnabled() ) {
			if ( ErrorMessages.getInstance().isErrorCode(config, category, rawMessage) )
				return ErrorMessages.getInstance().getErrorMessage(config, category, rawMessage);
			else
				return ErrorMessages.getInstance().getErrorMessage(config, category, ErrorCode.ErrorCategory.DEFAULT.toString() );
		}
		return defaultMessage;
	}

	// The symbol key has the form "<x>;<market code>;<symbol>"; without one the default market is used.
	protected String getMarketCode(String symbol) {
		// For example "X;H;12345" gives "H". A key holding a separator but only one part throws
		// ArrayIndexOutOfBoundsException, which the callers catch.
		if ( symbol.contains(";") ) {
			return symbol.split(";")[1];
		} else {
			// Without a separator, the code for the account type in settings is used; when that is
			// unset or unmapped the result is null.
			if ( AppSettings.getInstance().getTradeAccountType() != null && fieldNamesByFieldKey.containsKey( AppSettings.getInstance().getTradeAccountType() ))
				return fieldNamesByFieldKey.get( AppSettings.getInstance().getTradeAccountType() );
		}
		return null;
	}

	@Override
	public void initSubscriptions() {
		// Every registration uses the key 101, and removeSubscriptions must remove with the same
		// key and the same two untagged listeners.
		ConnectionManager.getInstance().addListener((byte) 101, this);
		Dispatcher.getInstance().addDepthListener((byte) 101, this );
		Dispatcher.getInstance().addOrderListener((byte) 101, this );
		Dispatcher.getInstance().addTradeListener((byte) 101, this );
		Dispatcher.getInstance().addStatusListener((byte) 101, this );
		Dispatcher.getInstance().addAccountListener((byte) 101, this );
		Dispatcher.getInstance().addExecutionListener((byte) 101, this );
		Dispatcher.getInstance().addHoldingListener((byte) 101, this );
		Dispatcher.getInstance().addSessionListener((byte) 101, this );
		Dispatcher.getInstance().addChangeListener((byte) 101, this );
		Dispatcher.getInstance().addConfirmListener((byte) 101, this );
		Dispatcher.getInstance().addWideListener((WideListener) this);
		Dispatcher.getInstance().addMarketListener((MarketListener) this);
	}

	@Override
	public void removeSubscriptions() {
		ConnectionManager.getInstance().removeListener((byte) 101);
		Dispatcher.getInstance().removeDepthListener((byte) 101);
		Dispatcher.getInstance().removeOrderListener((byte) 101);
		Dispatcher.getInstance().removeTradeListener((byte) 101);
		Dispatcher.getInstance().removeStatusListener((byte) 101);
		Dispatcher.getInstance().removeAccountListener((byte) 101);
		Dispatcher.getInstance().removeExecutionListener((byte) 101);
		Dispatcher.getInstance().removeHoldingListener((byte) 101);
		Dispatcher.getInstance().removeSessionListener((byte) 101);
		Dispatcher.getInstance().removeChangeListener((byte) 101);
		Dispatcher.getInstance().removeConfirmListener((byte) 101);
		Dispatcher.getInstance().removeWideListener((WideListener) this);
		Dispatcher.getInstance().removeMarketListener((MarketListener) this);
	}

	@Override
	public void onDepth(OrderFlagsMessage message) {
		// Handles a successful login: the two message flags become the logged and connected state,
		// and the client id becomes the account code.
		SessionState.getInstance().setLogged(message.isFlagOne());
		SessionState.getInstance().setConnected(message.isFlagTwo());
		setAccountCode( SessionState.getInstance().getClientId() );

		// Fully qualified because this app-side SessionState has the same simple name as the
		// imported library SessionState.
		com.evvevik.magictrader.cn.common.trade.dao.general.SessionState state = com.evvevik.magictrader.cn.common.trade.dao.general.SessionState.getInstance();
		state.setSuccess(true);
		state.setUserName( SessionState.getInstance().getUserName() );
		state.setAccountId( SessionState.getInstance().getClientId() );
		state.setLoginInfo( message.getNote() );

		// A single default account with unknown type is built, and it becomes the only entry of
		// the record list.
		TradeOptions option = new TradeOptions();
		option.setAccountId( SessionState.getInstance().getClientId() );
		option.setConnected( message.isFlagTwo() );
		option.setDefault( true );
		option.setAccountType( AccountType.UNKNOWN );

		onAccount( option );
		setAccountCode( option.getAccountId() );

		ArrayList<TradeOptions> optionList = new ArrayList<TradeOptions>();
		optionList.add( option );
		setRecordList( optionList );

		// The logged-in flag is set before listeners hear of the login; onDisconnect and
		// onConnectionLost read it.
		AppSettings.getInstance().setLoggedIn( true );

		notifySessionState( state );
	}

	@Override
	public void onDisconnect() {
		// Failure path of a connection: the status code held by the library session becomes the
		// message shown.
		com.evvevik.magictrader.cn.common.trade.dao.general.SessionState state = com.evvevik.magictrader.cn.common.trade.dao.general.SessionState.getInstance();
		state.setSuccess(false);

		// localizeError may throw. In that case the raw status code is shown instead.
		try {
			state.setErrorMessage( localizeError(ErrorCode.LOGIN_ERROR, SessionState.getInstance().getStatusCode(), "") );
		} catch ( Exception e) {
			state.setErrorMessage( SessionState.getInstance().getStatusCode() );
		}

		// When auto reconnect is on and the user had been logged in, the portfolio is
		// reinitialised instead of the failure being reported.
		if ( AppSettings.getInstance().isAutoReconnectEnabled() && AppSettings.getInstance().isTradeLoggedIn() ) {
			notifyPortfolioInit();
		} else {
			notifySessionState( state );
		}
	}

	@Override
	public void onConnected() {
		// Each login opens a new connection: order requests sent or queued on the previous one get no
		// reply, and left in the queue they would hold back every later order list request.
		requestQueue.clear();
		activeRequest = null;
		// With two-factor enabled and status code "1", listeners are asked to refresh and no
		// snapshot is requested; otherwise the snapshot is requested.
		if ( AppSettings.getInstance().isTfaEnabled() && "1".equals(SessionState.getInstance().getStatusCode()) ) {
			notifyRefresh();
		} else {
			try {
				Client.getInstance().requestSnapshot();
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTfaRequired(String typeCode) {
		// A letter missing from verificationTypes gives a null type in the notification.
		TFAAuthInformation tfaInfo = new TFAAuthInformation();
		tfaInfo.setVerificationType( verificationTypes.get(typeCode) );
		notifyTfaAuth(tfaInfo);
	}

	@Override
	public void onConnectionLost() {
		// The flag is cleared before notifying, so a second loss report while logged out notifies
		// nothing.
		if ( AppSettings.getInstance().isTradeLoggedIn() ) {
			AppSettings.getInstance().setLoggedIn( false );
			com.evvevik.magictrader.cn.common.trade.dao.general.SessionState state = com.evvevik.magictrader.cn.common.trade.dao.general.SessionState.getInstance();
			state.setSuccess(false);
			// The localized text serves as a format string with one empty argument, so a %s
			// placeholder in it is replaced by nothing.
			state.setErrorMessage( String.format( localizeError(ErrorCode.LOGIN_ERROR, ErrorCode.ErrorCategory.DEFAULT.toString(), ""), "") );
			notifySessionState( state );
		}
	}

	@Override
	public void onExecution(KeyedRecordListMessage message) {
		// A fresh table is built each time. If several currencies report isBase, the last one
		// iterated becomes the base, and the iteration order is that of the message's map.
		CurrencyTable currencyTable = new CurrencyTable( config );
		for (String key : message.getRecordsByKey().keySet() ) {
			Currency currency = new Currency( config );
			currency.setCode(  message.getRecordsByKey().get(key).getCode() );
			currency.setName(  message.getRecordsByKey().get(key).getName() );
			currencyTable.getCurrencies().put(key, currency);
			if ( currency.isBase() ) {
				currencyTable.setBaseCurrency(currency);
			}
		}
		notifyCurrencyTable( currencyTable );
	}

	@Override
	public void onAccount(AccountBalanceMessage message) {
		// Replaces the static summary with a new one marked not loaded, so any summary in progress
		// is dropped.
		ipoRecord = new AccountRecord( config );
		ipoRecord.setLoaded(false);
		ipoRecord.setAccountId( message.getAccountId() );
		ipoRecord.setCashBalance( message.getCashBalance() );
		ipoRecord.setCurrency( message.getCurrency() );
		ipoRecord.setAvailableCash( message.getAvailableCash() );
		ipoRecord.setBuyingPower( message.getBuyingPower() );
		ipoRecord.setCreditLimit( message.getCreditLimit() );
		ipoRecord.setAccountName( message.getAccountName() );
		ipoRecord.setMarketValue( message.getMarketValue() );
		ipoRecord.setTotalAssets( message.getTotalAssets() );
		ipoRecord.setWithdrawableCash( message.getWithdrawableCash() );
		ipoRecord.setFrozenCash( message.getFrozenCash() );
		ipoRecord.setLedgerBalance( message.getLedgerBalance() );
		ipoRecord.setAccruedInterest( message.getAccruedInterest() );
		// The account name copied from the message just above is overwritten with the one held by
		// the session.
		ipoRecord.setAccountName( SessionState.getInstance().getAccountName() );
		// Positions are requested only after the summary exists, so onChange(LogoutMessage) can
		// attach them to it.
		requestPositions();
	}

	@Override
	public void onChange(PingMessage message) {
		// Start of a positions reply: the cache is created or emptied, and an existing one keeps
		// its object.
		if ( todayTradeCache == null )
			todayTradeCache = new AccountPositions( config );
		else
			todayTradeCache.getPositions().clear();
	}

	@Override
	public void onConfirm(ValueMessage message) {
		// The ValueMessage value becomes both the start and the end date of the today-order
		// request. Clearing the flag keeps later ValueMessages from queueing more.
		if ( todayOrderRequested ) {
			queueRequest( RequestType.TODAY_ORDER, message.getValue(), message.getValue() );
			todayOrderRequested = false;
		}
	}

	@Override
	public void onChange(LogoutMessage message) {
		// End of a positions reply: the grouped positions are always sent, and the account record
		// receives them only when a summary exists.
		notifyGroupedSet( todayTradeCache );

		if ( ipoRecord != null ) {
			ipoRecord.setPositions( todayTradeCache );
			notifyTradeDataSet( ipoRecord );
			notifyTradeDataSetChanged( ipoRecord );
		}
	}

	@Override
	public void onAccount(OrderMessage2 message) {
		try {
			// Order messages are ignored until onAccount(StartMessage) or a dispatched request has created
			// the cache.
			if ( orderCache != null ) {
				// OTHERS is used only when getMarketCode throws, for example on a null key or a
				// key with a single part; a code missing from fieldKeysByName gives a null market.
				Market market = Market.OTHERS;
				String exchange = null;
				try{
					exchange = getMarketCode(message.getSymbolKey());
					market = fieldKeysByName.get(exchange);
				} catch (Exception e) {
					market = Market.OTHERS;
				}

				OrderRecord record = new OrderRecord();
				record.setAccountNo(accountCode);
				record.setOrderId(message.getOrderId());
				record.setBuy(message.isBuy());
				record.setPrice(message.getPrice());
				record.setStockCode(message.getStockCode());
				// The volume text may carry a fraction. longValue truncates it, so "1500.00" is
				// stored as "1500". The modify and cancel requests later send the stored stock
				// code, parsed with Integer.valueOf.
				record.setVolume( String.valueOf( new BigDecimal(message.getVolume()).longValue() ));
				// Status or type text with no map entry is stored as null.
				record.setStatus(fieldKeysByNameH.get(message.getStatus()));
				record.setOrderType(fieldKeysByNameI.get(message.getOrderType()));
				record.setOrderTime(message.getOrderTime());
				record.setUpdateTime(message.getOrderTime());

				// The expiry date gets the end-of-day suffix, so yyyyMMdd becomes yyyyMMdd235959.
				if ( !EmptyChecks.isEmpty(message.getExpiryDate()) ) {
					record.setExpiryTime( appendTimeSuffix( message.getExpiryDate() ));
				}

				// Orders still open at the exchange can be modified and cancelled.
				switch ( record.getOrderStatus() ) {
					case NEW:
					case PARTIALLY_EXECUTED:
					case PROCESSING:
					case QUEUED:
					case WAITING_APPROVAL:
					case APPROVAL_REQUIRED:
					case OVERRIDING:
					case OVERRIDE_SUCCESS:
					case OVERRIDE_FAIL:
					case PENDING:
					case HOST_REGISTER:
					{
						record.setModifiable(true);
						record.setCancellable(true);
					}
						break;
					default:
					{
						record.setModifiable(false);
						record.setCancellable(false);
					}
						break;
				}

				record.setMarket(market);
				record.setExchange(exchange);

				try {
					// For "X;H;12345" the name is formatted from "12345"; a key with fewer than
					// three parts throws, and the whole key is formatted instead.
					record.setStockName( NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromTradeMarket(market), MarketType.STOCK, DataField.SYMBOL, message.getSymbolKey().split(";")[2]) );
				} catch (Exception e) {
					if ( !EmptyChecks.isEmpty(message.getSymbolKey()) ) {
						record.setStockName( NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromTradeMarket(market), MarketType.STOCK, DataField.SYMBOL, message.getSymbolKey()) );
					}
				}

				record.setAveragePrice(message.getAveragePrice());
				record.setCurrency(message.getCurrency());
				// Filled and outstanding volumes are truncated like the order volume. A
				// non-numeric value throws, the outer catch prints it and the order is not added.
				record.setFilledVolume( String.valueOf( new BigDecimal(message.getFilledVolume()).longValue() ));
				record.setOutstandingVolume( String.valueOf( new BigDecimal(message.getOutstandingVolume()).longValue() ));
				record.setRemark(message.getRemark());

				// Grouped under its market; the list reaches listeners only when
				// onAccount(HeartbeatMessage) ends the reply.
				orderCache.addRecord(market, record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSession(TradeMessage message) {
		// Order acknowledgement. Known status text becomes the enum name, for example "In Market"
		// becomes QUEUED, while unknown text passes through unchanged.
		TradeInformation info = new TradeInformation();
		info.setConfig( config );
		info.setFailed(false);
		info.setOrderId( message.getOrderId() );

		OrderStatus status = fieldKeysByNameH.get( message.getStatus() );
		if ( status != null ) {
			info.setStatus( status.name() );
		} else {
			info.setStatus( message.getStatus() );
		}

		// Routed by the action recorded when the request was sent. With no action recorded nothing
		// is notified, and the action is cleared in every case.
		if ( pendingAction == RequestType.CANCEL ) {
			notifyCancelOrderReply( info );
		} else if ( pendingAction == RequestType.NEW ) {
			notifyNewOrderReply( info );
		} else if ( pendingAction == RequestType.MODIFY ) {
			notifyModifyOrderReply( info );
		}
		pendingAction = null;
	}

	@Override
	public void onStatus(InstrumentMessage message) {
		// During the first phase of requestExecutedTrades, trade messages are ignored; they are
		// kept only once requestPage has cleared the mode and the store exists.
		if ( !dateRangeMode ) {
			try {
				if ( executedTrades != null ) {
					ExecutedTradeRecord record = new ExecutedTradeRecord();
					record.setBuy( message.isBuy() );

					Market market = Market.OTHERS;
					try {
						market = fieldKeysByName.get(getMarketCode(message.getSymbolKey()));
					} catch (Exception e) {
						market = Market.OTHERS;
					}
					record.setMarket( market );
					// Same naming rule as for orders: the third part of a separated key, otherwise
					// the whole key.
					if ( message.getSymbolKey().contains(";") ) {
						try {
							record.setStockName( NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromTradeMarket(market), MarketType.STOCK, DataField.SYMBOL, message.getSymbolKey().split(";")[2]) );
						} catch (Exception e) {
							if ( !EmptyChecks.isEmpty(message.getSymbolKey()) ) {
								record.setStockName( NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromTradeMarket(market), MarketType.STOCK, DataField.SYMBOL, message.getSymbolKey() ));
							}
						}
					} else {
						if ( !EmptyChecks.isEmpty(message.getSymbolKey()) ) {
							record.setStockName( NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromTradeMarket(market), MarketType.STOCK, DataField.SYMBOL, message.getSymbolKey()) );
						}
					}

					record.setTradeDate( formatDate(message.getTradeDate()) );
					record.setSettleDate( formatDate(message.getSettleDate()) );
					record.setTradeId( message.getTradeId() );
					record.setCurrency( message.getCurrency() );
					record.setPrice( message.getPrice() );
					// The volume is truncated to a whole number; a non-numeric volume throws and
					// this trade is skipped.
					record.setVolume( String.valueOf( new BigDecimal(message.getVolume()).longValue() ));
					record.setOrderId( message.getOrderId() );
					record.setAmount( message.getAmount() );
					record.setConfig( config );
					executedTrades.addRecord(market, record);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStatus(CountMessage message) {
		// Outside paging mode a count starts a new list and empties the store. In paging mode it
		// only records the count; a count of 3 makes the end marker call requestPage(3).
		if ( !dateRangeMode ) {
			if ( executedTrades == null )
				executedTrades = new ExecutedTradeStore();
			else
				executedTrades.clear();
		} else {
			pendingIndex = message.getCount();
		}
	}

	@Override
	public void onStatus(EmptyAckMessage message) {
		// End marker: outside paging mode the filled store is published, and in paging mode it
		// starts the second phase.
		if ( !dateRangeMode ) {
			if ( executedTrades != null )
				notifyAuthExecutedTrades(executedTrades);
		} else {
			requestPage( pendingIndex );
		}
	}

	@Override
	public void onTrade(ConfirmationMessage message) {
		String errorString = "";
		// On success the error text stays empty. On failure the text is localized under the
		// password-change category, with the raw text used if localizing throws.
		if ( !message.isConfirmed() ) {
			try {
				errorString = localizeError(ErrorCode.CHANGE_PASSWROD, message.getText(), message.getText());
			} catch (Exception e) {
				errorString = message.getText();
			}
		}

		notifyError(message.isConfirmed(), errorString);
	}

	@Override
	public void onMarket(GoodbyeMessage message) {
		TradeInformation info = new TradeInformation();
		// Reports the pending order as failed, with the localized WRONG_TRADER_PASSWORD text,
		// which is empty when error mapping is off. The reply goes to the handler of the recorded
		// action, and pendingAction is left unchanged here.
		info.setFailed(true);
		info.setErrorMessage( localizeError(ErrorCode.GENRAL, "WRONG_TRADER_PASSWORD", "") );

		switch ( pendingAction ) {
			case NEW: {
				notifyNewOrderReply(info);
			}
			break;
			case CANCEL: {
				notifyCancelOrderReply(info);
			}
			break;
			case MODIFY: {
				notifyModifyOrderReply(info);
			}
			break;
			default:
			break;
		}
	}

	@Override
	public void onBulk(FlagMessage message) {
		// A true flag copies the current trade account type into the library session as its
		// market, as login does.
		if(message.isFlag()) {
			SessionState.getInstance().setMarket(String.valueOf(AppSettings.getInstance().getTradeAccountType()));
		}
	}

	@Override
	public void onChange(CodeMessage message) { }

	@Override
	public void logIn() { }

	@Override
	public void requestBoundDevices() { }

	@Override
	public void placeNewOrder(boolean buy, Market market, String code, String price, String volume, OrderType orderType, String password, String complexProperty) {
		// Set before sending so onSession and onMarket route the reply as a new order. It stays
		// set even when parsing below fails and nothing is sent.
		pendingAction = RequestType.NEW;

		// Auction orders go out with an empty price and the AUCTION_ORDER code, whatever price was
		// given. The volume must be a plain integer: "1500" is sent as 1500, while "1,500" throws
		// NumberFormatException and no order is sent.
		if (orderType == OrderType.AUCTION_ORDER) {
			try {
				Client.getInstance().amendOrder(
						buy,
						Integer.valueOf(volume).intValue(),
						"",
						NumberFormatter.getInstance().stripCommas( code ),
						fieldNamesByFieldKeyI.get(OrderType.AUCTION_ORDER),
						false
				);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Client.getInstance().amendOrder(
						buy,
						Integer.valueOf(volume).intValue(),
						price,
						NumberFormatter.getInstance().stripCommas( code ),
						fieldNamesByFieldKeyI.get(orderType),
						false
				);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void placeNewOrder(boolean buy, Market market, String volume, String price, String code, OrderType orderType, String atio, String properties, String routes) {
		// Forwards its arguments by position to the eight-argument overload without atio;
		// properties and routes take the password and complexProperty places.
		placeNewOrder(buy, market, volume, price, code, orderType, properties, routes);
	}

	@Override
	public void checkNewOrder(boolean buy, Market market, String code, String price, String volume, OrderType orderType, String password, String complexProperty) {
		// Prepares the details that onHolding later completes with the stock name and any error,
		// then sends the check request.
		pendingAction = RequestType.NEW;
		pendingTradeInfo = new TradeInformation();
		pendingTradeInfo.setFailed(false);
		pendingTradeInfo.setBuy(buy);
		pendingTradeInfo.setMarket(market);
		pendingTradeInfo.setQuantity(volume);
		pendingTradeInfo.setClient(price);
		pendingTradeInfo.setCode(code);
		pendingTradeInfo.setOrderType(orderType);
		pendingTradeInfo.setConfig(config);

		// For auction orders the price sent here is "0", not the empty price placeNewOrder uses.
		if (orderType == OrderType.AUCTION_ORDER) {
			try {
				Client.getInstance().submitOrder(
						buy,
						fieldNamesByFieldKeyI.get(OrderType.AUCTION_ORDER),
						Integer.valueOf(volume).intValue(),
						"0",
						NumberFormatter.getInstance().stripCommas( code ),
						false
				);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Client.getInstance().submitOrder(
						buy,
						fieldNamesByFieldKeyI.get(orderType),
						Integer.valueOf(volume).intValue(),
						price,
						NumberFormatter.getInstance().stripCommas( code ),
						false
				);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void checkNewOrder(boolean buy, Market market, String volume, String price, String code, OrderType orderType, String atio, String properties, String routes) {
		checkNewOrder(buy, market, volume, price, code, orderType, properties, routes);
	}

	/**
	 * Linear search over every market list of the current order cache. It returns null when the
	 * cache is absent or no order id matches. The double cast reads the stored base-type lists as
	 * OrderRecord lists, and an element of another type throws inside the try, also giving null.
	 */
	private OrderRecord findOrderRecord(String id) {
		try {
			if ( orderCache != null ) {
				for ( Market key : orderCache.getRecordsByKey().keySet() ) {
					ArrayList<OrderRecord> records = (ArrayList<OrderRecord>) (ArrayList) orderCache.getRecordsByKey().get(key);
					for ( OrderRecord record : records ) {
						if ( id.equals( record.getOrderId() ) ) {
							return record;
						}
					}
				}
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void modifyOrder(String orderID, String newPrice, String newVolume, String newStopPrice, String password) {
		// The order must be in the cache, because its side, stock code and type come from the
		// record. A missing record makes record.isBuy throw; the catch absorbs it and nothing is
		// sent.
		pendingAction = RequestType.MODIFY;

		OrderRecord record = findOrderRecord(orderID);
		try {
			// An empty new volume is sent as "0". The stored stock code must parse as an int, so
			// "00123" is sent as 123.
			Client.getInstance().modifyOrder(
					orderID,
					record.isBuy(),
					Integer.valueOf(record.getStockCode()).intValue(),
					EmptyChecks.isEmpty(newVolume) ? "0" : newVolume,
					NumberFormatter.getInstance().stripCommas( newPrice ),
					fieldNamesByFieldKeyI.get(record.getOrderType()),
					false
			);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void checkModifyOrder(String orderID, String newPrice, String newVolume, String newStopPrice, String password) {
		// Same lookup as modifyOrder, but the new values are kept in pendingTradeInfo for
		// onHolding, and the new volume is sent as given with no "0" substitute.
		pendingAction = RequestType.MODIFY;

		OrderRecord record = findOrderRecord(orderID);
		pendingTradeInfo = new TradeInformation();
		pendingTradeInfo.setFailed(false);
		pendingTradeInfo.setOrderId(orderID);
		pendingTradeInfo.setNewVolume(newVolume);
		pendingTradeInfo.setNewPrice(NumberFormatter.getInstance().stripCommas( newPrice ));
		pendingTradeInfo.setConfig(config);

		try {
			Client.getInstance().changeOrder(
					orderID,
					record.isBuy(),
					fieldNamesByFieldKeyI.get(record.getOrderType()),
					Integer.valueOf(record.getStockCode()).intValue(),
					newVolume,
					NumberFormatter.getInstance().stripCommas( newPrice ),
					false
			);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancelOrder(String orderID, String password, String properties) {
		// The cached outstanding and filled volumes go with the request; these are the truncated
		// whole-number strings stored by onAccount(OrderMessage2).
		pendingAction = RequestType.CANCEL;
		OrderRecord record = findOrderRecord( orderID );
		try {
			Client.getInstance().placeOrder(
					orderID,
					record.isBuy(),
					Integer.valueOf(record.getStockCode()).intValue(),
					record.getOutstandingVolume(),
					record.getFilledVolume(),
					fieldNamesByFieldKeyI.get(record.getOrderType()),
					false
			);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancelOrderFromRecord(String orderID, String password, String properties) {
		// Check variant of cancelOrder: the same fields, in the parameter order of the client's
		// cancelOrder, with the reply collected by onHolding.
		pendingAction = RequestType.CANCEL;

		OrderRecord record = findOrderRecord( orderID );
		pendingTradeInfo = new TradeInformation();
		pendingTradeInfo.setFailed(false);
		pendingTradeInfo.setOrderId(orderID);
		pendingTradeInfo.setConfig(config);

		try {
			Client.getInstance().cancelOrder(
					orderID,
					record.isBuy(),
					fieldNamesByFieldKeyI.get(record.getOrderType()),
					Integer.valueOf(record.getStockCode()).intValue(),
					record.getOutstandingVolume(),
					record.getFilledVolume(),
					false
			);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestData() {
		try {
			// The flag is set before the request so the ValueMessage reply finds it, and onConfirm
			// then queues the today-order request.
			todayOrderRequested = true;
			Client.getInstance().requestStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestHistory(Date startDate, Date endDate) {
		// The history range is sent as non-lenient yyyyMMdd in the US locale. Executed-trade
		// ranges use the dateFormat passed to the superclass instead.
		SimpleDateFormat format = new SimpleDateFormat( "yyyyMMdd", Locale.US);
		format.setLenient(false);
		// Queued rather than sent, so it waits while another order list is still outstanding.
		queueRequest( RequestType.ORDER_HISTORY, format.format(startDate), format.format(endDate) );
	}

	@Override
	public void requestAccountSummary() {
		try {
			// The summary is created on first use and emptied before the request; the balance
			// reply then replaces it with a new record.
			if ( ipoRecord == null ) {
				ipoRecord = new AccountRecord( config );
			}
			ipoRecord.clear();
			Client.getInstance().requestAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void login(String userID, String password, String lang, String accountID) {
		// accountID is not used. The market stored is the settings account type as text, which is
		// "null" when that type is unset.
		SessionState.getInstance().setLang( lang );
		SessionState.getInstance().setMarket( String.valueOf(AppSettings.getInstance().getTradeAccountType()) );
		SessionState.getInstance().setActive( true );
		ConnectionManager.getInstance().login(userID, password);
	}

	@Override
	public void login(Context context, String userID, String password, String lang, String accountID) {
		// Same steps as the overload without a Context, which is not used.
		SessionState.getInstance().setLang( lang );
		SessionState.getInstance().setMarket( String.valueOf(AppSettings.getInstance().getTradeAccountType()) );
		SessionState.getInstance().setActive( true );
		ConnectionManager.getInstance().login(userID, password);
	}

	@Override
	public void logout() {
		// Local state is cleared before the logoff request, and the connection is closed even when
		// the library is not loaded.
		AppSettings.getInstance().setLoggedIn( false );
		setAccountCode( null );
		try {
			Client.getInstance().requestLogoff();
		} catch (LibraryNotLoadedException e) { }
		disconnect();
	}

	@Override
	public void requestPositions() {
		// The cache is reset here as well as by the PingMessage start marker, so positions from an
		// earlier reply are dropped before the request is sent.
		if ( todayTradeCache == null )
			todayTradeCache = new AccountPositions( config );
		else
			todayTradeCache.getPositions().clear();
		try {
			Client.getInstance().requestHeartbeat();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void disconnect() {
		try {
			// Any failure while disconnecting is ignored.
			ConnectionManager.getInstance().disconnect();
		} catch ( Exception e) { }
	}

	@Override
	public void updateMarketStatus(HashMap<Market, int[]> markets, boolean refresh) {
		// The refresh flag does not change the work done. Each market's field indexes are stored
		// and one notification follows per entry, so three markets give three notifications.
		if ( refresh ) {
			for ( Map.Entry<Market, int[]> entry : markets.entrySet() ) {
				setFieldIndexes( entry.getKey(), entry.getValue() );
				notifyLogout();
			}
		} else {
			for ( Map.Entry<Market, int[]> entry : markets.entrySet() ) {
				setFieldIndexes( entry.getKey(), entry.getValue() );
				notifyLogout();
			}
		}
	}

	@Override
	public void onMarketSelected(Market market) { }

	/**
	 * Executed trades come in two phases. Here dateRangeMode is set, onStatus(CountMessage) stores the count
	 * and onStatus(EmptyAckMessage) calls requestPage. requestPage clears the mode, so the next count, trade and
	 * end messages fill and save the store.
	 */
	@Override
	public void requestExecutedTrades(Date startDate, Date endDate) {
		// The store is emptied here so the later count message starts from nothing; the dates use
		// the format given to the superclass.
		if ( executedTrades == null )
			executedTrades = new ExecutedTradeStore();
		else
			executedTrades.clear();
		dateRangeMode = true;
		try {
			Client.getInstance().requestHistory(
					dateFormat.format(startDate),
					dateFormat.format(endDate) );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so concurrent callers add and dispatch one at a time. The new request is sent
	 * at once only when nothing is active.
	 */
	private synchronized void queueRequest(RequestType type, String date1, String date2) {
		PendingRequest request = new PendingRequest();
		request.startDate = date1;
		request.endDate = date2;
		request.type = type;
		requestQueue.add(request);
		dispatchNextRequest();
	}

	// Sends the first queued request unless one is still waiting for its reply.
	private void dispatchNextRequest() {
		// A non-null activeRequest means a reply is still awaited, and the request stays queued
		// until finishRequest. The cache is reset before sending so the reply fills an empty
		// store.
		if ( activeRequest == null ) {
			if ( orderCache == null )
				orderCache = new OrderRecordStore();
			else
				orderCache.clear();
			// The queue head is sent but not removed; finishRequest removes it when the end
			// message arrives.
			PendingRequest request = requestQueue.get(0);
			activeRequest = request.type;
			try {
				Client.getInstance().requestQuote(request.startDate, request.endDate);
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			}
		}
	}

	private void finishRequest() {
		// activeRequest must be null before dispatchNextRequest, which otherwise sends nothing. A
		// request queued while another was active is sent from here.
		requestQueue.remove(0);
		activeRequest = null;
		if ( !requestQueue.isEmpty() ) {
			dispatchNextRequest();
		}
	}

	private void requestPage(int pageIndex) {
		try {
			// Cleared before sending, so the count, trade and end messages for this page fill the
			// store instead of starting another page.
			dateRangeMode = false;
			Client.getInstance().sendCommand(0, pageIndex, "DateA" );
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void changePassword(Context context, String accountID, String status) {
		// The context is not used; accountID and status go straight to the client.
		Client.getInstance().sendRequest(accountID, status);
	}

	@Override
	public void onAccount(StartMessage message) {
		// Start of an order-list reply: an existing cache keeps its object and loses its records.
		if ( orderCache == null )
			orderCache = new OrderRecordStore();
		else
			orderCache.clear();
	}

	@Override
	public void onAccount(HeartbeatMessage message) {
		if ( orderCache != null ) {
			// TODAY_ORDER enables the store and ORDER_HISTORY disables it; any other value leaves
			// it as it was.
			switch ( activeRequest ) {
				case TODAY_ORDER:
					orderCache.setEnabled(true);
					break;
				case ORDER_HISTORY:
					orderCache.setEnabled(false);
					break;
				default:
					break;
			}
			// Listeners get a new OrderRecordStore filled by copyFrom, not the cache itself, which
			// the next dispatch clears. finishRequest then frees the slot for the next queued
			// request.
			OrderRecordStore orderList = new OrderRecordStore();
			orderList.copyFrom(orderCache);
			notifyOrderRecordStore( orderList );
			finishRequest();
		}
	}

	@Override
	public void onWide(QuadMessage message) {
		com.evvevik.magictrader.cn.common.trade.dao.general.SessionState sessionState = com.evvevik.magictrader.cn.common.trade.dao.general.SessionState.getInstance();

		// Result "Y" or "1" counts as success and only records the client id; nothing is notified
		// on this path.
		if ( message.getResult().equals("Y") || message.getResult().equals("1") ) {
			sessionState.setSuccess(true);
			sessionState.setAccountId( message.getClientId() );
		}
		else {
			sessionState.setSuccess(false);
			String error = "";
			// A catalogued error code is localized; otherwise the result text is localized
			// instead.
			if ( ErrorMessages.getInstance().isErrorCode(config, ErrorCode.LOGIN_ERROR, message.getErrorCode()) )
				error = localizeError(ErrorCode.LOGIN_ERROR, message.getErrorCode(), "");
			else
				error = localizeError(ErrorCode.LOGIN_ERROR, message.getResult(), "");
			sessionState.setErrorCode( message.getErrorCode() );
			sessionState.setErrorMessage( error );
			notifySessionState(sessionState);
		}
	}

	@Override
	public void onHolding(SymbolDetailMessage message) {
		// pendingTradeInfo is set by checkNewOrder, checkModifyOrder and cancelOrderFromRecord.
		// Without it the error is only used to clear pendingAction.
		if ( pendingTradeInfo != null ) {
			pendingTradeInfo.setStockName( message.getName() );
			if ( message.getErrorCode() != null && message.getErrorCode().length() > 0 ) {
				pendingTradeInfo.setFailed(true);

				String errorCode; // only the leading numeric part of the error code is kept
				try {
					// At least two leading digits are needed: "1234ABC" keeps "1234", while "5ABC"
					// does not match and is kept whole.
					Pattern errorCodeExtractor = Pattern.compile("^([0-9]+[0-9]).*");
					Matcher match = errorCodeExtractor.matcher( message.getErrorCode() );
					if ( match.matches() ) {
						errorCode = match.group(1);
					} else {
						errorCode = message.getErrorCode();
					}
				} catch ( Exception e) {
					errorCode = message.getErrorCode();
				}
				pendingTradeInfo.setErrorCode( errorCode );

				try {
					// With error mapping off localizeError returns "", so the stored message is
					// empty.
					pendingTradeInfo.setErrorMessage( localizeError(ErrorCode.TRADE, errorCode, "" ) );
				} catch ( Exception e) {
					pendingTradeInfo.setErrorMessage( message.getErrorCode() );
				}

			}
			// The check reply goes to the handler of the recorded action; with failure set,
			// listeners see the code and the message.
			if ( pendingAction == RequestType.NEW) {
				notifyNewOrderCheck(pendingTradeInfo);
			} else if ( pendingAction == RequestType.MODIFY) {
				notifyModifyOrderCheck(pendingTradeInfo);
			} else if ( pendingAction == RequestType.CANCEL) {
				notifyCancelOrderCheck(pendingTradeInfo);
			}
		}
		// Cleared even when no check details were prepared.
		pendingAction = null;
	}

	/**
	 * The total is holding plus bought plus deposit, for example 1000 + 300 + 50 = 1350. Any field
	 * that is not a number throws, and onChange catches that per field.
	 */
	public static BigDecimal totalAmount(ChangeAMessage message) {
		return (
				(new BigDecimal( message.getHoldingVolume() ))
						.add(new BigDecimal( message.getBoughtVolume() ))
						.add(new BigDecimal( message.getDepositVolume() ))
		);
	}

	/**
	 * True when a withheld volume is present; only then is it subtracted.
	 */
	private static boolean hasDeduction(ChangeAMessage message) {
		return (!EmptyChecks.isEmpty( message.getWithheldVolume()));
	}

	/**
	 * CN starts from the holding volume less frozen and sold, 1000 - 100 - 200 = 700, or 650 with
	 * 50 withheld. Other regions start from totalAmount less sold, 1350 - 200 = 1150, or 1100 with
	 * 50 withheld. The frozen volume is used only for CN.
	 */
	public static BigDecimal netAmount(ChangeAMessage message) {
		if (hasDeduction(message)) {
			if ("CN".equals(message.getRegion())) {
				return (new BigDecimal( message.getHoldingVolume() ))
						.subtract(new BigDecimal( message.getFrozenVolume() ))
						.subtract(new BigDecimal( message.getSoldVolume() ))
						.subtract(new BigDecimal( message.getWithheldVolume()));
			} else {
				return TradeOrderManager
						.totalAmount(message)
						.subtract(new BigDecimal( message.getSoldVolume() ))
						.subtract(new BigDecimal( message.getWithheldVolume()));
			}
		} else {
			if ("CN".equals(message.getRegion())) {
				return (new BigDecimal( message.getHoldingVolume() ))
						.subtract(new BigDecimal( message.getFrozenVolume() ))
						.subtract(new BigDecimal( message.getSoldVolume() ));
			} else {
				return TradeOrderManager
						.totalAmount(message)
						.subtract(new BigDecimal( message.getSoldVolume() ));
			}
		}
	}

	@Override
	public void onChange(ChangeAMessage message) {
		// Builds one position row. Cost, market price, market value and profit are parsed outside
		// any try, so a non-numeric one ends the method and the row is not cached.
		AccountTradeDetail detail = new AccountTradeDetail( config );
		Market market = Market.OTHERS;
		String exchange = null;
		try {
			exchange = getMarketCode(message.getSymbolKey());
			market = fieldKeysByName.get(exchange);
		} catch (Exception e) {
			e.printStackTrace();
			market = Market.OTHERS;
		}
		detail.setMarket(market);
		detail.setExchange(exchange);
		detail.setCostPrice( String.valueOf( new BigDecimal(message.getCostPrice())));
		detail.setMarketPrice( String.valueOf( new BigDecimal(message.getMarketPrice())));
		detail.setMarketValue( String.valueOf( new BigDecimal(message.getMarketValue())));
		detail.setProfitLoss( String.valueOf( new BigDecimal(message.getProfitLoss())));

		try {
			// Each volume is truncated and set in its own try, so a bad field leaves only that
			// value unset.
			detail.setAvailableVolume( String.valueOf( netAmount( message ).longValue() ));
		} catch ( Exception e) { }
		try {
			detail.setBoughtVolume( String.valueOf( new BigDecimal( message.getBoughtVolume() ).longValue() ));
		} catch ( Exception e) { }
		try {
			detail.setDepositVolume( String.valueOf( new BigDecimal(message.getDepositVolume() ).longValue()));
		} catch ( Exception e) { }
		try {
			detail.setSoldVolume( String.valueOf( new BigDecimal(message.getSoldVolume() ).longValue()));
		} catch ( Exception e) { }
		try {
			detail.setTotalVolume( String.valueOf( totalAmount( message ).longValue() ));
		} catch ( Exception e) { }
		detail.setStockName( NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromTradeMarket(market), MarketType.STOCK, DataField.SYMBOL, message.getSymbol()) );
		cacheTradeRecord(market, detail);
	}

	/**
	 * todayTradeCache must already exist. onChange(PingMessage) or requestPositions creates it before positions
	 * arrive.
	 */
	private void cacheTradeRecord(Market market, AccountTradeDetail detail ) {
		// Rows are grouped by market; a row for a market already seen is appended to that market's
		// list in arrival order.
		if ( todayTradeCache.getPositions().containsKey(market)) {
			todayTradeCache.getPositions().get(market).add(detail);
		} else {
			ArrayList<OrderRecordBase> recordList = new ArrayList<OrderRecordBase>();
			recordList.add(detail);
			todayTradeCache.getPositions().put(market, recordList);
		}
	}

	// Expiry dates are reported without a time; treat them as valid until the end of that day.
	private String appendTimeSuffix(String date) {

		return date + "235959";
	}

	/**
	 * One queued order-list request; for today's orders both dates hold the same ValueMessage
	 * value.
	 */
	class PendingRequest {
		RequestType type;
		String startDate;
		String endDate;
	}

	@Override
	public void setAccountId(String accountId) { }

	@Override
	public void setLanguage(String languageKey) { }

	@Override
	public void cancelOrder(String orderId) { }

	@Override
	public void onRemoveDevice(BoundDevice order, String checkCode) { }

	@Override
	public void onBoundDeviceUpdate(RecordList recordList, String checkCode) { }

	@Override
	public void cancelTfa() {
		// Abandoning two-factor verification is reported to listeners as a timeout.
		notifyTimeout();
	}

	@Override
	public void subscribe(String tokenValue, Market market) {
		// Token and market are ignored; subscribing only requests a fresh account summary.
		requestAccountSummary();
	}

	@Override
	public void requestTfaVerification(VerificationType type, String requestId, String verificationCode) {
		try {
			// The user id and client id come from the library session; a type missing from
			// verificationCodes sends a null code.
			Client.getInstance().sendOrder(
					SessionState.getInstance().getUserId(),
					SessionState.getInstance().getClientId(),
					requestId,
					verificationCodes.get(type) );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
