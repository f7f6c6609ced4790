/*
 * Routes trading calls from the app to one of four per-broker gateway objects, chosen by a
 * BrokerType argument or, for logoutCurrent, by the app settings' trade region. A single eager
 * instance holds a ConcurrentHashMap that is filled once in the private constructor, and no method
 * here adds or removes entries, so each broker type keeps the same gateway for the life of the
 * process. Each public method looks up its gateway and forwards the call, often to a differently
 * named method, and returns the gateway's result unchanged. Apart from that map, the dispatcher
 * keeps no state of its own.
 */
package com.evvevik.magictrader.cn.common.trade.dispatch;

import android.content.Context;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.trade.ayers.AyersTradeManager;
import com.evvevik.magictrader.cn.common.trade.ayers.EBrokerTradeSession;
import com.evvevik.magictrader.cn.common.trade.ayers.TradeClient;
import com.evvevik.magictrader.cn.common.trade.ayers.TradeOrderManager;
import com.evvevik.magictrader.cn.common.trade.broker.BrokerTradeService;
import com.evvevik.magictrader.cn.common.trade.callback.ActionResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.DeviceQueryListener;
import com.evvevik.magictrader.cn.common.trade.callback.DeviceUpdateListener;
import com.evvevik.magictrader.cn.common.trade.callback.ErrorListener;
import com.evvevik.magictrader.cn.common.trade.callback.GeneralResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.InitListener;
import com.evvevik.magictrader.cn.common.trade.callback.ItemListener;
import com.evvevik.magictrader.cn.common.trade.callback.ItemResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.KeyAckListener;
import com.evvevik.magictrader.cn.common.trade.callback.NotifyListener;
import com.evvevik.magictrader.cn.common.trade.callback.OrderRecordListener;
import com.evvevik.magictrader.cn.common.trade.callback.HResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.QListener;
import com.evvevik.magictrader.cn.common.trade.callback.SResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.TResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.RefreshListener;
import com.evvevik.magictrader.cn.common.trade.callback.RiskAlertListener;
import com.evvevik.magictrader.cn.common.trade.callback.SettlementListener;
import com.evvevik.magictrader.cn.common.trade.callback.ShutdownListener;
import com.evvevik.magictrader.cn.common.trade.callback.SignalListener;
import com.evvevik.magictrader.cn.common.trade.callback.TfaAuthListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancel2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancelListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoRemovalListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResult2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.BoundDevice;
import com.evvevik.magictrader.cn.common.trade.dao.general.RecordList;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TradeDispatcher
{
	/**
	 * Keyed by broker type. If a type has no entry, get returns null and the forwarded call throws
	 * NullPointerException. A null key makes ConcurrentHashMap.get itself throw
	 * NullPointerException.
	 */
	private ConcurrentHashMap<BrokerType, TradeClient> gateways = new ConcurrentHashMap<>();

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and every caller
	 * shares the same gateways.
	 */
	private static final TradeDispatcher instance = new TradeDispatcher();
	
	public static final TradeDispatcher getInstance()
	{
		return instance;
	}
	
	private TradeDispatcher()
	{
		// Each gateway is constructed here, once, during class initialisation, before any init,
		// connect or login call can reach it.
		gateways.put(BrokerType.AYERS, new AyersTradeManager());
		gateways.put(BrokerType.IASIA, new TradeOrderManager());
		gateways.put(BrokerType.EBROKER,  new EBrokerTradeSession());
		gateways.put(BrokerType.BOCI, new BrokerTradeService());
	}

	/**
	 * The language goes to that one gateway only; every other broker type keeps its own.
	 */
	public void setLanguage(BrokerType brokerType,String languageKey){
		gateways.get(brokerType).setLanguage(languageKey);
	}
	public void connect(BrokerType brokerType)
    {
        // Forwards to the gateway's initSubscriptions. disconnect below undoes it with
        // removeSubscriptions, a different path from clearCache and closeSession, which call the
        // gateway's disconnect.
        gateways.get(brokerType).initSubscriptions();
	}
	
	public void disconnect(BrokerType brokerType)
	{
        gateways.get(brokerType).removeSubscriptions();
	}
	
	public void addOrderUpdateListener(BrokerType brokerType, ItemListener aListener)
	{
        // Listener methods come in add/remove pairs that forward to differently named registration
        // methods on the gateway. A listener must be removed through the matching remove method
        // with the same object, since only that method reaches the gateway's counterpart call.
        gateways.get(brokerType).addMessageListener(aListener);
	}
	
	public void removeOrderUpdateListener(BrokerType brokerType, ItemListener aListener)
	{
        gateways.get(brokerType).removeMessageListener(aListener);
	}
	
	public void addAccountStatusListener(BrokerType brokerType, ShutdownListener aListener)
	{
        // Account-status listeners go to the gateway's refresh-listener methods, not through
        // addRefreshListener below, which reaches the quote-listener methods.
        gateways.get(brokerType).addRefreshListener(aListener);
	}
	
	public void removeAccountStatusListener(BrokerType brokerType, ShutdownListener aListener)
	{
        gateways.get(brokerType).removeRefreshListener(aListener);
	}
	
	public void addErrorListener(BrokerType brokerType, ErrorListener aListener)
	{
        // Goes to the gateway's connection-listener methods; addErrorNoticeListener further down
        // is a separate path to the timeout-listener methods.
        gateways.get(brokerType).addConnectionListener(aListener);
	}
	
	public void removeErrorListener(BrokerType brokerType, ErrorListener aListener)
	{
        gateways.get(brokerType).removeConnectionListener(aListener);
	}
	
	public void addTradeNoticeListener(BrokerType brokerType, ItemResultListener aListener)
	{
        // Trade notice listeners go to the gateway's auth-listener methods.
        gateways.get(brokerType).addAuthListener(aListener);
	}
	
	public void removeTradeNoticeListener(BrokerType brokerType, ItemResultListener aListener)
	{
        gateways.get(brokerType).removeAuthListener(aListener);
	}
	
	public void addQuoteUpdateListener(BrokerType brokerType, HResultListener aListener)
	{
        // Quote update listeners go to the gateway's balance-listener methods.
        gateways.get(brokerType).addBalanceListener(aListener);
	}
	
	public void removeQuoteUpdateListener(BrokerType brokerType, HResultListener aListener)
	{
        gateways.get(brokerType).removeBalanceListener(aListener);
	}
	
	public void addOrderRejectListener(BrokerType brokerType, QListener aListener)
	{
        // Makes the same gateway call as addPositionReportListener, since both forward to
        // addQListener. A listener added through either pair reaches the same gateway method, and
        // either remove method undoes it.
        gateways.get(brokerType).addQListener(aListener);
	}
	
	public void removeOrderRejectListener(BrokerType brokerType, QListener aListener)
	{
        gateways.get(brokerType).removeQListener(aListener);
	}
	
	public void addInitListener(BrokerType brokerType, InitListener aListener)
	{
        // Init listeners go to the gateway's portfolio-listener methods.
        gateways.get(brokerType).addPortfolioListener(aListener);
	}
	
	public void removeInitListener(BrokerType brokerType, InitListener aListener)
	{
        gateways.get(brokerType).removePortfolioListener(aListener);
	}
	
	public void addRefreshListener(BrokerType brokerType, RefreshListener aListener)
	{
        gateways.get(brokerType).addQuoteListener(aListener);
	}
	
	public void removeRefreshListener(BrokerType brokerType, RefreshListener aListener)
	{
        gateways.get(brokerType).removeQuoteListener(aListener);
	}
	
	public void addMarginInfoListener(BrokerType brokerType, RecordResultListener aListener)
	{
        // Margin info listeners go to the gateway's account-listener methods.
        gateways.get(brokerType).addAccountListener(aListener);
	}
	
	public void removeMarginInfoListener(BrokerType brokerType, RecordResultListener aListener)
	{
        gateways.get(brokerType).removeAccountListener(aListener);
	}
	
	public void addConfigUpdateListener(BrokerType brokerType, KeyAckListener aListener)
	{
        // Config update listeners go to the gateway's logout-listener methods.
        gateways.get(brokerType).addLogoutListener(aListener);
	}
	
	public void removeConfigUpdateListener(BrokerType brokerType, KeyAckListener aListener)
	{
        gateways.get(brokerType).removeLogoutListener(aListener);
	}
	
	public void addNewOrderCheckListener(BrokerType brokerType, TradeInfoResult2Listener aListener)
	{
        // The four order check and reply pairs keep the same method names on the gateway, unlike
        // most pairs above; each pair takes its own listener type.
        gateways.get(brokerType).addNewOrderCheckListener(aListener);
	}
	
	public void removeNewOrderCheckListener(BrokerType brokerType, TradeInfoResult2Listener aListener)
	{
        gateways.get(brokerType).removeNewOrderCheckListener(aListener);
	}
	
	public void addNewOrderReplyListener(BrokerType brokerType, TradeInfoCancel2Listener aListener)
	{
        gateways.get(brokerType).addNewOrderReplyListener(aListener);
	}
	
	public void removeNewOrderReplyListener(BrokerType brokerType, TradeInfoCancel2Listener aListener)
	{
        gateways.get(brokerType).removeNewOrderReplyListener(aListener);
	}
	
	public void addModifyOrderCheckListener(BrokerType brokerType, TradeInfoResultListener aListener)
	{
        gateways.get(brokerType).addModifyOrderCheckListener(aListener);
	}
	
	public void removeModifyOrderCheckListener(BrokerType brokerType, TradeInfoResultListener aListener)
	{
        gateways.get(brokerType).removeModifyOrderCheckListener(aListener);
	}
	
	public void addModifyOrderReplyListener(BrokerType brokerType, TradeInfoCancelListener aListener)
	{
        gateways.get(brokerType).addModifyOrderReplyListener(aListener);
	}
	
	public void removeModifyOrderReplyListener(BrokerType brokerType, TradeInfoCancelListener aListener)
	{
        gateways.get(brokerType).removeModifyOrderReplyListener(aListener);
	}
	
	public void addCancelOrderCheckListener(BrokerType brokerType, TradeInfoListener aListener)
	{
        gateways.get(brokerType).addCancelOrderCheckListener(aListener);
	}
	
	public void removeCancelOrderCheckListener(BrokerType brokerType, TradeInfoListener aListener)
	{
        gateways.get(brokerType).removeCancelOrderCheckListener(aListener);
	}
	
	public void addCancelOrderReplyListener(BrokerType brokerType, TradeInfoRemovalListener aListener)
	{
        gateways.get(brokerType).addCancelOrderReplyListener(aListener);
	}
	
	public void removeCancelOrderReplyListener(BrokerType brokerType, TradeInfoRemovalListener aListener)
	{
        gateways.get(brokerType).removeCancelOrderReplyListener(aListener);
	}
	
	public void addProfileInfoListener(BrokerType brokerType, GeneralResultListener aListener)
	{
        // Profile info listeners go to the gateway's order-status-listener methods.
        gateways.get(brokerType).addOrderStatusListener(aListener);
	}
	
	public void removeProfileInfoListener(BrokerType brokerType, GeneralResultListener aListener)
	{
        gateways.get(brokerType).removeOrderStatusListener(aListener);
	}
	
	public void addFillReportListener(BrokerType brokerType, ActionResultListener aListener)
	{
        // Fill report listeners go to the gateway's cancel-listener methods.
        gateways.get(brokerType).addCancelListener(aListener);
	}
	
	public void removeFillReportListener(BrokerType brokerType, ActionResultListener aListener)
	{
        gateways.get(brokerType).removeCancelListener(aListener);
	}
	
	public void addContractInfoListener(BrokerType brokerType, SResultListener aListener)
	{
        // Contract info listeners go to the gateway's password-listener methods.
        gateways.get(brokerType).addPasswordListener(aListener);
	}
	
	public void removeContractInfoListener(BrokerType brokerType, SResultListener aListener)
	{
        gateways.get(brokerType).removePasswordListener(aListener);
	}
	
	public void addExchangeNoticeListener(BrokerType brokerType, OrderRecordListener aListener)
	{
        // Exchange notice listeners go to the gateway's record-listener methods.
        gateways.get(brokerType).addRecordListener(aListener);
	}
	
	public void removeExchangeNoticeListener(BrokerType brokerType, OrderRecordListener aListener)
	{
        gateways.get(brokerType).removeRecordListener(aListener);
	}
	
	public void addConfirmationListener(BrokerType brokerType, TfaAuthListener aListener)
	{
        // Confirmation listeners go to the gateway's TFA-listener methods, on the same gateway
        // that requestTfaVerification and cancelTfa drive.
        gateways.get(brokerType).addTfaListener(aListener);
	}
	
	public void removeConfirmationListener(BrokerType brokerType, TfaAuthListener aListener)
	{
        gateways.get(brokerType).removeTfaListener(aListener);
	}
	
	public void addErrorNoticeListener(BrokerType brokerType, NotifyListener aListener)
	{
        gateways.get(brokerType).addTimeoutListener(aListener);
	}
	
	public void removeErrorNoticeListener(BrokerType brokerType, NotifyListener aListener)
	{
        gateways.get(brokerType).removeTimeoutListener(aListener);
	}
	
	public void addActivityLogListener(BrokerType brokerType, SignalListener aListener)
	{
        // Activity log listeners go to the gateway's session-listener methods.
        gateways.get(brokerType).addSessionListener(aListener);
	}
	
	public void removeActivityLogListener(BrokerType brokerType, SignalListener aListener)
	{
        gateways.get(brokerType).removeSessionListener(aListener);
	}
	
	public void addSettlementListener(BrokerType brokerType, SettlementListener aListener)
	{
        // Settlement listeners go to the gateway's market-listener methods.
        gateways.get(brokerType).addMarketListener(aListener);
	}
	
	public void removeSettlementListener(BrokerType brokerType, SettlementListener aListener)
	{
        gateways.get(brokerType).removeMarketListener(aListener);
	}
	
	public void addPositionReportListener(BrokerType brokerType, QListener aListener)
	{
        // Forwards exactly as addOrderRejectListener does; the two names share one gateway
        // registration point.
        gateways.get(brokerType).addQListener(aListener);
	}
	
	public void removePositionReportListener(BrokerType brokerType, QListener aListener)
	{
        gateways.get(brokerType).removeQListener(aListener);
	}
	
	public void addRiskAlertListener(BrokerType brokerType, RiskAlertListener aListener)
	{
        // Risk alert listeners go to the gateway's status-listener methods.
        gateways.get(brokerType).addStatusListener(aListener);
	}
	
	public void removeRiskAlertListener(BrokerType brokerType, RiskAlertListener aListener)
	{
        gateways.get(brokerType).removeStatusListener(aListener);
	}
	
	public void addResultListener(BrokerType brokerType, TResultListener aListener)
	{
        // Result listeners go to the gateway's order-listener methods.
        gateways.get(brokerType).addOrderListener(aListener);
	}
	
	public void removeResultListener(BrokerType brokerType, TResultListener aListener)
	{
        gateways.get(brokerType).removeOrderListener(aListener);
	}
	
	public void addDeviceQueryListener(BrokerType brokerType, DeviceQueryListener aListener)
	{
        // Device query listeners go to the gateway's fund-listener methods; requestDeviceList, at
        // the end, calls the same gateway's requestBoundDevices.
        gateways.get(brokerType).addFundListener(aListener);
	}
	
	public void removeDeviceQueryListener(BrokerType brokerType, DeviceQueryListener aListener)
	{
        gateways.get(brokerType).removeFundListener(aListener);
	}
	
	public void addDeviceUpdateListener(BrokerType brokerType, DeviceUpdateListener aListener)
	{
        // Device update listeners go to the gateway's data-listener methods.
        gateways.get(brokerType).addDataListener(aListener);
	}
	
	public void removeDeviceUpdateListener(BrokerType brokerType, DeviceUpdateListener aListener)
	{
        gateways.get(brokerType).removeDataListener(aListener);
	}
	
	public ArrayList<String> getAccountIds(BrokerType brokerType)
	{
		// Returns the gateway's getFieldNames result as is; no copy is made here.
		return gateways.get(brokerType).getFieldNames();
	}
	
	public ArrayList<TradeOptions> getOrders(BrokerType brokerType)
	{
		// Returns the gateway's getRecordList result as is.
		return gateways.get(brokerType).getRecordList();
	}
	
	public String getAccountCode(BrokerType brokerType)
	{
		return gateways.get(brokerType).getAccountCode();
	}
	
	public String getCurrency(BrokerType brokerType)
	{
		// Returns the string from the gateway's getAccountId.
		return gateways.get(brokerType).getAccountId();
	}
	
	public void setAccountId(BrokerType brokerType, String accountId)
	{
        // Forwards to the gateway's setAccountCode, the same target as setAccountCode below but
        // without the toString call, so a null accountId reaches the gateway.
        gateways.get(brokerType).setAccountCode(accountId);
	}
	
	public void setAccountCode(BrokerType brokerType, String accountCode)
	{
        // accountCode must not be null: toString is called on it before forwarding, so null throws
        // NullPointerException here rather than inside the gateway.
        gateways.get(brokerType).setAccountCode(accountCode.toString());
	}
	
	public TradeOptions getCurrentAccount(BrokerType brokerType)
	{
		// Returns the gateway's getCurrentRecord.
		return gateways.get(brokerType).getCurrentRecord();
	}
	
	public void setTradeOptions(BrokerType brokerType, TradeOptions tradeOptions)
	{
        // Hands the options to the gateway's onAccount.
        gateways.get(brokerType).onAccount(tradeOptions);
	}
	
	public String getBrokerStatus(BrokerType brokerType)
	{
		// Returns the gateway's getClientId value. Both login overloads pass their ip argument to
		// setClientId before logging in.
		return gateways.get(brokerType).getClientId();
	}
	
	public void init(BrokerType brokerType, Context aContext)
	{
        // Passes the Android Context to the gateway's onInit.
        gateways.get(brokerType).onInit(aContext);
	}
	
	public void refresh(BrokerType brokerType)
	{
        // Calls the gateway's logIn, a different method from the two login overloads below, and
        // passes no credentials.
        gateways.get(brokerType).logIn();
	}
	
	public void changePassword(BrokerType brokerType, Context aContext, String oldPassword, String newPassword)
	{
        gateways.get(brokerType).changePassword(aContext, oldPassword, newPassword);
	}
	
	public void queryByDateRange(BrokerType brokerType, Date fromDate, Date toDate)
	{
        // Date-range queries go to requestExecutedTrades; fetchHistory further down takes the same
        // two dates but calls requestHistory.
        gateways.get(brokerType).requestExecutedTrades(fromDate, toDate);
	}
	
	public void setMarket(BrokerType brokerType, Market avMarket)
	{
        // Forwards the selected market to the gateway's onMarketSelected.
        gateways.get(brokerType).onMarketSelected(avMarket);
	}
	
	public void requestPositions(BrokerType brokerType)
	{
        gateways.get(brokerType).requestPositions();
	}

	public void requestAccountSummary(BrokerType brokerType)
	{
        gateways.get(brokerType).requestAccountSummary();
	}
	
	public void subscribe(BrokerType brokerType, String stockCode, Market market)
	{
        gateways.get(brokerType).subscribe(stockCode, market);
	}
	
	public void submitBatch(BrokerType brokerType, HashMap<Market, int[]> recordIndices, boolean sendEmail)
	{
        // Passes the per-market index arrays and the email flag straight to the gateway's
        // updateMarketStatus.
        gateways.get(brokerType).updateMarketStatus(recordIndices, sendEmail);
	}
	
	public void login(BrokerType brokerType, String userName, String password, String ip, String macAddress)
	{
        // Two calls on the same gateway: setClientId runs first with the ip argument, so that
        // value is already stored when the gateway's login runs. checkModifyOrder does not make this first
        // call.
        gateways.get(brokerType).setClientId(ip);
        gateways.get(brokerType).login(userName, password, ip, macAddress);
	}
	
	public void login(BrokerType brokerType, Context context, String userName, String password, String ip, String macAddress)
	{
        // Same two-step order as the login above: setClientId runs before the gateway's login.
        gateways.get(brokerType).setClientId(ip);
        gateways.get(brokerType).login(context, userName, password, ip, macAddress);
	}
	
	public void checkModifyOrder(BrokerType brokerType, String orderId, String price, String quantity, String margin, String macAddress)
	{
        gateways.get(brokerType).checkModifyOrder(orderId, price, quantity, margin, macAddress);
	}
	

	
	public void logoutCurrent()
	{
		// The key comes from the app settings' trade region rather than an argument. If it matches
		// no entry, get returns null and the call throws NullPointerException.
		gateways.get(AppSettings.getInstance().getTradeRegion()).logout();
	}
	
	public void clearCache(BrokerType type)
	{
		// Calls the gateway's disconnect. The gateway's own clearCache is reached only through
		// clearAccountCache and release.
		gateways.get(type).disconnect();
	}
	
	/**
	 * Same as logoutCurrent, for the given broker type.
	 */
	public void logout(BrokerType type)
	{
		gateways.get(type).logout();
	}
	
	/**
	 * Same as clearCache: closes the gateway's connection.
	 */
	public void closeSession(BrokerType type)
	{
		gateways.get(type).disconnect();
	}
	
	/**
	 * Same as clearAccountCache: drops the gateway's cached account data.
	 */
	public void release(BrokerType type)
	{
		gateways.get(type).clearCache();
	}
	
	public void clearAccountCache(BrokerType type)
	{
		gateways.get(type).clearCache();
	}

	public HashMap<Market, ArrayList<OrderType>> getPositions(BrokerType type)
	{
		// Returns the gateway's getFieldIndexes map, keyed by market, as is.
		return gateways.get(type).getFieldIndexes();
	}
	
	public void checkNewOrder(BrokerType type, boolean buy, Market market,  String clientId, String qty, String stockCode, OrderType orderType, String price, String account)
	{
		// Forwards the eight order fields in the same order. The overload below adds a trailing
		// pin and takes orderType as a String plus an OrderType named date.
		gateways.get(type).checkNewOrder(buy, market, clientId, qty, stockCode, orderType, price, account);
	}
	
	public void checkNewOrder(BrokerType type, boolean buy, Market market,  String clientId, String qty, String orderType, OrderType date, String price, String stockCode, String pin)
	{
		gateways.get(type).checkNewOrder(buy, market, clientId, qty, orderType, date, price, stockCode, pin);
	}
	
	/**
	 * Kept for existing callers; the placeNewOrder below takes the same arguments plus a trailing remark.
	 */
	@Deprecated
	public void placeNewOrder(BrokerType type, Market market,  String accountId, boolean aIsDirectCashTransfer, String qty, String code, OrderType date, String remarkingPw, String tv)
	{
		// The gateway takes the boolean first, so the arguments are reordered:
		// aIsDirectCashTransfer, then market, then accountId, then the rest unchanged.
		gateways.get(type).placeNewOrder(aIsDirectCashTransfer, market, accountId, qty, code, date, remarkingPw, tv);
	}
	
	public void placeNewOrder(BrokerType type, Market market,  String accountId, boolean aIsDirectCashTransfer, String qty, String code, OrderType date, String remarkingPw, String tv, String remark)
	{
		// Same reordering as the deprecated overload, with remark passed last.
		gateways.get(type).placeNewOrder(aIsDirectCashTransfer, market, accountId, qty, code, date, remarkingPw, tv, remark);
	}
	
	public void modifyOrder(BrokerType type, String orderId, String orderType, String side, String stockCode, String qty)
	{
		// Forwards the five strings in the same order.
		gateways.get(type).modifyOrder(orderId, orderType, side, stockCode, qty);
	}
	
	public void queryOrder(BrokerType type, String accountId, String queryType, String fromDate)
	{
		// Forwards to the gateway's cancelOrderFromRecord with accountId first. cancelOrder below
		// takes queryType first instead, so the argument order differs between the two.
		gateways.get(type).cancelOrderFromRecord(accountId, queryType, fromDate);
	}
	
	public void cancelOrder(BrokerType type, String queryType, String accountId, String orderId)
	{
		// Arguments go through in the order queryType, accountId, orderId.
		gateways.get(type).cancelOrder(queryType, accountId, orderId);
	}
	
	public void fetchHistory(BrokerType type, Date fromDate, Date toDate)
	{
		gateways.get(type).requestHistory(fromDate, toDate);
	}
	
	public void requestTodayOrders(BrokerType type)
	{
		gateways.get(type).requestData();
	}
	
	public void requestStatement(BrokerType type, String aAccountId)
	{
		// Only forwards the account id to the gateway's setAccountId; no other call is made here.
		gateways.get(type).setAccountId(aAccountId);
	}
	
	public void removeDevice(BrokerType type, BoundDevice orderRecord, String recordType)
	{
		// A single bound device goes to onRemoveDevice; removeDevices below passes a whole
		// RecordList to onBoundDeviceUpdate instead.
		gateways.get(type).onRemoveDevice(orderRecord, recordType);
	}
	
	public void removeDevices(BrokerType type, RecordList statusType, String recordType)
	{
		gateways.get(type).onBoundDeviceUpdate(statusType, recordType);
	}
	
	public void requestTfaVerification(BrokerType type, VerificationType amount, String accountId, String recordType)
	{
		// Forwards the verification type, account id and record type in that order.
		gateways.get(type).requestTfaVerification(amount, accountId, recordType);
	}
	
	public void cancelTfa(BrokerType type)
	{
		gateways.get(type).cancelTfa();
	}
	
	public void requestDeviceList(BrokerType type)
	{
		gateways.get(type).requestBoundDevices();
	}

}
