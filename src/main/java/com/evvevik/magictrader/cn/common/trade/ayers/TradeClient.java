package com.evvevik.magictrader.cn.common.trade.ayers;

import android.content.Context;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.trade.callback.ActionResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.DListener;
import com.evvevik.magictrader.cn.common.trade.callback.DaoResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.EListener;
import com.evvevik.magictrader.cn.common.trade.callback.ErrorListener;
import com.evvevik.magictrader.cn.common.trade.callback.FListener;
import com.evvevik.magictrader.cn.common.trade.callback.GListener;
import com.evvevik.magictrader.cn.common.trade.callback.GResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.GeneralResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.HResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.IListener;
import com.evvevik.magictrader.cn.common.trade.callback.InitListener;
import com.evvevik.magictrader.cn.common.trade.callback.IpoListener;
import com.evvevik.magictrader.cn.common.trade.callback.IpoRecordListener;
import com.evvevik.magictrader.cn.common.trade.callback.ItemListener;
import com.evvevik.magictrader.cn.common.trade.callback.ItemResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.KeyAckListener;
import com.evvevik.magictrader.cn.common.trade.callback.KeyCallback;
import com.evvevik.magictrader.cn.common.trade.callback.LListener;
import com.evvevik.magictrader.cn.common.trade.callback.NListener;
import com.evvevik.magictrader.cn.common.trade.callback.NotifyListener;
import com.evvevik.magictrader.cn.common.trade.callback.OListener;
import com.evvevik.magictrader.cn.common.trade.callback.OrderRecordListener;
import com.evvevik.magictrader.cn.common.trade.callback.QListener;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.RefreshListener;
import com.evvevik.magictrader.cn.common.trade.callback.SResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.ShutdownListener;
import com.evvevik.magictrader.cn.common.trade.callback.SignalListener;
import com.evvevik.magictrader.cn.common.trade.callback.TListener;
import com.evvevik.magictrader.cn.common.trade.callback.TResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.TfaAuthListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancel2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancelListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoRemovalListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResult2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.OrderCache;
import com.evvevik.magictrader.cn.common.trade.dao.general.ChargeSection;
import com.evvevik.magictrader.cn.common.trade.dao.general.CurrencyTable;
import com.evvevik.magictrader.cn.common.trade.dao.general.DetailSection;
import com.evvevik.magictrader.cn.common.trade.dao.general.EntrySection;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.ItemSection;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.BoundDevice;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.RecordList;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.dao.general.SummarySection;
import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationInfo;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;
import com.evvevik.magictrader.cn.common.trade.dao.general.ValidityPeriod;
import com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOApplicationBatch;
import com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOIssueBatch;
import com.evvevik.magictrader.cn.common.trade.types.AccountType;
import com.evvevik.magictrader.cn.common.trade.types.ApprovalStatus;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Currency2;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode;
import com.evvevik.magictrader.cn.common.trade.types.FundTransferType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.common.trade.types.TimeInForce;
import com.evvevik.magictrader.cn.common.trade.types.TriggerType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base for broker trade clients. It holds the enum/string lookup tables, one listener set per
 * event type, and notify methods that pass each result to every listener in the matching set.
 * Subclasses supply the network calls and the init hooks.
 */
public abstract class TradeClient {
	/**
	 * Static, so one instance is shared by every TradeClient. Output is 14 digits: four for the
	 * year, then two each for month, day, hour (00–23), minute and second. Locale.US keeps the
	 * digits ASCII whatever the device locale.
	 */
	protected static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	protected final BrokerType config;
	protected final SimpleDateFormat dateFormat;
	/**
	 * Enum-to-string maps, paired with the string-to-enum maps below. They are built by field
	 * initializers, which run before the constructor body, so they already exist when the init
	 * hooks fill them.
	 */
	protected HashMap<Market, String> fieldNamesByFieldKey = new HashMap<Market, String>();
	protected HashMap<OrderType, String> fieldNamesByFieldKeyI = new HashMap<OrderType, String>();
	protected HashMap<OrderStatus, String> fieldNamesByFieldKeyH = new HashMap<OrderStatus, String>();
	protected HashMap<TriggerType, String> fieldNamesByFieldKeyG = new HashMap<TriggerType, String>();
	protected HashMap<TimeInForce, String> fieldNamesByFieldKeyJ = new HashMap<TimeInForce, String>();
	protected HashMap<ApprovalStatus, String> fieldNamesByFieldKeyB = new HashMap<ApprovalStatus, String>();
	protected HashMap<FundTransferType, String> fieldNamesByFieldKeyC = new HashMap<FundTransferType, String>();
	protected HashMap<Currency2, String> fieldNamesByFieldKeyD = new HashMap<Currency2, String>();
	protected HashMap<VerificationType, String> fieldNamesByOrderKeyW = new HashMap<VerificationType, String>();
	protected HashMap<ValidityPeriod, String> fieldNamesByOrderKeyX = new HashMap<ValidityPeriod, String>();
	protected HashMap<AccountType, String> fieldNamesByFieldKeyA = new HashMap<AccountType, String>();
	protected HashMap<String, Market> fieldKeysByName = new HashMap<String, Market>();
	protected HashMap<String, OrderStatus> fieldKeysByNameH = new HashMap<String, OrderStatus>();
	protected HashMap<String, OrderType> fieldKeysByNameI = new HashMap<String, OrderType>();
	protected HashMap<String, TriggerType> fieldKeysByNameG = new HashMap<String, TriggerType>();
	protected HashMap<String, TimeInForce> fieldKeysByNameJ = new HashMap<String, TimeInForce>();
	protected HashMap<String, ApprovalStatus> fieldKeysByNameB = new HashMap<String, ApprovalStatus>();
	protected HashMap<String, FundTransferType> fieldKeysByNameC = new HashMap<String, FundTransferType>();
	protected HashMap<String, Currency2> fieldKeysByNameD = new HashMap<String, Currency2>();
	protected HashMap<String, VerificationType> orderKeysByName = new HashMap<String, VerificationType>();
	protected HashMap<String, ValidityPeriod> orderKeysByNameX = new HashMap<String, ValidityPeriod>();
	protected HashMap<String, AccountType> fieldKeysByNameA = new HashMap<String, AccountType>();
	protected HashMap<String, String> valuesByName = new HashMap<String, String>();
	/**
	 * The same two-factor tables as fieldNamesByOrderKeyW and orderKeysByName, under the names
	 * the broker clients use.
	 */
	protected HashMap<VerificationType, String> verificationCodes = fieldNamesByOrderKeyW;
	protected HashMap<String, VerificationType> verificationTypes = orderKeysByName;
	protected HashMap<VerificationType, String> verificationTypeCodes = fieldNamesByOrderKeyW;
	/**
	 * The order type and order status tables under the names the broker clients use.
	 */
	protected HashMap<OrderType, String> orderTypeCodes = fieldNamesByFieldKeyI;
	protected HashMap<String, OrderType> orderTypesByCode = fieldKeysByNameI;
	protected HashMap<OrderStatus, String> orderStatusCodes = fieldNamesByFieldKeyH;
	protected HashMap<String, OrderStatus> orderStatusesByCode = fieldKeysByNameH;
	protected HashMap<OrderStatus, String> orderStatusNames = fieldNamesByFieldKeyH;
	protected HashMap<String, OrderStatus> orderStatusesByName = fieldKeysByNameH;
	protected HashMap<OrderType, String> orderTypeNames = fieldNamesByFieldKeyI;
	protected HashMap<String, OrderType> orderTypesByName = fieldKeysByNameI;
	protected HashMap<String, VerificationType> verificationTypesByCode = orderKeysByName;
	/**
	 * The market, time period and currency tables under the names the broker clients use.
	 */
	protected HashMap<Market, String> marketNames = fieldNamesByFieldKey;
	protected HashMap<String, Market> marketsByName = fieldKeysByName;
	protected HashMap<Market, String> marketCodes = fieldNamesByFieldKey;
	protected HashMap<String, Market> marketByCode = fieldKeysByName;
	protected HashMap<ValidityPeriod, String> timePeriodNames = fieldNamesByOrderKeyX;
	protected HashMap<String, ValidityPeriod> timePeriodsByName = orderKeysByNameX;
	protected HashMap<Currency2, String> currencyNames = fieldNamesByFieldKeyD;
	protected HashMap<String, Currency2> currenciesByName = fieldKeysByNameD;
	/**
	 * The code tables under the names the Ayers gateway (AyersTradeManager) uses.
	 */
	protected HashMap<String, OrderType> orderTypeByCode = fieldKeysByNameI;
	protected HashMap<String, OrderStatus> orderStatusByCode = fieldKeysByNameH;
	protected HashMap<String, TriggerType> triggerByCode = fieldKeysByNameG;
	protected HashMap<TriggerType, String> triggerCodes = fieldNamesByFieldKeyG;
	protected HashMap<String, TimeInForce> validityByCode = fieldKeysByNameJ;
	protected HashMap<TimeInForce, String> validityCodes = fieldNamesByFieldKeyJ;
	protected HashMap<String, Currency2> currencyByCode = fieldKeysByNameD;
	protected HashMap<Currency2, String> currencyCodes = fieldNamesByFieldKeyD;
	protected HashMap<String, ApprovalStatus> approvalByCode = fieldKeysByNameB;
	protected HashMap<ApprovalStatus, String> approvalCodes = fieldNamesByFieldKeyB;
	protected HashMap<String, FundTransferType> transferByCode = fieldKeysByNameC;
	protected HashMap<FundTransferType, String> transferCodes = fieldNamesByFieldKeyC;
	protected HashMap<String, VerificationType> tfaTypeByCode = orderKeysByName;
	protected HashMap<VerificationType, String> tfaTypeCodes = fieldNamesByOrderKeyW;
	protected HashMap<AccountType, String> accountTypeCodes = fieldNamesByFieldKeyA;
	protected HashMap<String, AccountType> accountTypeByCode = fieldKeysByNameA;
	protected HashMap<String, String> languageCodes = valuesByName;
	protected ArrayList<Market> selectedFields = null;
	protected HashMap<Market, ArrayList<OrderType>> fieldIndexesByField = null;
	protected HashMap<Market, ArrayList<TriggerType>> fieldIndexesByFieldG = null;
	protected HashMap<Market, ArrayList<TimeInForce>> fieldIndexesByFieldJ = null;
	protected ArrayList<TradeOptions> recordList = null;
	protected ArrayList<String> nameList = null;
	protected TradeOptions currentRecord = null;
	protected String sessionToken = null;
	protected String accountId = null;
	protected String clientId = null;
	protected String lastTradeDate = null;
	private Set<TResultListener> orderListeners = null;
	private Set<InitListener> portfolioListeners = null;
	private Set<RefreshListener> quoteListeners = null;
	private Set<HResultListener> balanceListeners = null;
	private Set<GeneralResultListener> orderStatusListeners = null;
	private Set<ActionResultListener> cancelListeners = null;
	private Set<QListener> qListeners = null;
	private Set<TradeInfoCancel2Listener> newOrderReplyListeners = null;
	private Set<TradeInfoCancelListener> modifyOrderReplyListeners = null;
	private Set<TradeInfoRemovalListener> cancelOrderReplyListeners = null;
	private Set<TradeInfoListener> cancelOrderCheckListeners = null;
	private Set<RecordResultListener> accountListeners = null;
	private Set<TradeInfoResult2Listener> newOrderCheckListeners = null;
	private Set<TradeInfoResultListener> modifyOrderCheckListeners = null;
	private Set<KeyCallback> loginListeners = null;
	private Set<KeyAckListener> logoutListeners = null;
	private Set<Object> objectListeners = null;
	private Set<Object> objectListenersB = null;
	private Set<SResultListener> passwordListeners = null;
	private Set<OListener> marketListeners = null;
	private Set<ItemResultListener> authListeners = null;
	private Set<ErrorListener> connectionListeners = null;
	private Set<ShutdownListener> refreshListeners = null;
	private Set<ItemListener> messageListeners = null;
	private Set<OrderRecordListener> recordListeners = null;
	private Set<TfaAuthListener> tfaListeners = null;
	private Set<NotifyListener> timeoutListeners = null;
	private Set<SignalListener> sessionListeners = null;
	private Set<DaoResultListener> reportListeners = null;
	private Set<IpoListener> ipoBatchListeners = null;
	private Set<IpoRecordListener> ipoListeners = null;
	private Set<TListener> statusListeners = null;
	private Set<Object> objectListenersC = null;
	private Set<GResultListener> infoListeners = null;
	private Set<DListener> depthListeners = null;
	private Set<IListener> chartListeners = null;
	private Set<LListener> newsListeners = null;
	private Set<GListener> indexListeners = null;
	private Set<NListener> announcementListeners = null;
	private Set<FListener> fundListeners = null;
	private Set<EListener> dataListeners = null;
	/**
	 * config is handed to most listeners along with the payload. dateFormat is the pattern
	 * formatDate parses incoming strings with.
	 */
	protected TradeClient(BrokerType config, SimpleDateFormat dateFormat) {
		this.config = config;
		this.dateFormat = dateFormat;
		selectedFields = new ArrayList<Market>();
		fieldIndexesByField = new HashMap<Market, ArrayList<OrderType>>();
		// Every listener set is backed by a ConcurrentHashMap. Adding or removing a listener while
		// a notify loop iterates does not throw ConcurrentModificationException, and the running
		// loop may or may not see the change. Adding the same listener twice keeps one entry.
		// Adding or removing null throws NullPointerException.
		orderListeners = Collections.newSetFromMap(new ConcurrentHashMap<TResultListener, Boolean>());
		portfolioListeners = Collections.newSetFromMap(new ConcurrentHashMap<InitListener, Boolean>());
		passwordListeners = Collections.newSetFromMap(new ConcurrentHashMap<SResultListener, Boolean>());
		quoteListeners = Collections.newSetFromMap(new ConcurrentHashMap<RefreshListener, Boolean>());
		balanceListeners = Collections.newSetFromMap(new ConcurrentHashMap<HResultListener, Boolean>());
		orderStatusListeners = Collections.newSetFromMap(new ConcurrentHashMap<GeneralResultListener, Boolean>());
		cancelListeners = Collections.newSetFromMap(new ConcurrentHashMap<ActionResultListener, Boolean>());
		qListeners = Collections.newSetFromMap(new ConcurrentHashMap<QListener, Boolean>());
		newOrderReplyListeners = Collections.newSetFromMap(new ConcurrentHashMap<TradeInfoCancel2Listener, Boolean>());
		newOrderCheckListeners = Collections.newSetFromMap(new ConcurrentHashMap<TradeInfoResult2Listener, Boolean>());
		modifyOrderReplyListeners = Collections.newSetFromMap(new ConcurrentHashMap<TradeInfoCancelListener, Boolean>());
		modifyOrderCheckListeners = Collections.newSetFromMap(new ConcurrentHashMap<TradeInfoResultListener, Boolean>());
		cancelOrderReplyListeners = Collections.newSetFromMap(new ConcurrentHashMap<TradeInfoRemovalListener, Boolean>());
		cancelOrderCheckListeners = Collections.newSetFromMap(new ConcurrentHashMap<TradeInfoListener, Boolean>());
		accountListeners = Collections.newSetFromMap(new ConcurrentHashMap<RecordResultListener, Boolean>());
		loginListeners = Collections.newSetFromMap(new ConcurrentHashMap<KeyCallback, Boolean>());
		logoutListeners = Collections.newSetFromMap(new ConcurrentHashMap<KeyAckListener, Boolean>());
		objectListeners = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
		objectListenersB = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
		marketListeners = Collections.newSetFromMap(new ConcurrentHashMap<OListener, Boolean>());
		authListeners = Collections.newSetFromMap(new ConcurrentHashMap<ItemResultListener, Boolean>());
		connectionListeners = Collections.newSetFromMap(new ConcurrentHashMap<ErrorListener, Boolean>());
		refreshListeners = Collections.newSetFromMap(new ConcurrentHashMap<ShutdownListener, Boolean>());
		messageListeners = Collections.newSetFromMap(new ConcurrentHashMap<ItemListener, Boolean>());
		recordListeners = Collections.newSetFromMap(new ConcurrentHashMap<OrderRecordListener, Boolean>());
		tfaListeners = Collections.newSetFromMap(new ConcurrentHashMap<TfaAuthListener, Boolean>());
		timeoutListeners = Collections.newSetFromMap(new ConcurrentHashMap<NotifyListener, Boolean>());
		sessionListeners = Collections.newSetFromMap(new ConcurrentHashMap<SignalListener, Boolean>());
		reportListeners = Collections.newSetFromMap(new ConcurrentHashMap<DaoResultListener, Boolean>());
		ipoListeners = Collections.newSetFromMap(new ConcurrentHashMap<IpoRecordListener, Boolean>());
		ipoBatchListeners = Collections.newSetFromMap(new ConcurrentHashMap<IpoListener, Boolean>());
		statusListeners = Collections.newSetFromMap(new ConcurrentHashMap<TListener, Boolean>());
		objectListenersC = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
		infoListeners = Collections.newSetFromMap(new ConcurrentHashMap<GResultListener, Boolean>());
		depthListeners = Collections.newSetFromMap(new ConcurrentHashMap<DListener, Boolean>());
		chartListeners = Collections.newSetFromMap(new ConcurrentHashMap<IListener, Boolean>());
		newsListeners = Collections.newSetFromMap(new ConcurrentHashMap<LListener, Boolean>());
		indexListeners = Collections.newSetFromMap(new ConcurrentHashMap<GListener, Boolean>());
		announcementListeners = Collections.newSetFromMap(new ConcurrentHashMap<NListener, Boolean>());
		fundListeners = Collections.newSetFromMap(new ConcurrentHashMap<FListener, Boolean>());
		dataListeners = Collections.newSetFromMap(new ConcurrentHashMap<EListener, Boolean>());
		// initSubscriptions and onStart2 run inside this constructor, so subclass overrides
		// execute before the subclass's own field initializers and constructor body. An override
		// sees the subclass's fields at their defaults (null, 0, false). The listener sets above
		// already exist, so an override may register listeners.
		this.initSubscriptions();
		this.onStart2();
	}

	/**
	 * Fills the lookup tables through subclass hooks in this fixed order. It runs once, from the
	 * constructor, after initSubscriptions.
	 */
	private void onStart2() {
		this.initFieldNames();
		this.initValueNames();
		this.initFieldKeys();
		this.initTfaAuthMaps();
		this.initAccountTypeMaps();
		this.initOrderTypeMaps();
		this.initTriggerTypes();
		this.initOrderStatusMaps();
		this.initMarketMaps();
	    this.initCurrencyMaps();
	    this.initTimePeriodMaps();
		this.initBrokerTypes();
	}

	protected abstract void initFieldNames();

	public abstract void initSubscriptions();

	protected abstract void initFieldKeys();

	public abstract void removeSubscriptions();

	protected abstract void initValueNames();

	protected abstract void initOrderTypeMaps();

	protected abstract void initAccountTypeMaps();

	protected abstract void initTriggerTypes();

	protected abstract void initOrderStatusMaps();

	protected abstract void initMarketMaps();

	protected abstract void initCurrencyMaps();

	protected abstract void initTimePeriodMaps();

	protected abstract void initBrokerTypes();


	public abstract void connect();

	public abstract void disconnect();

	public abstract void onInit(Context context);

	public abstract void changePassword(Context context, String field2, String field3);

	public abstract void login(Context context, String field2, String field3, String field4, String field5);

	public abstract void onMarketSelected(Market market);

	public abstract void onRemoveDevice(BoundDevice device, String value);

	public abstract void onBoundDeviceUpdate(RecordList devices, String value2);

	public abstract void requestTfaVerification(VerificationType verificationType, String value, String field3);
	
	/**
	 * Replaces currentRecord, which getCurrentRecord returns; null is stored as given.
	 */
	public void onAccount(TradeOptions account) {
		this.currentRecord = account;
	}
	
	public abstract void subscribe(String instrumentCode, Market market);
	
	public abstract void cancelOrderFromRecord(String instrumentCode, String priceType, String quantity);
	
	@Deprecated
	public abstract void login(String instrumentCode, String priceType, String price, String quantity);

	public abstract void modifyOrderFromRecord(String instrumentCode, String priceType, String price, String quantity, String timeType);

	/**
	 * Clears the whole map, not just the entry for marketCode, so afterwards only marketCode has a
	 * list. Each int goes through OrderType.fromCode in input order, so {2, 5} gives [fromCode(2),
	 * fromCode(5)]. A null array throws after the clear and leaves the map empty.
	 */
	public void setFieldIndexes(Market marketCode, int[] columnIndexes) {
		this.fieldIndexesByField.clear();
		ArrayList<OrderType> columnIndexList = new ArrayList<OrderType>();
		for (int i : columnIndexes) {
			columnIndexList.add(OrderType.fromCode(i));
		}
		this.fieldIndexesByField.put(marketCode, columnIndexList);
	}

	public abstract void requestExecutedTrades(Date startTime, Date endTime);

	/**
	 * Each name is looked up in fieldKeysByName, and a name with no entry adds null. Input order
	 * and duplicates are kept. The list is emptied first, so a null argument leaves it empty and
	 * then throws.
	 */
	public void setSelectedFieldNames(ArrayList<String> selectedMarketNames) {
		this.selectedFields.clear();
		for (String name : selectedMarketNames) {
			this.selectedFields.add(this.fieldKeysByName.get(name));
		}
	}

	public abstract void updateMarketStatus(HashMap<Market, int[]> atsList, boolean clear);
	
	public abstract void placeOrder(boolean orderSide, Market marketCode, String orderType, String instrumentCode, String priceType, OrderType orderPrice, String quantity, String timeType);

	public abstract void placeOrder(boolean orderSide, Market marketCode, String orderType, String instrumentCode, String timeType, OrderType priceType, String price, String quantity, String remark);

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller show up here. Null
	 * until setFieldNames is called.
	 */
	public ArrayList<String> getFieldNames() {
		return this.nameList;
	}

	/**
	 * Keeps the caller's list by reference; later changes to it by the caller are seen through
	 * getFieldNames.
	 */
	public void setFieldNames(ArrayList<String> columnNames) {
		this.nameList = columnNames;
	}

	public ArrayList<TradeOptions> getRecordList() {
		return this.recordList;
	}

	/**
	 * Stores the caller's list by reference; getRecordList hands the same instance back.
	 */
	public void setRecordList(ArrayList<TradeOptions> value) {
		this.recordList = value;
	}

	public TradeOptions getCurrentRecord() {
		return this.currentRecord;
	}

	public String getAccountId() {
		return this.accountId;
	}

	public void setAccountId(String value) {
		this.accountId = value;
	}

	/**
	 * Returns the live map that setFieldIndexes clears and refills, so a caller holding it sees
	 * those changes.
	 */
	public HashMap<Market, ArrayList<OrderType>> getFieldIndexes() {
		return this.fieldIndexesByField;
	}

	public String getSessionToken() {
		return this.sessionToken;
	}

	@Deprecated
	public void setClientIdLegacy(String clientId) {
		// Writes sessionToken, which getSessionToken returns. clientId and getClientId are not
		// touched.
		this.sessionToken = clientId;
	}

	public String getClientId() {
		return this.clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void addOrderListener(TResultListener listener) {
		this.orderListeners.add(listener);
	}

	public void removeOrderListener(TResultListener listener) {
		this.orderListeners.remove(listener);
	}

	public void addMessageListener(ItemListener listener) {
		this.messageListeners.add(listener);
	}

	public void removeMessageListener(ItemListener listener) {
		this.messageListeners.remove(listener);
	}

	public void addRefreshListener(ShutdownListener listener) {
		this.refreshListeners.add(listener);
	}

	public void removeRefreshListener(ShutdownListener listener) {
		this.refreshListeners.remove(listener);
	}

	public void addConnectionListener(ErrorListener listener) {
		this.connectionListeners.add(listener);
	}

	public void removeConnectionListener(ErrorListener listener) {
		this.connectionListeners.remove(listener);
	}

	public void addAuthListener(ItemResultListener fieldname) {
		this.authListeners.add(fieldname);
	}

	public void removeAuthListener(ItemResultListener listener) {
		this.authListeners.remove(listener);
	}

	public void addPasswordListener(SResultListener listener) {
		this.passwordListeners.add(listener);
	}

	public void removePasswordListener(SResultListener listener) {
		this.passwordListeners.remove(listener);
	}

	public void addPortfolioListener(InitListener listener) {
		this.portfolioListeners.add(listener);
	}

	public void removePortfolioListener(InitListener listener) {
		this.portfolioListeners.remove(listener);
	}

	public void addQuoteListener(RefreshListener listener) {
		this.quoteListeners.add(listener);
	}

	public void removeQuoteListener(RefreshListener listener) {
		this.quoteListeners.remove(listener);
	}

	public void addBalanceListener(HResultListener listener) {
		this.balanceListeners.add(listener);
	}

	public void removeBalanceListener(HResultListener listener) {
		this.balanceListeners.remove(listener);
	}

	public void addOrderStatusListener(GeneralResultListener listener) {
		this.orderStatusListeners.add(listener);
	}

	public void removeOrderStatusListener(GeneralResultListener listener) {
		this.orderStatusListeners.remove(listener);
	}

	public void addCancelListener(ActionResultListener listener) {
		this.cancelListeners.add(listener);
	}


	public void removeCancelListener(ActionResultListener listener) {
		this.cancelListeners.remove(listener);
	}

	public void addQListener(QListener listener) {
		this.qListeners.add(listener);
	}

	public void removeQListener(QListener listener) {
		this.qListeners.remove(listener);
	}

	public void addLogoutListener(KeyAckListener listener) {
		this.logoutListeners.add(listener);
	}

	public void removeLogoutListener(KeyAckListener listener) {
		this.logoutListeners.remove(listener);
	}

	public void addNewOrderCheckListener(TradeInfoResult2Listener listener) {
		this.newOrderCheckListeners.add(listener);
	}

	public void removeNewOrderCheckListener(TradeInfoResult2Listener listener) {
		this.newOrderCheckListeners.remove(listener);
	}

	public void addModifyOrderCheckListener(TradeInfoResultListener listener) {
		this.modifyOrderCheckListeners.add(listener);
	}

	public void removeModifyOrderCheckListener(TradeInfoResultListener listener) {
		this.modifyOrderCheckListeners.remove(listener);
	}

	public void addCancelOrderCheckListener(TradeInfoListener listener) {
		this.cancelOrderCheckListeners.add(listener);
	}

	public void removeCancelOrderCheckListener(TradeInfoListener listener) {
		this.cancelOrderCheckListeners.remove(listener);
	}

	public void addAccountListener(RecordResultListener listener) {
		this.accountListeners.add(listener);
	}

	public void removeAccountListener(RecordResultListener listener) {
		this.accountListeners.remove(listener);
	}

	public void addNewOrderReplyListener(TradeInfoCancel2Listener listener) {
		this.newOrderReplyListeners.add(listener);
	}

	public void removeNewOrderReplyListener(TradeInfoCancel2Listener listener) {
		this.newOrderReplyListeners.remove(listener);
	}

	public void addModifyOrderReplyListener(TradeInfoCancelListener listener) {
		this.modifyOrderReplyListeners.add(listener);
	}

	public void removeModifyOrderReplyListener(TradeInfoCancelListener listener) {
		this.modifyOrderReplyListeners.remove(listener);
	}

	public void addCancelOrderReplyListener(TradeInfoRemovalListener listener) {
		this.cancelOrderReplyListeners.add(listener);
	}

	public void removeCancelOrderReplyListener(TradeInfoRemovalListener listener) {
		this.cancelOrderReplyListeners.remove(listener);
	}

	public void addRecordListener(OrderRecordListener param1) {
		this.recordListeners.add(param1);
	}

	public void removeRecordListener(OrderRecordListener param1) {
		this.recordListeners.remove(param1);
	}

	public void addTfaListener(TfaAuthListener param1) {
		this.tfaListeners.add(param1);
	}

	public void removeTfaListener(TfaAuthListener param1) {
		this.tfaListeners.remove(param1);
	}

	public void addTimeoutListener(NotifyListener param1) {
		this.timeoutListeners.add(param1);
	}

	public void removeTimeoutListener(NotifyListener param1) {
		this.timeoutListeners.remove(param1);
	}

	public void addSessionListener(SignalListener param1) {
		this.sessionListeners.add(param1);
	}

	public void removeSessionListener(SignalListener param1) {
		this.sessionListeners.remove(param1);
	}

	public void addFundListener(FListener param1) {
		this.fundListeners.add(param1);
	}

	public void removeFundListener(FListener param1) {
		this.fundListeners.remove(param1);
	}

	public void addDataListener(EListener param1) {
		this.dataListeners.add(param1);
	}

	public void removeDataListener(EListener param1) {
		this.dataListeners.remove(param1);
	}

	public void addMarketListener(OListener param1) {
		this.marketListeners.add(param1);
	}

	public void removeMarketListener(OListener param1) {
		this.marketListeners.remove(param1);
	}

	public void addStatusListener(TListener param1) {
		this.statusListeners.add(param1);
	}

	public void removeStatusListener(TListener param1) {
		this.statusListeners.remove(param1);
	}

	protected void notifyVerificationInfo(VerificationInfo param1) {
		// Listeners run while this client's monitor is held, so a slow listener delays every other
		// notify method on this client. A listener that waits for another thread which is itself
		// entering a notify method here will never return. Re-entering this client from the same
		// thread is fine because the monitor is reentrant.
		synchronized (this) {
			for (TResultListener param : this.orderListeners) {
				param.onResult(this.config, param1);
			}
		}
	}

	protected void notifyExecutedTrades(ExecutedTradeStore param1) {
		synchronized (this) {
			for (ItemListener param : this.messageListeners) {
				param.onResult(param1);
			}
		}
	}

	protected void notifyRefresh() {
		synchronized (this) {
			for (ShutdownListener param: this.refreshListeners) {
				param.onShutdown();
			}
		}
	}

	/**
	 * When param1 is true, each listener gets onError and param2 is ignored. Otherwise
	 * onErrorMessage receives param2.
	 */
	protected void notifyError(boolean param1, String param2) {
		synchronized (this) {
			for (ErrorListener param : this.connectionListeners) {
				if (param1)
					param.onError(this.config);
				else
					param.onErrorMessage(this.config, param2);
			}
		}
	}

	protected void notifyAuthExecutedTrades(ExecutedTradeStore param1) {
		synchronized (this) {
			for (ItemResultListener param : this.authListeners) {
				param.onResult(this.config, param1);
			}
		}
	}

	protected void notifyOrderRecord(OrderRecord param1) {
		synchronized (this) {
			for (OrderRecordListener param : this.recordListeners) {
				param.onResult(param1);
			}
		}
	}

	/**
	 * Each listener gets this client's config alongside the cache, so a listener added to several
	 * clients can tell which one fired.
	 */
	protected void notifyOrderCache(OrderCache param1) {
		synchronized (this) {
			for (DaoResultListener param : this.reportListeners) {
				param.onResult(this.config, param1);
			}
		}
	}

	protected void notifyTfaAuth(TFAAuthInformation param1) {
		synchronized (this) {
			// The two flags always get opposite values, and both are set before any listener runs,
			// so listeners read the updated flags. notifySessionState also writes flagR, so
			// whichever of the two runs last decides it. A null argument throws before any
			// listener is called.
			AppSettings.getInstance().setFlagR(param1.getAuthType() == VerificationType.NONE);
			AppSettings.getInstance().setFlagZ(param1.getAuthType() != VerificationType.NONE);
			for (TfaAuthListener param : this.tfaListeners){
				param.onResult(param1);
			}
		}
	}

	protected void notifyTimeout() {
		synchronized (this) {
			for (NotifyListener param : this.timeoutListeners) {
				param.notifyChange();
			}
		}
	}

	protected void notifySessionSignal() {
		synchronized (this) {
			for (SignalListener param : this.sessionListeners) {
				param.start();
			}
		}
	}

	protected void notifyCurrencyTable(CurrencyTable param1) {
		synchronized (this) {
			for (OListener param : this.marketListeners) {
				param.onResult(config, param1);
			}
		}
	}

	protected void notifyOrderRecordStore(OrderRecordStore param1) {
		synchronized (this) {
			for (SResultListener param : this.passwordListeners) {
				param.onResult(this.config, param1);
			}
		}
	}

	/**
	 * Public, unlike most notify methods, so code outside a subclass can fire it. It takes the
	 * same monitor as the others.
	 */
	public void notifyPortfolioInit() {
		synchronized (this) {
			for (InitListener param : this.portfolioListeners) {
				param.initialize();
			}
		}
	}

	/**
	 * Public like notifyPortfolioInit, and also holds the client's monitor while quote listeners
	 * run.
	 */
	public void notifyQuoteRefresh() {
		synchronized (this) {
			for (RefreshListener param : this.quoteListeners) {
				param.refresh();
			}
		}
	}

	protected void notifyTradeSet(TradeSet param1) {
		synchronized (this) {
			for (HResultListener param : this.balanceListeners) {
				param.onResult(this.config, param1);
			}
		}
	}

	protected void notifyGroupedSet(GroupedSet param1) {
		synchronized (this) {
			for (QListener param : this.qListeners) {
				param.onResult(this.config, param1);
			}
		}
	}

	protected void notifyTradeDataSet(TradeDataSet param1) {
		synchronized (this) {
			for (GeneralResultListener param : this.orderStatusListeners) {
				param.onResult(this.config, param1);
			}
		}
	}

	protected void notifyTradeDataSetChanged(TradeDataSet param1) {
		synchronized (this) {
			for (ActionResultListener param : this.cancelListeners) {
				param.onTradeDataReceived(this.config, param1);
			}
		}
	}

	protected void notifySessionState(SessionState param1) {
		synchronized (this) {
			// Shared state is written before listeners run, so they see it already updated.
			// lastTradeDate takes getRegion() only for a connected state; a disconnected state
			// keeps the previous value.
			AppState.getInstance().setConnected(param1.isConnected());
			AppSettings.getInstance().setFlagR(param1.isConnected());
			if (param1.isConnected())
				this.lastTradeDate = param1.getRegion();
			for (RecordResultListener param : this.accountListeners) {
                param.onResult(this.config, param1);
            }
		}
	}

	protected void notifyNewOrderReply(TradeInformation param1) {
		synchronized (this) {
			for (TradeInfoCancel2Listener param : this.newOrderReplyListeners) {
				param.onCancel(this.config, param1);
			}
		}
	}

	protected void notifyModifyOrderReply(TradeInformation param1) {
		synchronized (this) {
			for (TradeInfoCancelListener param : this.modifyOrderReplyListeners) {
				param.onCancel(this.config, param1);
			}
		}
	}

	protected void notifyCancelOrderReply(TradeInformation param1) {
		synchronized (this) {
			for (TradeInfoRemovalListener param : this.cancelOrderReplyListeners) {
				param.onCancel(this.config, param1);
			}
		}
	}

	protected void notifyNewOrderCheck(TradeInformation param1) {
		synchronized (this) {
			for (TradeInfoResult2Listener param : this.newOrderCheckListeners) {
				param.onTradeInfoResult(this.config, param1);
			}
		}
	}

	protected void notifyModifyOrderCheck(TradeInformation param1) {
		synchronized (this) {
			for (TradeInfoResultListener param : this.modifyOrderCheckListeners) {
				param.onResult(this.config, param1);
			}
		}
	}

	protected void notifyCancelOrderCheck(TradeInformation param1) {
		synchronized (this) {
			for (TradeInfoListener param : this.cancelOrderCheckListeners) {
				param.onResult(this.config, param1);
			}
		}
	}

	protected void notifyLoginSuccess() {
		synchronized (this) {
			for (KeyCallback param1 : this.loginListeners) {
				param1.onKey(this.config);
			}
		}
	}

	protected void notifyLogout() {
		synchronized (this) {
			for (KeyAckListener param1 : this.logoutListeners) {
				param1.onKeyAck(this.config);
			}
		}
	}

	protected void notifyDetailSection(DetailSection param1) {
		synchronized (this) {
			for (GResultListener param : this.infoListeners) {
				param.onResult(param1);
			}
		}
	}

	protected void notifyDetailSectionChanged(DetailSection param1) {
		synchronized (this) {
			for (GListener param : this.indexListeners) {
				param.onResult(param1);
			}
		}
	}

	protected void notifyChargeSection(ChargeSection param1) {
		synchronized (this) {
			for (NListener param : this.announcementListeners) {
				param.onResult(param1);
			}
		}
	}

	protected void notifyItemSection(ItemSection param1) {
		synchronized (this) {
			for (DListener param : this.depthListeners) {
				param.onResult(param1);
			}
		}
	}

	protected void notifyEntrySection(EntrySection param1) {
		synchronized (this) {
			for (IListener param : this.chartListeners) {
				param.onResult(param1);
			}
		}
	}

	protected void notifySummarySection(SummarySection param1) {
		synchronized (this) {
			for (LListener param : this.newsListeners) {
				param.onResult(param1);
			}
		}
	}

	protected void notifyVerificationChanged(VerificationInfo param1) {
		synchronized (this) {
			for (TListener param : this.statusListeners) {
				param.onResult(param1);
			}
		}
	}

	protected void notifyIpoApplicationBatch(IPOApplicationBatch param1) {
		synchronized (this) {
			for (IpoRecordListener param : this.ipoListeners) {
				param.onResult(param1);
			}
		}
	}

	protected void notifyIpoIssueBatch(IPOIssueBatch param1) {
		synchronized (this) {
			for (IpoListener param : this.ipoBatchListeners) {
				param.onResult(param1);
			}
		}
	}

	/**
	 * Passes only the payload; unlike most notify methods, config is not sent to these listeners.
	 */
	protected void notifyDeviceRemoved(BoundDevice param1) {
		synchronized (this) {
			for (EListener param : this.dataListeners) {
				param.onDeviceRemoved(param1);
			}
		}
	}

	/**
	 * Uses the same set as notifyDeviceRemoved, so each EListener receives both results and resets.
	 */
	protected void notifyDataReset() {
		synchronized (this) {
			for (EListener param : this.dataListeners) {
				param.onRequestFailed();
			}
		}
	}

	protected void notifyRecordList(RecordList param1) {
		synchronized (this) {
			for (FListener param : this.fundListeners) {
				param.onDevicesLoaded(param1);
			}
		}
	}

	// Reformats a date from the broker's format to yyyyMMddHHmmss; unparsable input is returned as is.
	protected String formatDate(String s) {
		try {
			// DateFormat.parse may stop before the end of s. Text after a parsable prefix is then
			// dropped instead of triggering the fallback below.
			synchronized (timestampFormat) {
				return timestampFormat.format(dateFormat.parse(s));
			}
		} catch (ParseException e) {
			return s;
		}
	}
	
	protected abstract String localizeError(ErrorCode errorCode, String value, String errorMessage);

	public abstract void cancelOrder(String orderId, String price, String quantity);
	
	public abstract void modifyOrder(String orderId, String account, String instrument, String position, String quantity);
	
	public abstract void requestHistory(Date startTime, Date endTime);

	@Deprecated
	public abstract void placeLegacyOrder(boolean side, Market market, String status, String orderId, String time, OrderType orderType, String position, String quantity);
	
	public abstract void placeLegacyOrder(boolean side, Market market, String status, String orderId, String time, OrderType orderType, String position, String quantity, String remark);
	
	public abstract void setSessionToken(String command);

	public abstract void cancelOrder(String orderId);
	
	public abstract void logIn();
	
	public abstract void logOut();

	public abstract void refreshAll();

	public abstract void requestData();

	public abstract void clearCache();

	protected abstract void initTfaAuthMaps();

	public abstract void startSession();

	public abstract void stopSession();

	protected void notifyTrades(ExecutedTradeStore trades) {
		notifyExecutedTrades(trades);
	}

	protected void notifyTwoFactor(TFAAuthInformation info) {
		notifyTfaAuth(info);
	}

	protected void notifyIpo(com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOIssueBatch batch) {
		notifyIpoIssueBatch(batch);
	}

	protected void notifyIpoApplications(com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOApplicationBatch batch) {
		notifyIpoApplicationBatch(batch);
	}

	protected void notifyVerification(VerificationInfo info) {
		notifyVerificationInfo(info);
	}

	protected void notifyWithdrawal(com.evvevik.magictrader.cn.common.trade.dao.general.DetailSection section) {
		notifyDetailSection(section);
	}

	protected void notifyDeposit(com.evvevik.magictrader.cn.common.trade.dao.general.DetailSection section) {
		notifyDetailSectionChanged(section);
	}

	protected void notifyEntries(com.evvevik.magictrader.cn.common.trade.dao.general.EntrySection section) {
		notifyEntrySection(section);
	}

	protected void notifyCharges(com.evvevik.magictrader.cn.common.trade.dao.general.ChargeSection section) {
		notifyChargeSection(section);
	}

	protected void notifyAccountInfo(com.evvevik.magictrader.cn.common.trade.dao.general.SummarySection section) {
		notifySummarySection(section);
	}

	protected void notifyItems(com.evvevik.magictrader.cn.common.trade.dao.general.ItemSection section) {
		notifyItemSection(section);
	}

	protected void notifyOrderRecords(OrderRecordStore store) {
		notifyOrderRecordStore(store);
	}

	protected void notifyPortfolio(TradeDataSet portfolio) {
		notifyTradeDataSet(portfolio);
	}

	protected void notifyPortfolioUpdate(TradeDataSet portfolio) {
		notifyTradeDataSetChanged(portfolio);
	}

	protected void notifyCurrencies(CurrencyTable table) {
		notifyCurrencyTable(table);
	}

	protected void notifyOrderRefresh() {
		notifyPortfolioInit();
	}

	protected void notifyPasswordChanged() {
		notifyTimeout();
	}

	protected void notifyMarketChanged() {
		notifySessionSignal();
	}

	protected void onConnectionResult(boolean success, String message) {
		notifyError(success, message);
	}

	protected void notifyOrderReply(TradeInformation info) {
		notifyNewOrderReply(info);
	}

	protected void notifyOrderInfo(TradeInformation info) {
		notifyModifyOrderReply(info);
	}

	protected void notifyOrderStatus(TradeInformation info) {
		notifyCancelOrderReply(info);
	}

	protected void notifyOrderNew(TradeInformation info) {
		notifyNewOrderCheck(info);
	}

	protected void notifyOrderChanged(TradeInformation info) {
		notifyModifyOrderCheck(info);
	}

	protected void notifyOrderCancelled(TradeInformation info) {
		notifyCancelOrderCheck(info);
	}

	protected void notifyListing(TradeSet set) {
		notifyTradeSet(set);
	}

	protected void notifyQuery(GroupedSet set) {
		notifyGroupedSet(set);
	}
}
