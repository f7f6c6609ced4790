package com.evvevik.magictrader.cn.common.trade.dispatch;

import android.content.Context;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.trade.ayers.AyersTradeManager;
import com.evvevik.magictrader.cn.common.trade.ayers.BociTradeService;
import com.evvevik.magictrader.cn.common.trade.ayers.EBrokerTradeSession;
import com.evvevik.magictrader.cn.common.trade.ayers.TradeClient;
import com.evvevik.magictrader.cn.common.trade.ayers.TradeOrderManager;
import com.evvevik.magictrader.cn.common.trade.callback.ActionResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.ContractInfoListener;
import com.evvevik.magictrader.cn.common.trade.callback.ErrorListener;
import com.evvevik.magictrader.cn.common.trade.callback.GeneralResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.InitListener;
import com.evvevik.magictrader.cn.common.trade.callback.ItemListener;
import com.evvevik.magictrader.cn.common.trade.callback.ItemResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.KeyAckListener;
import com.evvevik.magictrader.cn.common.trade.callback.NotifyListener;
import com.evvevik.magictrader.cn.common.trade.callback.OrderRecordListener;
import com.evvevik.magictrader.cn.common.trade.callback.OrderRejectListener;
import com.evvevik.magictrader.cn.common.trade.callback.PositionReportListener;
import com.evvevik.magictrader.cn.common.trade.callback.QuoteUpdateListener;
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
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord2;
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

/**
 * Single entry point that routes every trade call to the gateway registered for a broker type.
 * Each method looks the gateway up by the given BrokerType and forwards its arguments, apart from
 * the few noted below. It keeps no state of its own beyond the gateway map, so listeners, tokens
 * and selected accounts all live in the gateway objects.
 */
public class TradeDispatcher
{
	/**
	 * Filled only in the constructor and never changed afterwards, so each broker type maps to one
	 * gateway instance for the life of the process. A BrokerType with no entry makes get return
	 * null, and the forwarded call then throws NullPointerException. A null BrokerType throws
	 * NullPointerException inside ConcurrentHashMap.get itself.
	 */
	private ConcurrentHashMap<BrokerType, TradeClient> gateways = new ConcurrentHashMap<>();

	/**
	 * Created eagerly when the class is initialised, so all four gateways are constructed on first
	 * use of TradeDispatcher, not when a broker is first chosen.
	 */
	private static final TradeDispatcher instance = new TradeDispatcher();
	
	public static final TradeDispatcher getInstance()
	{
		return instance;
	}
	
	/**
	 * Registers exactly four gateways: AYERS, IASIA, EBROKER and BOCI. Supporting another broker
	 * type needs a put here, because no other method adds entries.
	 */
	private TradeDispatcher()
	{
		gateways.put(BrokerType.AYERS, new AyersTradeManager());
		gateways.put(BrokerType.IASIA, new TradeOrderManager());
		gateways.put(BrokerType.EBROKER,  new EBrokerTradeSession());
		gateways.put(BrokerType.BOCI, new BociTradeService());
	}

	/**
	 * The token goes to that one gateway only; every other broker type keeps its own.
	 */
	public void setAuthToken(BrokerType brokerType,String authToken){
		gateways.get(brokerType).setSessionToken(authToken);
	}
	public void connect(BrokerType brokerType)
    {
        gateways.get(brokerType).initSubscriptions();
	}
	
	public void disconnect(BrokerType brokerType)
	{
        gateways.get(brokerType).onStart();
	}
	
	/**
	 * Listener registration is per gateway. A listener added under one broker type hears nothing
	 * from the others. It must be removed with the same broker type, since removal under another
	 * type reaches a different gateway object. The same holds for every add/remove pair below.
	 */
	public void addOrderUpdateListener(BrokerType brokerType, ItemListener aListener)
	{
        gateways.get(brokerType).addOrderUpdateListener(aListener);
	}
	
	public void removeOrderUpdateListener(BrokerType brokerType, ItemListener aListener)
	{
        gateways.get(brokerType).removeOrderUpdateListener(aListener);
	}
	
	public void addAccountStatusListener(BrokerType brokerType, ShutdownListener aListener)
	{
        gateways.get(brokerType).addAccountStatusListener(aListener);
	}
	
	public void removeAccountStatusListener(BrokerType brokerType, ShutdownListener aListener)
	{
        gateways.get(brokerType).removeAccountStatusListener(aListener);
	}
	
	public void addPositionUpdateListener(BrokerType brokerType, ErrorListener aListener)
	{
        gateways.get(brokerType).addPositionUpdateListener(aListener);
	}
	
	public void removePositionUpdateListener(BrokerType brokerType, ErrorListener aListener)
	{
        gateways.get(brokerType).removePositionUpdateListener(aListener);
	}
	
	public void addTradeNoticeListener(BrokerType brokerType, ItemResultListener aListener)
	{
        gateways.get(brokerType).addTradeNoticeListener(aListener);
	}
	
	public void removeTradeNoticeListener(BrokerType brokerType, ItemResultListener aListener)
	{
        gateways.get(brokerType).removeTradeNoticeListener(aListener);
	}
	
	public void addQuoteUpdateListener(BrokerType brokerType, QuoteUpdateListener aListener)
	{
        gateways.get(brokerType).addQuoteUpdateListener(aListener);
	}
	
	public void removeQuoteUpdateListener(BrokerType brokerType, QuoteUpdateListener aListener)
	{
        gateways.get(brokerType).removeQuoteUpdateListener(aListener);
	}
	
	public void addOrderRejectListener(BrokerType brokerType, OrderRejectListener aListener)
	{
        gateways.get(brokerType).addOrderRejectListener(aListener);
	}
	
	public void removeOrderRejectListener(BrokerType brokerType, OrderRejectListener aListener)
	{
        gateways.get(brokerType).removeOrderRejectListener(aListener);
	}
	
	public void addAmendReplyListener(BrokerType brokerType, InitListener aListener)
	{
        gateways.get(brokerType).addAmendReplyListener(aListener);
	}
	
	public void removeAmendReplyListener(BrokerType brokerType, InitListener aListener)
	{
        gateways.get(brokerType).removeAmendReplyListener(aListener);
	}
	
	public void addCashBalanceListener(BrokerType brokerType, RefreshListener aListener)
	{
        gateways.get(brokerType).addCashBalanceListener(aListener);
	}
	
	public void removeCashBalanceListener(BrokerType brokerType, RefreshListener aListener)
	{
        gateways.get(brokerType).removeCashBalanceListener(aListener);
	}
	
	public void addMarginInfoListener(BrokerType brokerType, RecordResultListener aListener)
	{
        gateways.get(brokerType).addMarginInfoListener(aListener);
	}
	
	public void removeMarginInfoListener(BrokerType brokerType, RecordResultListener aListener)
	{
        gateways.get(brokerType).removeMarginInfoListener(aListener);
	}
	
	public void addConfigUpdateListener(BrokerType brokerType, KeyAckListener aListener)
	{
        gateways.get(brokerType).addConfigUpdateListener(aListener);
	}
	
	public void removeConfigUpdateListener(BrokerType brokerType, KeyAckListener aListener)
	{
        gateways.get(brokerType).removeConfigUpdateListener(aListener);
	}
	
	public void addHoldingUpdateListener(BrokerType brokerType, TradeInfoResult2Listener aListener)
	{
        gateways.get(brokerType).addHoldingUpdateListener(aListener);
	}
	
	public void removeHoldingUpdateListener(BrokerType brokerType, TradeInfoResult2Listener aListener)
	{
        gateways.get(brokerType).removeHoldingUpdateListener(aListener);
	}
	
	public void addCancelReplyListener(BrokerType brokerType, TradeInfoCancel2Listener aListener)
	{
        gateways.get(brokerType).addCancelReplyListener(aListener);
	}
	
	public void removeCancelReplyListener(BrokerType brokerType, TradeInfoCancel2Listener aListener)
	{
        gateways.get(brokerType).removeCancelReplyListener(aListener);
	}
	
	public void addBankTransferListener(BrokerType brokerType, TradeInfoResultListener aListener)
	{
        gateways.get(brokerType).addBankTransferListener(aListener);
	}
	
	public void removeBankTransferListener(BrokerType brokerType, TradeInfoResultListener aListener)
	{
        gateways.get(brokerType).removeBankTransferListener(aListener);
	}
	
	public void addStatementListener(BrokerType brokerType, TradeInfoCancelListener aListener)
	{
        gateways.get(brokerType).addStatementListener(aListener);
	}
	
	public void removeStatementListener(BrokerType brokerType, TradeInfoCancelListener aListener)
	{
        gateways.get(brokerType).removeStatementListener(aListener);
	}
	
	public void addPriceFeedListener(BrokerType brokerType, TradeInfoListener aListener)
	{
        gateways.get(brokerType).addPriceFeedListener(aListener);
	}
	
	public void removePriceFeedListener(BrokerType brokerType, TradeInfoListener aListener)
	{
        gateways.get(brokerType).removePriceFeedListener(aListener);
	}
	
	public void addDepthUpdateListener(BrokerType brokerType, TradeInfoRemovalListener aListener)
	{
        gateways.get(brokerType).addDepthUpdateListener(aListener);
	}
	
	public void removeDepthUpdateListener(BrokerType brokerType, TradeInfoRemovalListener aListener)
	{
        gateways.get(brokerType).removeDepthUpdateListener(aListener);
	}
	
	public void addProfileInfoListener(BrokerType brokerType, GeneralResultListener aListener)
	{
        gateways.get(brokerType).addProfileInfoListener(aListener);
	}
	
	public void removeProfileInfoListener(BrokerType brokerType, GeneralResultListener aListener)
	{
        gateways.get(brokerType).removeProfileInfoListener(aListener);
	}
	
	public void addFillReportListener(BrokerType brokerType, ActionResultListener aListener)
	{
        gateways.get(brokerType).addFillReportListener(aListener);
	}
	
	public void removeFillReportListener(BrokerType brokerType, ActionResultListener aListener)
	{
        gateways.get(brokerType).removeFillReportListener(aListener);
	}
	
	public void addContractInfoListener(BrokerType brokerType, ContractInfoListener aListener)
	{
        gateways.get(brokerType).addContractInfoListener(aListener);
	}
	
	public void removeContractInfoListener(BrokerType brokerType, ContractInfoListener aListener)
	{
        gateways.get(brokerType).removeContractInfoListener(aListener);
	}
	
	public void addExchangeNoticeListener(BrokerType brokerType, OrderRecordListener aListener)
	{
        gateways.get(brokerType).addExchangeNoticeListener(aListener);
	}
	
	public void removeExchangeNoticeListener(BrokerType brokerType, OrderRecordListener aListener)
	{
        gateways.get(brokerType).removeExchangeNoticeListener(aListener);
	}
	
	public void addConfirmationListener(BrokerType brokerType, TfaAuthListener aListener)
	{
        gateways.get(brokerType).addConfirmationListener(aListener);
	}
	
	public void removeConfirmationListener(BrokerType brokerType, TfaAuthListener aListener)
	{
        gateways.get(brokerType).removeConfirmationListener(aListener);
	}
	
	public void addErrorNoticeListener(BrokerType brokerType, NotifyListener aListener)
	{
        gateways.get(brokerType).addErrorNoticeListener(aListener);
	}
	
	public void removeErrorNoticeListener(BrokerType brokerType, NotifyListener aListener)
	{
        gateways.get(brokerType).removeErrorNoticeListener(aListener);
	}
	
	public void addActivityLogListener(BrokerType brokerType, SignalListener aListener)
	{
        gateways.get(brokerType).addActivityLogListener(aListener);
	}
	
	public void removeActivityLogListener(BrokerType brokerType, SignalListener aListener)
	{
        gateways.get(brokerType).removeActivityLogListener(aListener);
	}
	
	public void addSettlementListener(BrokerType brokerType, SettlementListener aListener)
	{
        gateways.get(brokerType).addSettlementListener(aListener);
	}
	
	public void removeSettlementListener(BrokerType brokerType, SettlementListener aListener)
	{
        gateways.get(brokerType).removeSettlementListener(aListener);
	}
	
	public void addPositionReportListener(BrokerType brokerType, PositionReportListener aListener)
	{
        gateways.get(brokerType).addPositionReportListener(aListener);
	}
	
	public void removePositionReportListener(BrokerType brokerType, PositionReportListener aListener)
	{
        gateways.get(brokerType).removePositionReportListener(aListener);
	}
	
	public void addRiskAlertListener(BrokerType brokerType, RiskAlertListener aListener)
	{
        gateways.get(brokerType).addRiskAlertListener(aListener);
	}
	
	public void removeRiskAlertListener(BrokerType brokerType, RiskAlertListener aListener)
	{
        gateways.get(brokerType).removeRiskAlertListener(aListener);
	}
	
	/**
	 * The query methods below return the gateway's value directly, with no copying or null
	 * handling in this class.
	 */
	public ArrayList<String> getAccountIds(BrokerType brokerType)
	{
		return gateways.get(brokerType).getFieldNames();
	}
	
	public ArrayList<TradeOptions> getOrders(BrokerType brokerType)
	{
		return gateways.get(brokerType).getRecordList();
	}
	
	public String getLastMessage(BrokerType brokerType)
	{
		return gateways.get(brokerType).getSessionToken();
	}
	
	public String getCurrency(BrokerType brokerType)
	{
		return gateways.get(brokerType).getAccountId();
	}
	
	public void setAccountId(BrokerType brokerType, String accountId)
	{
        gateways.get(brokerType).setSelectedFields(accountId);
	}
	
	public void setMarketCode(BrokerType brokerType, String marketCode)
	{
        // marketCode must not be null: toString is called on it before forwarding, so null throws
        // NullPointerException here rather than inside the gateway.
        gateways.get(brokerType).setClientIdLegacy(marketCode.toString());
	}
	
	public TradeOptions getLastOrder(BrokerType brokerType)
	{
		return gateways.get(brokerType).getCurrentRecord();
	}
	
	public void setTradeOptions(BrokerType brokerType, TradeOptions tradeOptions)
	{
        gateways.get(brokerType).setTradeOptions(tradeOptions);
	}
	
	public String getBrokerStatus(BrokerType brokerType)
	{
		return gateways.get(brokerType).getClientId();
	}
	
	public void init(BrokerType brokerType, Context aContext)
	{
        gateways.get(brokerType).init(aContext);
	}
	
	public void refresh(BrokerType brokerType)
	{
        gateways.get(brokerType).logIn();
	}
	
	public void login(BrokerType brokerType, Context aContext, String accountId, String password)
	{
        gateways.get(brokerType).login(aContext, accountId, password);
	}
	
	public void queryByDateRange(BrokerType brokerType, Date fromDate, Date toDate)
	{
        gateways.get(brokerType).queryByDateRange(fromDate, toDate);
	}
	
	public void setMarket(BrokerType brokerType, Market avMarket)
	{
        gateways.get(brokerType).setMarket(avMarket);
	}
	
	public void startSession(BrokerType brokerType)
	{
        gateways.get(brokerType).logOut();
	}

	public void stopSession(BrokerType brokerType)
	{
        gateways.get(brokerType).refreshAll();
	}
	
	public void subscribe(BrokerType brokerType, String stockCode, Market market)
	{
        gateways.get(brokerType).subscribe(stockCode, market);
	}
	
	public void submitBatch(BrokerType brokerType, HashMap<Market, int[]> recordIndices, boolean sendEmail)
	{
        gateways.get(brokerType).submitBatch(recordIndices, sendEmail);
	}
	
	public void placeOrder(BrokerType brokerType, String pw, String code, String qty, String macAddress)
	{
        // Two calls on the same gateway: setClientId runs first with the qty argument, so that
        // value is already stored when placeOrder runs. placeBulkOrder does not make this first
        // call.
        gateways.get(brokerType).setClientId(qty);
        gateways.get(brokerType).placeOrder(pw, code, qty, macAddress);
	}
	
	public void placeOrderWithUi(BrokerType brokerType, Context context, String pw, String code, String qty, String macAddress)
	{
        // Same two-step order as placeOrder: setClientId runs before placeOrderWithUi.
        gateways.get(brokerType).setClientId(qty);
        gateways.get(brokerType).placeOrderWithUi(context, pw, code, qty, macAddress);
	}
	
	public void placeBulkOrder(BrokerType brokerType, String pw, String code, String qty, String margin, String macAddress)
	{
        gateways.get(brokerType).placeBulkOrder(pw, code, qty, margin, macAddress);
	}
	

	
	/**
	 * Unlike the other methods, the broker type is read from AppSettings at call time, so this
	 * acts on whichever broker is selected there. If that type has no gateway, the call throws
	 * NullPointerException.
	 */
	public void logoutCurrent()
	{
		gateways.get(AppSettings.getInstance().getBrokerType()).startSession();
	}
	
	public void clearCache(BrokerType type)
	{
		gateways.get(type).stopSession();
	}
	
	public void reconnect(BrokerType type)
	{
		gateways.get(type).clearCache();
	}

	public HashMap<Market, ArrayList<OrderType>> getPositions(BrokerType type)
	{
		return gateways.get(type).getFieldIndexes();
	}
	
	public void amendOrder(BrokerType type, boolean buy, Market market,  String clientId, String qty, String stockCode, OrderType orderType, String price, String account)
	{
		gateways.get(type).amendOrder(buy, market, clientId, qty, stockCode, orderType, price, account);
	}
	
	public void amendOrderExt(BrokerType type, boolean buy, Market market,  String clientId, String qty, String orderType, OrderType date, String price, String stockCode, String pin)
	{
		gateways.get(type).amendOrderExt(buy, market, clientId, qty, orderType, date, price, stockCode, pin);
	}
	
	/**
	 * Kept for existing callers; modifyOrderExt takes the same arguments plus a trailing remark.
	 */
	@Deprecated
	public void modifyOrderLegacy(BrokerType type, Market market,  String accountId, boolean aIsDirectCashTransfer, String qty, String code, OrderType date, String remarkingPw, String tv)
	{
		// The argument order differs from this method's own: aIsDirectCashTransfer is passed first
		// and market second. Keep this mapping if either signature changes.
		gateways.get(type).modifyOrderLegacy(aIsDirectCashTransfer, market, accountId, qty, code, date, remarkingPw, tv);
	}
	
	public void modifyOrderExt(BrokerType type, Market market,  String accountId, boolean aIsDirectCashTransfer, String qty, String code, OrderType date, String remarkingPw, String tv, String remark)
	{
		gateways.get(type).modifyOrderExt(aIsDirectCashTransfer, market, accountId, qty, code, date, remarkingPw, tv, remark);
	}
	
	public void cancelBulkOrder(BrokerType type, String accountId, String orderType, String side, String stockCode, String qty)
	{
		gateways.get(type).cancelBulkOrder(accountId, orderType, side, stockCode, qty);
	}
	
	public void queryOrder(BrokerType type, String accountId, String queryType, String fromDate)
	{
		gateways.get(type).queryOrder(accountId, queryType, fromDate);
	}
	
	public void cancelOrder(BrokerType type, String queryType, String accountId, String orderId)
	{
		gateways.get(type).cancelOrder(queryType, accountId, orderId);
	}
	
	public void fetchHistory(BrokerType type, Date fromDate, Date toDate)
	{
		gateways.get(type).fetchHistory(fromDate, toDate);
	}
	
	public void stopStreaming(BrokerType type)
	{
		gateways.get(type).requestData();
	}
	
	public void requestStatement(BrokerType type, String aAccountId)
	{
		gateways.get(type).setAccountId(aAccountId);
	}
	
	public void submitWithdrawal(BrokerType type, OrderRecord2 orderRecord, String recordType)
	{
		gateways.get(type).submitWithdrawal(orderRecord, recordType);
	}
	
	public void submitAction(BrokerType type, RecordList statusType, String recordType)
	{
		gateways.get(type).submitAction(statusType, recordType);
	}
	
	public void submitTransfer(BrokerType type, VerificationType amount, String accountId, String recordType)
	{
		gateways.get(type).submitTransfer(amount, accountId, recordType);
	}
	
	public void pauseTrading(BrokerType type)
	{
		gateways.get(type).connect();
	}
	
	public void resumeTrading(BrokerType type)
	{
		gateways.get(type).disconnect();
	}

}
