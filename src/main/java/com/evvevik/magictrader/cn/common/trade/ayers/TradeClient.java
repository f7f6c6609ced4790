/*
 * Base for broker trade clients that keeps two-way lookup tables between the app's enums and
 * broker code strings, a little account and session state, and one listener set per kind of
 * result. A subclass fills the tables in the init hooks, sends requests through the abstract
 * methods, and reports replies by calling the protected notify methods. Each notify method runs
 * every listener of one set while holding this instance's lock. The constructor creates every
 * listener set, then calls initSubscriptions, then the table hooks in a fixed order. A few notify
 * methods also write app-wide state in AppState or AppSettings before listeners run, and the short
 * methods at the end forward to notify methods under second names.
 */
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

public abstract class TradeClient {
	/**
	 * Static, so one formatter serves all instances; SimpleDateFormat keeps mutable state between
	 * calls, which is why formatDate locks on it. Output is 14 digits: four for the year, then two
	 * each for month, day, hour, minute and second, with the hour in 24-hour form.
	 */
	protected static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	/**
	 * Passed as the first argument to most listener callbacks, so a listener registered on several
	 * clients can tell which broker a result came from.
	 */
	protected final BrokerType config;
	/**
	 * The broker's own date layout; formatDate parses with it and rewrites the result into
	 * timestampFormat's layout. It is set once per instance by the constructor argument.
	 */
	protected final SimpleDateFormat dateFormat;
	/**
	 * Enum-to-string tables, each empty until the subclass init hooks fill it during construction.
	 * A get for an enum value the subclass did not put returns null.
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
	/**
	 * String-to-enum tables, the reverse of the ones above; keeping each pair consistent is left
	 * to the subclass hooks. A lookup for an unknown string returns null, and
	 * setSelectedFieldNames passes that null straight into selectedFields.
	 */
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
	/**
	 * String-to-string table, reachable under a second name as languageCodes.
	 */
	protected HashMap<String, String> valuesByName = new HashMap<String, String>();
	/**
	 * The same two-factor tables as fieldNamesByOrderKeyW and orderKeysByName, under the names
	 * the broker clients use.
	 */
	protected HashMap<VerificationType, String> verificationCodes = fieldNamesByOrderKeyW;
	/**
	 * Each alias field holds a reference to the same HashMap object, taken when the field
	 * initializers run, so a put through any of the names is seen through all of them. Assigning a
	 * new map to fieldNamesByOrderKeyW or orderKeysByName later would leave these aliases pointing
	 * at the old one.
	 */
	protected HashMap<String, VerificationType> verificationTypes = orderKeysByName;
	protected HashMap<VerificationType, String> verificationTypeCodes = fieldNamesByOrderKeyW;
	/**
	 * The order type and order status tables under the names the broker clients use.
	 */
	protected HashMap<OrderType, String> orderTypeCodes = fieldNamesByFieldKeyI;
	/**
	 * Order type codes and order type names resolve to one pair of maps (orderTypeNames and
	 * orderTypesByName below are the same objects), and order statuses likewise, so a string put
	 * as a code is also what a lookup by name finds.
	 */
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
	/**
	 * marketNames and marketCodes are one map, and marketsByName and marketByCode are both
	 * fieldKeysByName, the map setSelectedFieldNames reads.
	 */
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
	/**
	 * These are the same objects as the tables above; for example orderStatusByCode,
	 * orderStatusesByCode and orderStatusesByName all refer to fieldKeysByNameH.
	 */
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
	/**
	 * Replaced with an empty list in the constructor; setSelectedFieldNames clears and refills it,
	 * keeping the order of the names given and a null for each name with no entry.
	 */
	protected ArrayList<Market> selectedFields = null;
	/**
	 * Also replaced with an empty map in the constructor; setFieldIndexes rewrites it and
	 * getFieldIndexes hands out the map itself.
	 */
	protected HashMap<Market, ArrayList<OrderType>> fieldIndexesByField = null;
	/**
	 * Not assigned anywhere in this class, so these stay null unless a subclass sets them.
	 */
	protected HashMap<Market, ArrayList<TriggerType>> fieldIndexesByFieldG = null;
	protected HashMap<Market, ArrayList<TimeInForce>> fieldIndexesByFieldJ = null;
	/**
	 * Held by reference as given to setRecordList; getRecordList returns the same list, with no
	 * copy either way.
	 */
	protected ArrayList<TradeOptions> recordList = null;
	protected ArrayList<String> nameList = null;
	/**
	 * Set by onAccount and returned by getCurrentRecord; null until the first onAccount call.
	 */
	protected TradeOptions currentRecord = null;
	/**
	 * Three separate fields with separate getters; no method in this class copies one into
	 * another.
	 */
	protected String accountCode = null;
	protected String accountId = null;
	protected String clientId = null;
	/**
	 * Written by notifySessionState when a connected state arrives.
	 */
	protected String lastTradeDate = null;
	/**
	 * Private, so subclasses reach listeners only through the notify methods. Each set is built in
	 * the constructor on a ConcurrentHashMap, so listeners may be added or removed on another
	 * thread while a notify loop iterates without a ConcurrentModificationException; the running
	 * loop may or may not see such a change. A listener added twice is held once, and adding null
	 * throws NullPointerException because ConcurrentHashMap rejects null keys.
	 */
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
	 * config and dateFormat are assigned first so the init hooks called at the end of this
	 * constructor can already read them.
	 */
	protected TradeClient(BrokerType config, SimpleDateFormat dateFormat) {
		this.config = config;
		this.dateFormat = dateFormat;
		// These overwrite the null field initializers of this class, which have already run by the
		// time the constructor body starts.
		selectedFields = new ArrayList<Market>();
		fieldIndexesByField = new HashMap<Market, ArrayList<OrderType>>();
		// Every listener set must exist before initSubscriptions below, because an override may
		// register listeners there.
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
		// initSubscriptions and initLookupTables run inside this constructor, so subclass overrides
		// execute before the subclass's own field initializers and constructor body. An override
		// sees the subclass's fields at their defaults (null, 0, false). The listener sets above
		// already exist, so an override may register listeners.
		this.initSubscriptions();
		// The lookup tables are filled only after initSubscriptions returns, so code running in
		// initSubscriptions finds every code table still empty.
		this.initLookupTables();
	}

	/**
	 * The hooks run in this fixed order, so a hook may read tables filled by an earlier one; for
	 * example initMarketMaps runs after initFieldNames and initFieldKeys. Because many fields
	 * alias the same maps, a later hook that puts a key already present replaces the earlier
	 * value.
	 */
	private void initLookupTables() {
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

	/**
	 * Called once from the constructor before the lookup tables are filled; being public, it can
	 * also be called again from outside, with removeSubscriptions as its counterpart.
	 */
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


	public abstract void cancelTfa();

	public abstract void requestBoundDevices();

	public abstract void onInit(Context context);

	public abstract void changePassword(Context context, String field2, String field3);

	public abstract void login(Context context, String field2, String field3, String field4, String field5);

	public abstract void onMarketSelected(Market market);

	public abstract void onRemoveDevice(BoundDevice device, String value);

	public abstract void onBoundDeviceUpdate(RecordList devices, String value2);

	public abstract void requestTfaVerification(VerificationType verificationType, String value, String field3);
	
	/**
	 * Stores the given object by reference; a subclass override that still wants getCurrentRecord
	 * to return it has to call this version.
	 */
	public void onAccount(TradeOptions account) {
		this.currentRecord = account;
	}
	
	public abstract void subscribe(String instrumentCode, Market market);
	
	public abstract void cancelOrderFromRecord(String instrumentCode, String priceType, String quantity);
	
	/**
	 * A separate four-string overload, distinct from the Context-taking login above; both are left
	 * to the subclass.
	 */
	@Deprecated
	public abstract void login(String instrumentCode, String priceType, String price, String quantity);

	public abstract void checkModifyOrder(String instrumentCode, String priceType, String price, String quantity, String timeType);

	/**
	 * Clears the whole map first, so after each call it holds exactly one entry, keyed by
	 * marketCode. Each int becomes an OrderType through OrderType.fromCode, in array order:
	 * columnIndexes {1, 3} gives marketCode -> [fromCode(1), fromCode(3)]. An empty array stores
	 * an empty list, and a null array throws NullPointerException after the map has already been
	 * cleared.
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
	 * Each name is looked up in fieldKeysByName, the same map as marketsByName. Given ["A", "B"]
	 * where only "A" has an entry, the list becomes [market for "A", null]. Duplicates are kept,
	 * and the previous contents are discarded first.
	 */
	public void setSelectedFieldNames(ArrayList<String> selectedMarketNames) {
		this.selectedFields.clear();
		for (String name : selectedMarketNames) {
			this.selectedFields.add(this.fieldKeysByName.get(name));
		}
	}

	public abstract void updateMarketStatus(HashMap<Market, int[]> atsList, boolean clear);
	
	/**
	 * The second overload adds a trailing remark. Its parameter types line up position by position
	 * with this one although the names differ, so match arguments by position.
	 */
	public abstract void checkNewOrder(boolean orderSide, Market marketCode, String orderType, String instrumentCode, String priceType, OrderType orderPrice, String quantity, String timeType);

	public abstract void checkNewOrder(boolean orderSide, Market marketCode, String orderType, String instrumentCode, String timeType, OrderType priceType, String price, String quantity, String remark);

	/**
	 * Returns the list given to setFieldNames itself, or null before that call.
	 */
	public ArrayList<String> getFieldNames() {
		return this.nameList;
	}

	public void setFieldNames(ArrayList<String> columnNames) {
		this.nameList = columnNames;
	}

	public ArrayList<TradeOptions> getRecordList() {
		return this.recordList;
	}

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
	 * The live map, not a copy: a caller's changes show up in this client, and the next
	 * setFieldIndexes clears what the caller holds.
	 */
	public HashMap<Market, ArrayList<OrderType>> getFieldIndexes() {
		return this.fieldIndexesByField;
	}

	public String getAccountCode() {
		return this.accountCode;
	}

	@Deprecated
	public void setAccountCode(String accountCode) {
		// Writes accountCode, which getAccountCode returns. clientId and getClientId are not
		// touched.
		this.accountCode = accountCode;
	}

	public String getClientId() {
		return this.clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Every add and remove pair below acts on a concurrent set: adding an already registered
	 * listener changes nothing, and removing one that was never added is a no-op. Listeners in
	 * this set receive VerificationInfo with config through notifyVerificationInfo and
	 * notifyVerification.
	 */
	public void addOrderListener(TResultListener listener) {
		this.orderListeners.add(listener);
	}

	public void removeOrderListener(TResultListener listener) {
		this.orderListeners.remove(listener);
	}

	/**
	 * ItemListeners here receive ExecutedTradeStore through notifyExecutedTrades and notifyTrades.
	 */
	public void addMessageListener(ItemListener listener) {
		this.messageListeners.add(listener);
	}

	public void removeMessageListener(ItemListener listener) {
		this.messageListeners.remove(listener);
	}

	/**
	 * These ShutdownListeners get onShutdown each time notifyRefresh runs.
	 */
	public void addRefreshListener(ShutdownListener listener) {
		this.refreshListeners.add(listener);
	}

	public void removeRefreshListener(ShutdownListener listener) {
		this.refreshListeners.remove(listener);
	}

	/**
	 * Reached by notifyError and onConnectionResult, which choose onError or onErrorMessage per
	 * call.
	 */
	public void addConnectionListener(ErrorListener listener) {
		this.connectionListeners.add(listener);
	}

	public void removeConnectionListener(ErrorListener listener) {
		this.connectionListeners.remove(listener);
	}

	/**
	 * Receives ExecutedTradeStore with config through notifyAuthExecutedTrades, a different set
	 * from messageListeners.
	 */
	public void addAuthListener(ItemResultListener fieldname) {
		this.authListeners.add(fieldname);
	}

	public void removeAuthListener(ItemResultListener listener) {
		this.authListeners.remove(listener);
	}

	/**
	 * SResultListeners here receive OrderRecordStore through notifyOrderRecordStore and
	 * notifyOrderRecords.
	 */
	public void addPasswordListener(SResultListener listener) {
		this.passwordListeners.add(listener);
	}

	public void removePasswordListener(SResultListener listener) {
		this.passwordListeners.remove(listener);
	}

	/**
	 * initialize() is called from the public notifyPortfolioInit and from notifyOrderRefresh.
	 */
	public void addPortfolioListener(InitListener listener) {
		this.portfolioListeners.add(listener);
	}

	public void removePortfolioListener(InitListener listener) {
		this.portfolioListeners.remove(listener);
	}

	/**
	 * refresh() is called from the public notifyQuoteRefresh.
	 */
	public void addQuoteListener(RefreshListener listener) {
		this.quoteListeners.add(listener);
	}

	public void removeQuoteListener(RefreshListener listener) {
		this.quoteListeners.remove(listener);
	}

	/**
	 * Receives TradeSet with config through notifyTradeSet and notifyListing.
	 */
	public void addBalanceListener(HResultListener listener) {
		this.balanceListeners.add(listener);
	}

	public void removeBalanceListener(HResultListener listener) {
		this.balanceListeners.remove(listener);
	}

	/**
	 * Receives TradeDataSet through notifyTradeDataSet and notifyPortfolio.
	 */
	public void addOrderStatusListener(GeneralResultListener listener) {
		this.orderStatusListeners.add(listener);
	}

	public void removeOrderStatusListener(GeneralResultListener listener) {
		this.orderStatusListeners.remove(listener);
	}

	/**
	 * Same TradeDataSet type, but through notifyTradeDataSetChanged and notifyPortfolioUpdate,
	 * arriving as onTradeDataReceived; a listener that wants both kinds must register in both
	 * sets.
	 */
	public void addCancelListener(ActionResultListener listener) {
		this.cancelListeners.add(listener);
	}


	public void removeCancelListener(ActionResultListener listener) {
		this.cancelListeners.remove(listener);
	}

	/**
	 * Receives GroupedSet through notifyGroupedSet and notifyQuery.
	 */
	public void addQListener(QListener listener) {
		this.qListeners.add(listener);
	}

	public void removeQListener(QListener listener) {
		this.qListeners.remove(listener);
	}

	/**
	 * onKeyAck with config comes from notifyLogout.
	 */
	public void addLogoutListener(KeyAckListener listener) {
		this.logoutListeners.add(listener);
	}

	public void removeLogoutListener(KeyAckListener listener) {
		this.logoutListeners.remove(listener);
	}

	/**
	 * The check and reply listeners below are six distinct sets, a check set and a reply set for
	 * each of new, modify and cancel; each notify method reaches only its own set.
	 */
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

	/**
	 * Receives SessionState after notifySessionState has written the shared connection state.
	 */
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

	/**
	 * Receives OrderRecord through notifyOrderRecord.
	 */
	public void addRecordListener(OrderRecordListener listener) {
		this.recordListeners.add(listener);
	}

	public void removeRecordListener(OrderRecordListener listener) {
		this.recordListeners.remove(listener);
	}

	/**
	 * Receives TFAAuthInformation through notifyTfaAuth and notifyTwoFactor, after the AppSettings
	 * flags are set.
	 */
	public void addTfaListener(TfaAuthListener listener) {
		this.tfaListeners.add(listener);
	}

	public void removeTfaListener(TfaAuthListener listener) {
		this.tfaListeners.remove(listener);
	}

	/**
	 * notifyChange() comes from both notifyTimeout and notifyPasswordChanged with no argument, so
	 * a listener cannot tell which one fired.
	 */
	public void addTimeoutListener(NotifyListener listener) {
		this.timeoutListeners.add(listener);
	}

	public void removeTimeoutListener(NotifyListener listener) {
		this.timeoutListeners.remove(listener);
	}

	/**
	 * start() comes from notifySessionSignal and notifyMarketChanged.
	 */
	public void addSessionListener(SignalListener listener) {
		this.sessionListeners.add(listener);
	}

	public void removeSessionListener(SignalListener listener) {
		this.sessionListeners.remove(listener);
	}

	/**
	 * onDevicesLoaded with a RecordList comes from notifyRecordList.
	 */
	public void addFundListener(FListener listener) {
		this.fundListeners.add(listener);
	}

	public void removeFundListener(FListener listener) {
		this.fundListeners.remove(listener);
	}

	/**
	 * One EListener set serves both onDeviceRemoved and onRequestFailed.
	 */
	public void addDataListener(EListener listener) {
		this.dataListeners.add(listener);
	}

	public void removeDataListener(EListener listener) {
		this.dataListeners.remove(listener);
	}

	/**
	 * Receives CurrencyTable through notifyCurrencyTable and notifyCurrencies.
	 */
	public void addMarketListener(OListener listener) {
		this.marketListeners.add(listener);
	}

	public void removeMarketListener(OListener listener) {
		this.marketListeners.remove(listener);
	}

	/**
	 * Receives VerificationInfo through notifyVerificationChanged; this set is separate from
	 * orderListeners, which get VerificationInfo from notifyVerificationInfo.
	 */
	public void addStatusListener(TListener listener) {
		this.statusListeners.add(listener);
	}

	public void removeStatusListener(TListener listener) {
		this.statusListeners.remove(listener);
	}

	/**
	 * Every notify method below locks this instance for its whole loop, so two notifications never
	 * interleave, and a listener that blocks delays every other notify on this client. A listener
	 * may call another notify on the same thread because the lock is reentrant. An exception
	 * thrown by one listener ends the loop and skips the rest.
	 */
	protected void notifyVerificationInfo(VerificationInfo verificationInfo) {
		synchronized (this) {
			for (TResultListener listener : this.orderListeners) {
				listener.onResult(this.config, verificationInfo);
			}
		}
	}

	/**
	 * Delivers to messageListeners, not authListeners; notifyAuthExecutedTrades covers that set.
	 */
	protected void notifyExecutedTrades(ExecutedTradeStore store) {
		synchronized (this) {
			for (ItemListener listener : this.messageListeners) {
				listener.onResult(store);
			}
		}
	}

	/**
	 * Carries no payload; each listener only learns that a refresh happened.
	 */
	protected void notifyRefresh() {
		synchronized (this) {
			for (ShutdownListener listener: this.refreshListeners) {
				listener.onShutdown();
			}
		}
	}

	/**
	 * When success is true, each listener gets onError and message is ignored. Otherwise
	 * onErrorMessage receives message.
	 */
	protected void notifyError(boolean success, String message) {
		synchronized (this) {
			for (ErrorListener listener : this.connectionListeners) {
				if (success)
					listener.onError(this.config);
				else
					listener.onErrorMessage(this.config, message);
			}
		}
	}

	protected void notifyAuthExecutedTrades(ExecutedTradeStore store) {
		synchronized (this) {
			for (ItemResultListener listener : this.authListeners) {
				listener.onResult(this.config, store);
			}
		}
	}

	protected void notifyOrderRecord(OrderRecord record) {
		synchronized (this) {
			for (OrderRecordListener listener : this.recordListeners) {
				listener.onResult(record);
			}
		}
	}

	/**
	 * reportListeners receive the cache together with config.
	 */
	protected void notifyOrderCache(OrderCache cache) {
		synchronized (this) {
			for (DaoResultListener listener : this.reportListeners) {
				listener.onResult(this.config, cache);
			}
		}
	}

	/**
	 * Both flags are set before any listener runs and always take opposite values: type NONE gives
	 * flagR true and flagZ false, and any other type gives flagR false and flagZ true. A null
	 * authInfo throws before either flag is set.
	 */
	protected void notifyTfaAuth(TFAAuthInformation authInfo) {
		synchronized (this) {
			AppSettings.getInstance().setFlagR(authInfo.getAuthType() == VerificationType.NONE);
			AppSettings.getInstance().setFlagZ(authInfo.getAuthType() != VerificationType.NONE);
			for (TfaAuthListener listener : this.tfaListeners){
				listener.onResult(authInfo);
			}
		}
	}

	protected void notifyTimeout() {
		synchronized (this) {
			for (NotifyListener listener : this.timeoutListeners) {
				listener.notifyChange();
			}
		}
	}

	/**
	 * Each listener's start() is called while the lock is held, so it runs before any other notify
	 * on this client.
	 */
	protected void notifySessionSignal() {
		synchronized (this) {
			for (SignalListener listener : this.sessionListeners) {
				listener.start();
			}
		}
	}

	protected void notifyCurrencyTable(CurrencyTable currencyTable) {
		synchronized (this) {
			for (OListener listener : this.marketListeners) {
				listener.onResult(config, currencyTable);
			}
		}
	}

	/**
	 * Delivers to passwordListeners with config.
	 */
	protected void notifyOrderRecordStore(OrderRecordStore store) {
		synchronized (this) {
			for (SResultListener listener : this.passwordListeners) {
				listener.onResult(this.config, store);
			}
		}
	}

	/**
	 * Public, unlike most notify methods, so code outside subclasses can make portfolio listeners
	 * reinitialize; notifyOrderRefresh forwards here too.
	 */
	public void notifyPortfolioInit() {
		synchronized (this) {
			for (InitListener listener : this.portfolioListeners) {
				listener.initialize();
			}
		}
	}

	/**
	 * Also public; only quote listeners are called.
	 */
	public void notifyQuoteRefresh() {
		synchronized (this) {
			for (RefreshListener listener : this.quoteListeners) {
				listener.refresh();
			}
		}
	}

	protected void notifyTradeSet(TradeSet set) {
		synchronized (this) {
			for (HResultListener listener : this.balanceListeners) {
				listener.onResult(this.config, set);
			}
		}
	}

	protected void notifyGroupedSet(GroupedSet set) {
		synchronized (this) {
			for (QListener listener : this.qListeners) {
				listener.onResult(this.config, set);
			}
		}
	}

	protected void notifyTradeDataSet(TradeDataSet dataSet) {
		synchronized (this) {
			for (GeneralResultListener listener : this.orderStatusListeners) {
				listener.onResult(this.config, dataSet);
			}
		}
	}

	/**
	 * Delivers to cancelListeners as onTradeDataReceived, while notifyTradeDataSet sends the same
	 * type to orderStatusListeners.
	 */
	protected void notifyTradeDataSetChanged(TradeDataSet dataSet) {
		synchronized (this) {
			for (ActionResultListener listener : this.cancelListeners) {
				listener.onTradeDataReceived(this.config, dataSet);
			}
		}
	}

	protected void notifySessionState(SessionState state) {
		synchronized (this) {
			// Shared state is written before listeners run, so they see it already updated.
			// lastTradeDate takes getLoginInfo() only for a connected state; a disconnected state
			// keeps the previous value.
			AppState.getInstance().setConnected(state.isConnected());
			// flagR is also written by notifyTfaAuth; whichever of the two runs last decides its
			// value.
			AppSettings.getInstance().setFlagR(state.isConnected());
			if (state.isConnected())
				this.lastTradeDate = state.getLoginInfo();
			for (RecordResultListener listener : this.accountListeners) {
                listener.onResult(this.config, state);
            }
		}
	}

	/**
	 * The three reply methods below each call onCancel on their own set with config and the
	 * TradeInformation.
	 */
	protected void notifyNewOrderReply(TradeInformation info) {
		synchronized (this) {
			for (TradeInfoCancel2Listener listener : this.newOrderReplyListeners) {
				listener.onCancel(this.config, info);
			}
		}
	}

	protected void notifyModifyOrderReply(TradeInformation info) {
		synchronized (this) {
			for (TradeInfoCancelListener listener : this.modifyOrderReplyListeners) {
				listener.onCancel(this.config, info);
			}
		}
	}

	protected void notifyCancelOrderReply(TradeInformation info) {
		synchronized (this) {
			for (TradeInfoRemovalListener listener : this.cancelOrderReplyListeners) {
				listener.onCancel(this.config, info);
			}
		}
	}

	/**
	 * The three check methods below each reach only the check set for new, modify or cancel
	 * respectively.
	 */
	protected void notifyNewOrderCheck(TradeInformation info) {
		synchronized (this) {
			for (TradeInfoResult2Listener listener : this.newOrderCheckListeners) {
				listener.onTradeInfoResult(this.config, info);
			}
		}
	}

	protected void notifyModifyOrderCheck(TradeInformation info) {
		synchronized (this) {
			for (TradeInfoResultListener listener : this.modifyOrderCheckListeners) {
				listener.onResult(this.config, info);
			}
		}
	}

	protected void notifyCancelOrderCheck(TradeInformation info) {
		synchronized (this) {
			for (TradeInfoListener listener : this.cancelOrderCheckListeners) {
				listener.onResult(this.config, info);
			}
		}
	}

	/**
	 * loginListeners receive onKey with config.
	 */
	protected void notifyLoginSuccess() {
		synchronized (this) {
			for (KeyCallback listener : this.loginListeners) {
				listener.onKey(this.config);
			}
		}
	}

	protected void notifyLogout() {
		synchronized (this) {
			for (KeyAckListener listener : this.logoutListeners) {
				listener.onKeyAck(this.config);
			}
		}
	}

	/**
	 * DetailSection goes to infoListeners here and to indexListeners in
	 * notifyDetailSectionChanged; notifyWithdrawal and notifyDeposit pick one each.
	 */
	protected void notifyDetailSection(DetailSection section) {
		synchronized (this) {
			for (GResultListener listener : this.infoListeners) {
				listener.onResult(section);
			}
		}
	}

	protected void notifyDetailSectionChanged(DetailSection section) {
		synchronized (this) {
			for (GListener listener : this.indexListeners) {
				listener.onResult(section);
			}
		}
	}

	/**
	 * ChargeSection goes to announcementListeners.
	 */
	protected void notifyChargeSection(ChargeSection section) {
		synchronized (this) {
			for (NListener listener : this.announcementListeners) {
				listener.onResult(section);
			}
		}
	}

	/**
	 * ItemSection goes to depthListeners.
	 */
	protected void notifyItemSection(ItemSection section) {
		synchronized (this) {
			for (DListener listener : this.depthListeners) {
				listener.onResult(section);
			}
		}
	}

	/**
	 * EntrySection goes to chartListeners.
	 */
	protected void notifyEntrySection(EntrySection section) {
		synchronized (this) {
			for (IListener listener : this.chartListeners) {
				listener.onResult(section);
			}
		}
	}

	/**
	 * SummarySection goes to newsListeners.
	 */
	protected void notifySummarySection(SummarySection section) {
		synchronized (this) {
			for (LListener listener : this.newsListeners) {
				listener.onResult(section);
			}
		}
	}

	protected void notifyVerificationChanged(VerificationInfo verificationInfo) {
		synchronized (this) {
			for (TListener listener : this.statusListeners) {
				listener.onResult(verificationInfo);
			}
		}
	}

	/**
	 * Application batches go to ipoListeners, while issue batches go to ipoBatchListeners in
	 * notifyIpoIssueBatch.
	 */
	protected void notifyIpoApplicationBatch(IPOApplicationBatch batch) {
		synchronized (this) {
			for (IpoRecordListener listener : this.ipoListeners) {
				listener.onResult(batch);
			}
		}
	}

	protected void notifyIpoIssueBatch(IPOIssueBatch batch) {
		synchronized (this) {
			for (IpoListener listener : this.ipoBatchListeners) {
				listener.onResult(batch);
			}
		}
	}

	/**
	 * Calls onDeviceRemoved with the device on the same set that notifyDataReset uses.
	 */
	protected void notifyDeviceRemoved(BoundDevice device) {
		synchronized (this) {
			for (EListener listener : this.dataListeners) {
				listener.onDeviceRemoved(device);
			}
		}
	}

	/**
	 * Uses the same set as notifyDeviceRemoved, so each EListener receives both results and resets.
	 */
	protected void notifyDataReset() {
		synchronized (this) {
			for (EListener listener : this.dataListeners) {
				listener.onRequestFailed();
			}
		}
	}

	/**
	 * Delivers to fundListeners as onDevicesLoaded.
	 */
	protected void notifyRecordList(RecordList devices) {
		synchronized (this) {
			for (FListener listener : this.fundListeners) {
				listener.onDevicesLoaded(devices);
			}
		}
	}

	// Reformats a date from the broker's format to yyyyMMddHHmmss; unparsable input is returned as is.
	protected String formatDate(String s) {
		try {
			// The lock is the shared static formatter, and parse runs inside the same block, so
			// formatDate calls from all instances run one at a time. DateFormat.parse reads from
			// the start of s and may stop before its end, so trailing characters after a valid
			// date are dropped rather than causing the unchanged return. A date-only broker layout
			// yields a result ending in 000000.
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

	/**
	 * The other overload below adds a trailing remark; both are left to the subclass.
	 */
	@Deprecated
	public abstract void placeNewOrder(boolean side, Market market, String status, String orderId, String time, OrderType orderType, String position, String quantity);
	
	public abstract void placeNewOrder(boolean side, Market market, String status, String orderId, String time, OrderType orderType, String position, String quantity, String remark);
	
	public abstract void setLanguage(String languageKey);

	public abstract void cancelOrder(String orderId);
	
	public abstract void logIn();
	
	public abstract void requestPositions();

	public abstract void requestAccountSummary();

	public abstract void requestData();

	public abstract void clearCache();

	protected abstract void initTfaAuthMaps();

	public abstract void logout();

	public abstract void disconnect();

	/**
	 * From here on each method forwards to one notify method and adds nothing, so its locking, its
	 * target set and any shared state it writes are those of the target.
	 */
	protected void notifyTrades(ExecutedTradeStore trades) {
		notifyExecutedTrades(trades);
	}

	/**
	 * Goes through notifyTfaAuth, so it also sets the AppSettings flags before listeners run.
	 */
	protected void notifyTwoFactor(TFAAuthInformation info) {
		notifyTfaAuth(info);
	}

	/**
	 * Issue batches reach ipoBatchListeners.
	 */
	protected void notifyIpo(com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOIssueBatch batch) {
		notifyIpoIssueBatch(batch);
	}

	/**
	 * Application batches reach ipoListeners.
	 */
	protected void notifyIpoApplications(com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOApplicationBatch batch) {
		notifyIpoApplicationBatch(batch);
	}

	protected void notifyVerification(VerificationInfo info) {
		notifyVerificationInfo(info);
	}

	/**
	 * Withdrawal and deposit reach different sets: infoListeners through notifyDetailSection here,
	 * indexListeners through notifyDetailSectionChanged in notifyDeposit.
	 */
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

	/**
	 * Reaches passwordListeners.
	 */
	protected void notifyOrderRecords(OrderRecordStore store) {
		notifyOrderRecordStore(store);
	}

	/**
	 * Portfolio goes to orderStatusListeners; notifyPortfolioUpdate sends the same type to
	 * cancelListeners.
	 */
	protected void notifyPortfolio(TradeDataSet portfolio) {
		notifyTradeDataSet(portfolio);
	}

	protected void notifyPortfolioUpdate(TradeDataSet portfolio) {
		notifyTradeDataSetChanged(portfolio);
	}

	protected void notifyCurrencies(CurrencyTable table) {
		notifyCurrencyTable(table);
	}

	/**
	 * Same effect as calling the public notifyPortfolioInit.
	 */
	protected void notifyOrderRefresh() {
		notifyPortfolioInit();
	}

	/**
	 * Reaches timeoutListeners, the set notifyTimeout also uses.
	 */
	protected void notifyPasswordChanged() {
		notifyTimeout();
	}

	/**
	 * Reaches sessionListeners through start().
	 */
	protected void notifyMarketChanged() {
		notifySessionSignal();
	}

	/**
	 * Keeps notifyError's rule: success true calls onError, false passes message to
	 * onErrorMessage.
	 */
	protected void onConnectionResult(boolean success, String message) {
		notifyError(success, message);
	}

	/**
	 * notifyOrderReply, notifyOrderInfo and notifyOrderStatus reach the new, modify and cancel
	 * reply sets in that order.
	 */
	protected void notifyOrderReply(TradeInformation info) {
		notifyNewOrderReply(info);
	}

	protected void notifyOrderInfo(TradeInformation info) {
		notifyModifyOrderReply(info);
	}

	protected void notifyOrderStatus(TradeInformation info) {
		notifyCancelOrderReply(info);
	}

	/**
	 * notifyOrderNew, notifyOrderChanged and notifyOrderCancelled reach the new, modify and cancel
	 * check sets in that order.
	 */
	protected void notifyOrderNew(TradeInformation info) {
		notifyNewOrderCheck(info);
	}

	protected void notifyOrderChanged(TradeInformation info) {
		notifyModifyOrderCheck(info);
	}

	protected void notifyOrderCancelled(TradeInformation info) {
		notifyCancelOrderCheck(info);
	}

	/**
	 * TradeSet goes to balanceListeners.
	 */
	protected void notifyListing(TradeSet set) {
		notifyTradeSet(set);
	}

	/**
	 * GroupedSet goes to qListeners.
	 */
	protected void notifyQuery(GroupedSet set) {
		notifyGroupedSet(set);
	}
}
