/*
 * Adapts the app's TradeClient to the Ayers trading library. Requests go out through the
 * TradeRequestManager and LoginManager singletons, and replies come back through the listener
 * callbacks that initSubscriptions registers. Each callback turns library codes into app enums
 * through paired lookup maps filled by the init* overrides, localizes the server's error text with
 * localizeError, and hands a data object to the matching notify* method. The pendingRequests set
 * stops requestAccountSummary, requestPositions and requestData from sending again while their
 * query is outstanding, and tells onOrderConfirmation whether a new or a modified order is being
 * confirmed. orderRequestQueue records order-list requests in send order, so onOrderResponse can
 * mark each reply as today's orders or history.
 */
package com.evvevik.magictrader.cn.common.trade.ayers;

import android.content.Context;

import com.evvevik.magictrader.cn.common.config.AppConfig;
import com.evvevik.magictrader.cn.common.config.MarketConfig;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.trade.dao.OrderInfo;
import com.evvevik.magictrader.cn.common.trade.dao.OrderCache;
import com.evvevik.magictrader.cn.common.trade.dao.ayers.AyersSummary;
import com.evvevik.magictrader.cn.common.trade.dao.ayers.AyersListing;
import com.evvevik.magictrader.cn.common.trade.dao.ayers.AyersIPOApplicationDetail;
import com.evvevik.magictrader.cn.common.trade.dao.ayers.AyersIPODetail;
import com.evvevik.magictrader.cn.common.trade.dao.ayers.AyersTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.ayers.AyersStatus;
import com.evvevik.magictrader.cn.common.trade.dao.ayers.AyersQuery;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dao.general.SummarySection;
import com.evvevik.magictrader.cn.common.trade.dao.general.ChargeItem;
import com.evvevik.magictrader.cn.common.trade.dao.general.ChargeSection;
import com.evvevik.magictrader.cn.common.trade.dao.general.EntrySection;
import com.evvevik.magictrader.cn.common.trade.dao.general.EntryItem;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationInfo;
import com.evvevik.magictrader.cn.common.trade.dao.general.ItemSection;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeItem;
import com.evvevik.magictrader.cn.common.trade.dao.general.Currency;
import com.evvevik.magictrader.cn.common.trade.dao.general.AccountRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.CurrencyTable;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.DetailSection;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderUpdateList;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderUpdateRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.BoundDevice;
import com.evvevik.magictrader.cn.common.trade.dao.general.RecordList;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;
import com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOApplicationBatch;
import com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOIssueBatch;
import com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOQtyItem;
import com.evvevik.magictrader.cn.common.trade.message.ErrorMessageProvider;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.ApprovalStatus;
import com.evvevik.magictrader.cn.common.trade.types.FundTransferType;
import com.evvevik.magictrader.cn.common.trade.types.Currency2;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode;
import com.evvevik.magictrader.cn.common.trade.types.TriggerType;
import com.evvevik.magictrader.cn.common.trade.types.TimeInForce;
import com.evvevik.magictrader.cn.common.trade.types.AccountType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.common.util.StringUtils;
import com.evvevik.net.core.api.exception.RequestException;
import com.evvevik.server.event.ServerInfo;
import com.evvevik.server.listener.ServerInfoListener;
import com.evvevik.server.manager.ServerManager;
import com.evvevik.server.settings.ServerSettings;
import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.ConnectionType;
import com.evvevik.trading.codes.Language;
import com.evvevik.trading.codes.OrderStatusReason;
import com.evvevik.trading.codes.PriceType;
import com.evvevik.trading.codes.TwoFactorMethod;
import com.evvevik.trading.event.AccountBalanceResponse;
import com.evvevik.trading.event.BankAccountResponse;
import com.evvevik.trading.event.CancelOrderResponse;
import com.evvevik.trading.event.CashIOHistoryResponse;
import com.evvevik.trading.event.CashIOResponse;
import com.evvevik.trading.event.CashIOStatus;
import com.evvevik.trading.event.CashStatementResponse;
import com.evvevik.trading.event.ConnectionReply;
import com.evvevik.trading.event.ConnectionStatus;
import com.evvevik.trading.event.CurrencyResponse;
import com.evvevik.trading.event.DepositResponse;
import com.evvevik.trading.event.ExchangeResponse;
import com.evvevik.trading.event.HolidayResponse;
import com.evvevik.trading.event.IPOApplicationResponse;
import com.evvevik.trading.event.IPOResponse;
import com.evvevik.trading.event.MarketChangeResponse;
import com.evvevik.trading.event.OrderConfirmResponse;
import com.evvevik.trading.event.OrderHistoryResponse;
import com.evvevik.trading.event.OrderInfoResponse;
import com.evvevik.trading.event.OrderNotification;
import com.evvevik.trading.event.OrderReply;
import com.evvevik.trading.event.PortfolioResponse;
import com.evvevik.trading.event.ProductUpdate;
import com.evvevik.trading.event.PushResponse;
import com.evvevik.trading.event.WithdrawalResponse;
import com.evvevik.trading.listener.AccountBalanceListener;
import com.evvevik.trading.listener.BankAccountListener;
import com.evvevik.trading.listener.CancelOrderListener;
import com.evvevik.trading.listener.CashIOHistoryListener;
import com.evvevik.trading.listener.CashIOListener;
import com.evvevik.trading.listener.CashIOStatusListener;
import com.evvevik.trading.listener.CashStatementListener;
import com.evvevik.trading.listener.ConnectionReplyListener;
import com.evvevik.trading.listener.ConnectionStatusListener;
import com.evvevik.trading.listener.CurrencyListener;
import com.evvevik.trading.listener.DepositListener;
import com.evvevik.trading.listener.ExchangeListener;
import com.evvevik.trading.listener.HolidayListener;
import com.evvevik.trading.listener.IPOApplicationListener;
import com.evvevik.trading.listener.IPOListener;
import com.evvevik.net.callbacks.LoginListener;
import com.evvevik.trading.listener.MarketChangeListener;
import com.evvevik.trading.listener.OrderConfirmListener;
import com.evvevik.trading.listener.OrderHistoryListener;
import com.evvevik.trading.listener.OrderInfoListener;
import com.evvevik.net.callbacks.OrderNotificationListener;
import com.evvevik.trading.listener.OrderReplyListener;
import com.evvevik.trading.listener.OrderUpdateListener;
import com.evvevik.net.callbacks.PortfolioListener;
import com.evvevik.trading.listener.ProductListener;
import com.evvevik.trading.listener.PushListener;
import com.evvevik.trading.listener.TwoFactorListener;
import com.evvevik.trading.listener.WithdrawalListener;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.trading.manager.LoginManager;
import com.evvevik.trading.manager.StreamManager;
import com.evvevik.trading.manager.TradeRequestManager;
import com.evvevik.trading.model.BalanceItem;
import com.evvevik.trading.model.BankAccountItem;
import com.evvevik.trading.model.CashHoldingItem;
import com.evvevik.trading.model.CashIOItem;
import com.evvevik.trading.model.CashStatementItem;
import com.evvevik.trading.model.ClientAccount;
import com.evvevik.trading.model.CurrencyItem;
import com.evvevik.trading.model.HolidayItem;
import com.evvevik.trading.model.IPOApplicationItem;
import com.evvevik.trading.model.IPOItem;
import com.evvevik.trading.model.IPOQuantityItem;
import com.evvevik.trading.model.OrderItem;
import com.evvevik.trading.model.StockHoldingItem;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeItem;
import com.evvevik.trading.session.FieldSettings;
import com.evvevik.trading.session.SessionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance implements every listener interface it subscribes to, so it receives all broker
 * events itself. The inherited lookup maps (marketCodes, orderStatusByCode, currencyByCode and the
 * rest) are filled by the init* overrides below and read by the reply callbacks that follow them.
 */
public class AyersTradeManager extends TradeClient implements
        CashStatementListener, OrderNotificationListener, OrderReplyListener, DepositListener, WithdrawalListener,
        OrderInfoListener, LoginListener, OrderUpdateListener,
        CancelOrderListener, PushListener, ConnectionReplyListener, ConnectionStatusListener, AccountBalanceListener,
        BankAccountListener, CashIOHistoryListener, CashIOListener, IPOApplicationListener, CashIOStatusListener,
        OrderHistoryListener, PortfolioListener, MarketChangeListener, ProductListener, CurrencyListener,
        TwoFactorListener, HolidayListener, ExchangeListener, IPOListener, OrderConfirmListener, ServerInfoListener {
    // set when the user logs out, so connection errors do not trigger a reconnect
    private static boolean manualLogout = false;
    /**
     * Holds markers for requests still awaiting a reply. The constructor backs it with a
     * ConcurrentHashMap, so single add and remove calls can come from any thread. The
     * check-then-add steps in requestAccountSummary, requestPositions and requestData also
     * synchronize on this set. Each enum value is either present or absent, so adding a marker
     * that is already there has no effect.
     */
    protected Set<PendingRequest> pendingRequests = null;
    /**
     * Request types in send order for the order-list query. requestData and
     * requestHistory append an entry before sending, and onOrderResponse takes entries from
     * the front.
     */
    protected Vector<PendingRequest> orderRequestQueue = null;
    /**
     * Holds the order last passed to checkNewOrder. onOrderConfirmation fills in its status and
     * fees from the broker reply and then sends it on. While this field is null, confirmation
     * replies are dropped.
     */
    private TradeInformation pendingOrder = null;
    /**
     * Holds a deposit or withdrawal that onOrderList updates from the latest matching cash-IO
     * record before reporting it. This class only reads the field. While it is null, onOrderList
     * reports just the record list.
     */
    private DetailSection pendingTransfer = null;

    /**
     * Date-only format for the order-list query range, shared by requestData and requestHistory.
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Creates the pending-request set and the order-request queue. The date-time format in
     * yyyy-MM-dd HH:mm:ss is handed to TradeClient together with the broker type.
     */
    public AyersTradeManager() {
        super(BrokerType.AYERS, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
        pendingRequests = Collections.newSetFromMap(new ConcurrentHashMap<PendingRequest, Boolean>());
        orderRequestQueue = new Vector<PendingRequest>();
    }

    @Override
    protected void initMarketMaps() {
        // Each app market maps to one library market code and back. Shanghai and Shenzhen use the
        // library's SHA and SZA codes. For any other code marketByCode returns null, which
        // onPortfolio then files under OTHERS.
        marketCodes.put(Market.HKEX, com.evvevik.trading.codes.Market.HKEX.getCode());
        marketCodes.put(Market.SH_SC, com.evvevik.trading.codes.Market.SHA.getCode());
        marketCodes.put(Market.SZ_SC, com.evvevik.trading.codes.Market.SZA.getCode());
        marketCodes.put(Market.US, com.evvevik.trading.codes.Market.US.getCode());

        marketByCode.put(com.evvevik.trading.codes.Market.HKEX.getCode(), Market.HKEX);
        marketByCode.put(com.evvevik.trading.codes.Market.SHA.getCode(), Market.SH_SC);
        marketByCode.put(com.evvevik.trading.codes.Market.SZA.getCode(), Market.SZ_SC);
        marketByCode.put(com.evvevik.trading.codes.Market.US.getCode(), Market.US);
    }

    @Override
    protected void initOrderTypeMaps() {
        // orderTypeByCode and orderTypeCodes are inverse maps over the same five types. An
        // OrderType outside them gives a null code in placeNewOrder. An unknown price type in a
        // reply leaves the record's order type as null in onOrderResponse.
        orderTypeByCode.put(PriceType.AT_AUCTION.getCode(), OrderType.AUCTION_LIMIT_ORDER);
        orderTypeByCode.put(PriceType.AT_AUCTION_MARKET.getCode(), OrderType.AUCTION_ORDER);
        orderTypeByCode.put(PriceType.ENHANCED_PRICE_LIMIT.getCode(), OrderType.ENHANCED_LIMIT_ORDER);
        orderTypeByCode.put(PriceType.SPECIAL_LIMIT.getCode(), OrderType.SPECIAL_LIMIT_ORDER);
        orderTypeByCode.put(PriceType.PRICE_LIMIT.getCode(), OrderType.LIMIT_ORDER);

        orderTypeCodes.put(OrderType.AUCTION_LIMIT_ORDER, PriceType.AT_AUCTION.getCode());
        orderTypeCodes.put(OrderType.AUCTION_ORDER, PriceType.AT_AUCTION_MARKET.getCode());
        orderTypeCodes.put(OrderType.ENHANCED_LIMIT_ORDER, PriceType.ENHANCED_PRICE_LIMIT.getCode());
        orderTypeCodes.put(OrderType.SPECIAL_LIMIT_ORDER, PriceType.SPECIAL_LIMIT.getCode());
        orderTypeCodes.put(OrderType.LIMIT_ORDER, PriceType.PRICE_LIMIT.getCode());
    }

    @Override
    protected void initOrderStatusMaps() {
        // Eight library statuses map one-to-one to app statuses, in both directions. Replies
        // carrying any other code fall back to the raw code string in onOrderReply, onResponse and
        // onOrder.
        orderStatusByCode.put(com.evvevik.trading.codes.OrderStatus.PENDING_NEW_ORDER.getCode(), OrderStatus.NEW);
        orderStatusByCode.put(com.evvevik.trading.codes.OrderStatus.WAITING_FOR_APPROVAL.getCode(), OrderStatus.WAITING_APPROVAL);
        orderStatusByCode.put(com.evvevik.trading.codes.OrderStatus.SENDING_TO_EXCHANGE.getCode(), OrderStatus.PROCESSING);
        orderStatusByCode.put(com.evvevik.trading.codes.OrderStatus.QUEUED.getCode(), OrderStatus.QUEUED);
        orderStatusByCode.put(com.evvevik.trading.codes.OrderStatus.REJECTED.getCode(), OrderStatus.REJECTED);
        orderStatusByCode.put(com.evvevik.trading.codes.OrderStatus.PARTIALLY_FILLED.getCode(), OrderStatus.PARTIALLY_EXECUTED);
        orderStatusByCode.put(com.evvevik.trading.codes.OrderStatus.FULLY_FILLED.getCode(), OrderStatus.FULLY_EXECUTED);
        orderStatusByCode.put(com.evvevik.trading.codes.OrderStatus.CANCELLED.getCode(), OrderStatus.CANCELLED);

        orderStatusCodes.put(OrderStatus.NEW, com.evvevik.trading.codes.OrderStatus.PENDING_NEW_ORDER.getCode());
        orderStatusCodes.put(OrderStatus.WAITING_APPROVAL, com.evvevik.trading.codes.OrderStatus.WAITING_FOR_APPROVAL.getCode());
        orderStatusCodes.put(OrderStatus.PROCESSING, com.evvevik.trading.codes.OrderStatus.SENDING_TO_EXCHANGE.getCode());
        orderStatusCodes.put(OrderStatus.QUEUED, com.evvevik.trading.codes.OrderStatus.QUEUED.getCode());
        orderStatusCodes.put(OrderStatus.REJECTED, com.evvevik.trading.codes.OrderStatus.REJECTED.getCode());
        orderStatusCodes.put(OrderStatus.PARTIALLY_EXECUTED, com.evvevik.trading.codes.OrderStatus.PARTIALLY_FILLED.getCode());
        orderStatusCodes.put(OrderStatus.FULLY_EXECUTED, com.evvevik.trading.codes.OrderStatus.FULLY_FILLED.getCode());
        orderStatusCodes.put(OrderStatus.CANCELLED, com.evvevik.trading.codes.OrderStatus.CANCELLED.getCode());
    }

    @Override
    protected void initTriggerTypes() {
        // Maps three trigger kinds in both directions. The library's UP_TRIGGER corresponds to the
        // app's UPPER_TRIGGER.
        triggerByCode.put(com.evvevik.trading.codes.TriggerType.SEND_NOW.getCode(), TriggerType.SEND_NOW);
        triggerByCode.put(com.evvevik.trading.codes.TriggerType.UP_TRIGGER.getCode(), TriggerType.UPPER_TRIGGER);
        triggerByCode.put(com.evvevik.trading.codes.TriggerType.DOWN_TRIGGER.getCode(), TriggerType.DOWN_TRIGGER);

        triggerCodes.put(TriggerType.SEND_NOW, com.evvevik.trading.codes.TriggerType.SEND_NOW.getCode());
        triggerCodes.put(TriggerType.UPPER_TRIGGER, com.evvevik.trading.codes.TriggerType.UP_TRIGGER.getCode());
        triggerCodes.put(TriggerType.DOWN_TRIGGER, com.evvevik.trading.codes.TriggerType.DOWN_TRIGGER.getCode());
    }

    @Override
    protected void initTimePeriodMaps() {
        // onOrderResponse reads time-in-force codes back through validityByCode. An unknown code
        // stores null, and a missing time-in-force value is skipped by that method's empty catch.
        validityByCode.put(com.evvevik.trading.codes.TimeInForce.GOOD_TILL_CANCEL.getCode(), TimeInForce.GOOD_TILL_CANCEL);
        validityByCode.put(com.evvevik.trading.codes.TimeInForce.GOOD_TILL_DATE.getCode(), TimeInForce.GOOD_TILL_DATE);
        validityByCode.put(com.evvevik.trading.codes.TimeInForce.FILL_AND_KILL.getCode(), TimeInForce.FILL_AND_KILL);
        validityByCode.put(com.evvevik.trading.codes.TimeInForce.FILL_OR_KILL.getCode(), TimeInForce.FILL_OR_KILL);

        validityCodes.put(TimeInForce.GOOD_TILL_CANCEL, com.evvevik.trading.codes.TimeInForce.GOOD_TILL_CANCEL.getCode());
        validityCodes.put(TimeInForce.GOOD_TILL_DATE, com.evvevik.trading.codes.TimeInForce.GOOD_TILL_DATE.getCode());
        validityCodes.put(TimeInForce.FILL_AND_KILL, com.evvevik.trading.codes.TimeInForce.FILL_AND_KILL.getCode());
        validityCodes.put(TimeInForce.FILL_OR_KILL, com.evvevik.trading.codes.TimeInForce.FILL_OR_KILL.getCode());
    }

    /**
     * Returns the server text unchanged unless error translation is enabled in AppConfig. When
     * translation is on, the provider's message for the category and code is used. A code the
     * provider lacks gets the message stored under the DEFAULT category name, so the server text
     * is never shown in that mode. For example, an unknown trade code with translation on returns
     * the TRADE message for DEFAULT.
     */
    @Override
    protected String localizeError(ErrorCode pCategory, String code, String text) {
        if (AppConfig.getInstance().isErrorTranslationEnabled()) {
            if (ErrorMessageProvider.getInstance().hasMessage(config, pCategory, code)) {
                return ErrorMessageProvider.getInstance().getMessage(config, pCategory, code);
            } else {
                return ErrorMessageProvider.getInstance().getMessage(config, pCategory, ErrorCode.ErrorCategory.DEFAULT.toString());
            }
        } else {
            return text;
        }
    }

    @Override
    protected void initCurrencyMaps() {
        // Only HKD, CNY and USD are known. Callbacks that look up any other currency string get
        // null, which they either store or swallow in an empty catch.
        currencyByCode.put("HKD", Currency2.HKD);
        currencyByCode.put("CNY", Currency2.CNY);
        currencyByCode.put("USD", Currency2.USD);

        currencyCodes.put(Currency2.HKD, "HKD");
        currencyCodes.put(Currency2.CNY, "CNY");
        currencyCodes.put(Currency2.USD, "USD");
    }

    @Override
    protected void initFieldNames() {
        // Approval status codes for cash deposit and withdrawal records. onOrderList reads them
        // through approvalByCode.
        approvalByCode.put(com.evvevik.trading.codes.ApprovalStatus.APPROVED.getCode(), ApprovalStatus.APPROVED);
        approvalByCode.put(com.evvevik.trading.codes.ApprovalStatus.PENDING.getCode(), ApprovalStatus.PENDING);
        approvalByCode.put(com.evvevik.trading.codes.ApprovalStatus.REJECTED.getCode(), ApprovalStatus.REJECTED);
        approvalByCode.put(com.evvevik.trading.codes.ApprovalStatus.UNKNOWN.getCode(), ApprovalStatus.UNKNOWN);

        approvalCodes.put(ApprovalStatus.APPROVED, com.evvevik.trading.codes.ApprovalStatus.APPROVED.getCode());
        approvalCodes.put(ApprovalStatus.PENDING, com.evvevik.trading.codes.ApprovalStatus.PENDING.getCode());
        approvalCodes.put(ApprovalStatus.REJECTED, com.evvevik.trading.codes.ApprovalStatus.REJECTED.getCode());
        approvalCodes.put(ApprovalStatus.UNKNOWN, com.evvevik.trading.codes.ApprovalStatus.UNKNOWN.getCode());
    }

    @Override
    protected void initFieldKeys() {
        // Transfer direction codes. onOrderList stores the mapped type on each record, and the
        // type of pendingTransfer decides whether notifyDeposit or notifyWithdrawal is called.
        transferByCode.put(com.evvevik.trading.codes.FundTransferType.DEPOSIT.getCode(), FundTransferType.DEPOSIT);
        transferByCode.put(com.evvevik.trading.codes.FundTransferType.WITHDRAWAL.getCode(), FundTransferType.WITHDRAWAL);
        transferByCode.put(com.evvevik.trading.codes.FundTransferType.UNKNOWN.getCode(), FundTransferType.UNKNOWN);

        transferCodes.put(FundTransferType.DEPOSIT, com.evvevik.trading.codes.FundTransferType.DEPOSIT.getCode());
        transferCodes.put(FundTransferType.WITHDRAWAL, com.evvevik.trading.codes.FundTransferType.WITHDRAWAL.getCode());
        transferCodes.put(FundTransferType.UNKNOWN, com.evvevik.trading.codes.FundTransferType.UNKNOWN.getCode());
    }

    @Override
    protected void initTfaAuthMaps() {
        // The software-token method maps to TOTP_AYERS. onAuthInfo looks up the session policy
        // code here, and a policy that is not listed gives a null auth type.
        tfaTypeByCode.put(TwoFactorMethod.EMAIL.getCode(), VerificationType.EMAIL);
        tfaTypeByCode.put(TwoFactorMethod.SMS.getCode(), VerificationType.SMS);
        tfaTypeByCode.put(TwoFactorMethod.SOFTWARE_TOKEN.getCode(), VerificationType.TOTP_AYERS);
        tfaTypeByCode.put(TwoFactorMethod.NONE.getCode(), VerificationType.NONE);

        tfaTypeCodes.put(VerificationType.EMAIL, TwoFactorMethod.EMAIL.getCode());
        tfaTypeCodes.put(VerificationType.SMS, TwoFactorMethod.SMS.getCode());
        tfaTypeCodes.put(VerificationType.TOTP_AYERS, TwoFactorMethod.SOFTWARE_TOKEN.getCode());
        tfaTypeCodes.put(VerificationType.NONE, TwoFactorMethod.NONE.getCode());
    }

    @Override
    protected void initAccountTypeMaps() {
        // onLoggedIn uses these maps to tag each client account. An account type other than CASH
        // or MARGIN is stored as null.
        accountTypeCodes.put(AccountType.CASH, com.evvevik.trading.codes.AccountType.CASH.getCode());
        accountTypeCodes.put(AccountType.MARGIN, com.evvevik.trading.codes.AccountType.MARGIN.getCode());

        accountTypeByCode.put(com.evvevik.trading.codes.AccountType.CASH.getCode(), AccountType.CASH);
        accountTypeByCode.put(com.evvevik.trading.codes.AccountType.MARGIN.getCode(), AccountType.MARGIN);
    }

    @Override
    protected void initValueNames() {
        // Only the forward direction exists, because setLanguage converts app keys to library
        // codes and nothing converts them back.
        languageCodes.put("en", Language.ENGLISH.getCode());
        languageCodes.put("tc", Language.TRADITIONAL_CHINESE.getCode());
        languageCodes.put("sc", Language.SIMPLIFIED_CHINESE.getCode());
    }

    @Override
    public void setLanguage(String languageKey) {
        // Any app key other than en, tc or sc passes a null code to Language.fromCode.
        SessionInfo.getInstance().setLanguage(Language.fromCode(languageCodes.get(languageKey)));
    }

    /**
     * Has no body, so no broker type entries are added for this client.
     */
    @Override
    protected void initBrokerTypes() {
    }

    @Override
    public void onExchangeList(ExchangeResponse reply) {
        // Field names must be in place before requestAccountSummary, so the requested data uses them.
        setSelectedFieldNames(FieldSettings.getInstance().getSelectedFieldNames());
        requestAccountSummary();
    }

    @Override
    public void updateMarketStatus(HashMap<Market, int[]> indexes, boolean reset) {
        // When reset is set, every market's indexes are applied and notifyLogout runs once per map
        // entry. Otherwise the market settings are requested from the server first. Only if that
        // send fails are the given indexes applied, with notifyLogout once per entry plus once
        // more, so two markets give three calls.
        if (reset) {
            for (Map.Entry<Market, int[]> entry : indexes.entrySet()){
                setFieldIndexes(entry.getKey(), entry.getValue());
                notifyLogout();
            }
        }
        else {
            try {
                TradeRequestManager.getInstance().requestMarketSettings(ChannelType.fromCode(AppConfig.getInstance().getTradeChannelCode()));
            } catch (RequestException e1) {
                for (Map.Entry<Market, int[]> entry : indexes.entrySet()){
                    setFieldIndexes(entry.getKey(), entry.getValue());
                    notifyLogout();
                }

                notifyLogout();
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void requestExecutedTrades(Date pStartDate, Date pEndDate) {
        // Replies at once with an empty store. The date range is never sent to the broker.
        notifyTrades(new ExecutedTradeStore());
    }

    /**
     * Markers stored in pendingRequests and orderRequestQueue. PORTFOLIO and ORDER_STATUS block
     * repeated queries. NEW_ORDER and MODIFY_ORDER tell onOrderConfirmation which notification to
     * send. ORDER_STATUS versus ORDER_HISTORY tells onOrderResponse whether a reply holds today's
     * orders.
     */
    protected enum PendingRequest {
        NEW_ORDER,
        MODIFY_ORDER,
        CANCEL_ORDER,
        CASH_IO_NOTIFICATION,
        PORTFOLIO,
        ORDER_STATUS,
        ORDER_HISTORY
    }

    /**
     * Each cast picks the addListener overload for one listener type. This class implements many of
     * them, so an uncast call would be ambiguous. removeSubscriptions must remove the same types.
     */
    @Override
    public void initSubscriptions() {
        EventDispatcher.getInstance().addListener((ProductListener) this);
        EventDispatcher.getInstance().addListener((DepositListener) this);
        EventDispatcher.getInstance().addListener((OrderUpdateListener) this);
        EventDispatcher.getInstance().addListener((CancelOrderListener) this);
        EventDispatcher.getInstance().addListener((IPOListener) this);
        EventDispatcher.getInstance().addListener((PortfolioListener) this);
        EventDispatcher.getInstance().addListener((OrderHistoryListener) this);
        EventDispatcher.getInstance().addListener((CurrencyListener) this);
        EventDispatcher.getInstance().addListener((ExchangeListener) this);
        EventDispatcher.getInstance().addListener((ConnectionReplyListener) this);
        EventDispatcher.getInstance().addListener((ConnectionStatusListener) this);
        EventDispatcher.getInstance().addListener((OrderConfirmListener) this);
        EventDispatcher.getInstance().addListener((IPOApplicationListener) this);
        EventDispatcher.getInstance().addListener((CashIOStatusListener) this);
        EventDispatcher.getInstance().addListener((CashIOListener) this);
        EventDispatcher.getInstance().addListener((OrderNotificationListener) this);
        EventDispatcher.getInstance().addListener((CashStatementListener) this);
        EventDispatcher.getInstance().addListener((AccountBalanceListener) this);
        EventDispatcher.getInstance().addListener((BankAccountListener) this);
        EventDispatcher.getInstance().addListener((CashIOHistoryListener) this);
        EventDispatcher.getInstance().addListener((WithdrawalListener) this);
        EventDispatcher.getInstance().addListener((OrderInfoListener) this);
        EventDispatcher.getInstance().addListener((PushListener) this);
        EventDispatcher.getInstance().addListener((OrderReplyListener) this);
        EventDispatcher.getInstance().addListener((MarketChangeListener) this);
        // These three managers take the instance without a cast. TwoFactorListener is not
        // registered here; onLoggedIn adds it on one of its login paths.
        StreamManager.getInstance().addListener(this);
        LoginManager.getInstance().addListener((LoginListener) this);
        ServerManager.getInstance().addListener(this);
    }

    @Override
    public void removeSubscriptions() {
        // Mirrors initSubscriptions entry for entry. A listener added there but not removed here
        // keeps receiving events after the session ends.
        EventDispatcher.getInstance().removeListener((ProductListener) this);
        EventDispatcher.getInstance().removeListener((DepositListener) this);
        EventDispatcher.getInstance().removeListener((OrderUpdateListener) this);
        EventDispatcher.getInstance().removeListener((CancelOrderListener) this);
        EventDispatcher.getInstance().removeListener((IPOListener) this);
        EventDispatcher.getInstance().removeListener((PortfolioListener) this);
        EventDispatcher.getInstance().removeListener((OrderHistoryListener) this);
        EventDispatcher.getInstance().removeListener((CurrencyListener) this);
        EventDispatcher.getInstance().removeListener((ExchangeListener) this);
        EventDispatcher.getInstance().removeListener((ConnectionReplyListener) this);
        EventDispatcher.getInstance().removeListener((ConnectionStatusListener) this);
        EventDispatcher.getInstance().removeListener((OrderConfirmListener) this);
        EventDispatcher.getInstance().removeListener((IPOApplicationListener) this);
        EventDispatcher.getInstance().removeListener((CashIOStatusListener) this);
        EventDispatcher.getInstance().removeListener((CashIOListener) this);
        EventDispatcher.getInstance().removeListener((OrderNotificationListener) this);
        EventDispatcher.getInstance().removeListener((CashStatementListener) this);
        EventDispatcher.getInstance().removeListener((AccountBalanceListener) this);
        EventDispatcher.getInstance().removeListener((BankAccountListener) this);
        EventDispatcher.getInstance().removeListener((CashIOHistoryListener) this);
        EventDispatcher.getInstance().removeListener((WithdrawalListener) this);
        EventDispatcher.getInstance().removeListener((OrderInfoListener) this);
        EventDispatcher.getInstance().removeListener((PushListener) this);
        EventDispatcher.getInstance().removeListener((OrderReplyListener) this);
        EventDispatcher.getInstance().removeListener((MarketChangeListener) this);
        StreamManager.getInstance().removeListener(this);
        LoginManager.getInstance().removeListener(this);
        ServerManager.getInstance().removeListener(this);
    }

    @Override
    public void onAccount(TradeOptions account) {
        // The session's account code is set before TradeClient handles the account, so SessionInfo
        // already holds the new code by then.
        SessionInfo.getInstance().setAccountCode(account.getCode());

        super.onAccount(account);
    }

    /**
     * ServerManager events arrive here but are ignored.
     */
    @Override
    public void onServerInfo(ServerInfo serverInfo) {
    }

    @Override
    public void onHolidays(HolidayResponse holidays) {
        // Builds a single OrderCache. Its flag is the reply's boolean, and when that is true the
        // cache carries only the code and its localized message, with no holiday entries.
        OrderCache cache = new OrderCache();
        cache.setFlag(Boolean.valueOf(holidays.getBoolValue()));

        if (holidays.getBoolValue()) {
            cache.setKey(holidays.getText());
            cache.setLabel(localizeError(ErrorCode.TRADE, holidays.getText(), holidays.getStringValue()));
        } else {
            // Holiday keys arrive as yyyy-MM-dd. Each is parsed with this local format and
            // re-formatted through timestampFormat, so a day becomes that date at 00:00:00 in the
            // timestamp layout.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            for (String marketCode : holidays.getHolidayTable().keySet()) {
                HashMap<String, ? extends HolidayItem> map = holidays.getHolidaysFor(marketCode);
                // An unknown market code gives a null market for every holiday in that market's
                // table.
                Market market = marketByCode.get(marketCode);

                for (String key : map.keySet()) {
                    try {
                        OrderInfo order = new OrderInfo();
                        order.setAccount(market);
                        // A holiday is marked active only when its status is exactly N. A null
                        // status or any other value gives false.
                        order.setActive((map.get(key).getStatus() != null && "N".equals(map.get(key).getStatus())));
                        order.setOrderNo(timestampFormat.format(sdf.parse(key)));
                        order.setNote(map.get(key).getDescription());
                        cache.add(order);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        notifyOrderCache(cache);
    }

    @Override
    public void onMarketSelected(Market market) {
        try {
            // Sends the portfolio request directly, without setting the PORTFOLIO marker, so an
            // outstanding request does not block it. The marker that onPortfolio later clears may
            // therefore belong to a different request.
            TradeRequestManager.getInstance().requestPortfolio(null, false, true, false, false);
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrderReply(OrderReply orderStatus) {
        // The reply's boolean is stored as the confirmed flag. When it is true, the text becomes
        // the order id and its localized message becomes the status text. Otherwise the library
        // status is translated to an app status name and the order number is copied.
        TradeInformation info = new TradeInformation();
        info.setConfig(config);
        info.setConfirmed(Boolean.valueOf(orderStatus.getBoolValue()));

        if (orderStatus.getBoolValue()) {
            info.setOrderId(orderStatus.getText());
            info.setStatusText(localizeError(ErrorCode.TRADE, orderStatus.getText(), orderStatus.getStringValue()));
        } else {
            OrderStatus status = null;

            try {
                // If getStatus() returns null, the lookup throws inside the try and status stays
                // null. The else-if check then also fails, so no status is set. A code missing
                // from the map falls back to the raw code, so an unmapped code Z gives status Z.
                status = orderStatusByCode.get(orderStatus.getStatus().getCode());
            } catch (Exception e) {}
            
            if (status != null) {
                info.setStatus(status.name());
            } else if (orderStatus.getStatus() != null) {
                info.setStatus(orderStatus.getStatus().getCode());
            }

            info.setOrderNo(orderStatus.getOrderNo());
        }

        notifyOrderReply(info);
    }

    @Override
    public void onResponse(CancelOrderResponse orderStatus) {
        // Follows the same steps as onOrderReply, but reads the status code from getAccountCode()
        // and copies no order number. The result goes to notifyOrderStatus.
        TradeInformation info = new TradeInformation();
        info.setConfig(config);
        info.setConfirmed(Boolean.valueOf(orderStatus.getBoolValue()));

        if (orderStatus.getBoolValue()) {
            info.setOrderId(orderStatus.getText());
            info.setStatusText(localizeError(ErrorCode.TRADE, orderStatus.getText(), orderStatus.getStringValue()));
        } else {
            OrderStatus status = null;

            try {
                status = orderStatusByCode.get(orderStatus.getAccountCode().getCode());
            } catch (Exception e) {}

            if (status != null) {
                info.setStatus(status.name());
            } else if (orderStatus.getAccountCode() != null) {
                info.setStatus(orderStatus.getAccountCode().getCode());
            }
        }

        notifyOrderStatus(info);
    }

    @Override
    public void onOrder(OrderInfoResponse orderInfo) {
        // Follows the same steps again, with getResult() as the status source, and reports through
        // notifyOrderInfo.
        TradeInformation info = new TradeInformation();
        info.setConfig(config);
        info.setConfirmed(Boolean.valueOf(orderInfo.getBoolValue()));

        if (orderInfo.getBoolValue()) {
            info.setOrderId(orderInfo.getText());
            info.setStatusText(localizeError(ErrorCode.TRADE, orderInfo.getText(), orderInfo.getStringValue()));
        } else {
            OrderStatus status = null;

            try {
                status = orderStatusByCode.get(orderInfo.getResult().getCode());
            } catch (Exception e) {}

            if (status != null) {
                info.setStatus(status.name());
            } else if (orderInfo.getResult() != null){
                info.setStatus(orderInfo.getResult().getCode());
            }
        }

        notifyOrderInfo(info);
    }

    /**
     * Sends a portfolio request only if none is in flight. The PORTFOLIO marker is removed by
     * onPortfolio, by the clear at login, or when the request cannot be sent.
     */
    @Override
    public void requestAccountSummary() {
        synchronized (pendingRequests) {
            if (!pendingRequests.contains(PendingRequest.PORTFOLIO)) {
                pendingRequests.add(PendingRequest.PORTFOLIO);

                try {
                    TradeRequestManager.getInstance().requestPortfolio(null, false, true, false, false);
                } catch (RequestException ex) {
                    pendingRequests.remove(PendingRequest.PORTFOLIO);
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void requestPositions() {
        // Shares the PORTFOLIO marker with requestAccountSummary. While a request from either
        // method is outstanding, the other sends nothing, and both wait for the same onPortfolio
        // reply.
        synchronized (pendingRequests) {
            if (!pendingRequests.contains(PendingRequest.PORTFOLIO)) {
                pendingRequests.add(PendingRequest.PORTFOLIO);

                try {
                    TradeRequestManager.getInstance().requestPortfolio(null, false, true, false, false);
                } catch (RequestException ex) {
                    pendingRequests.remove(PendingRequest.PORTFOLIO);
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void subscribe(String accountCode, Market market) {
        // Ignores the account code and market and only asks for positions, subject to the
        // PORTFOLIO check.
        requestPositions();
    }

    @Override
    public void login(String server, String port, String clientId, String password) {
        // Clearing manualLogout lets onError signal reconnects again after an earlier logout. The
        // client id serves as both proxy user and login name, and the connection type is always
        // INTERNET.
        manualLogout = false;
        setClientId(clientId);
        SessionInfo.getInstance().setProxyUser(clientId);

        LoginManager.getInstance().login(server, port, ConnectionType.INTERNET, true, password, clientId);
    }

    @Override
    public void login(Context context, String server, String port, String clientId, String password) {
        // Runs the same steps as the overload without a Context; the Context is not used.
        manualLogout = false;
        setClientId(clientId);
        SessionInfo.getInstance().setProxyUser(clientId);

        LoginManager.getInstance().login(server, port, ConnectionType.INTERNET, true, password, clientId);
    }

    /**
     * SessionState is a shared instance, and the token field carries the localized error message.
     * Pending markers are cleared so the next login starts with no blocked requests.
     */
    @Override
    public void onLoginError(String description, String code) {
        SessionState status = SessionState.getInstance();
        status.setSuccess(false);
        status.setUser(description);
        status.setToken(localizeError(ErrorCode.LOGIN_ERROR, description, code));

        pendingRequests.clear();

        notifySessionState(status);
    }

    @Override
    public void onLoggedIn() {
        // currentRecord is cleared first so that the null check further down can tell whether any
        // listed account matched the session account.
        currentRecord = null;
        setAccountCode(SessionInfo.getInstance().getAccount());

        ArrayList<TradeOptions> accountList = new ArrayList<TradeOptions>();

        // Every client account is listed as enabled. The one equal to the session account becomes
        // current through onAccount, which also stores its code in SessionInfo.
        for (ClientAccount account : SessionInfo.getInstance().getEntries()) {
            TradeOptions record = new TradeOptions();
            record.setCode(account.getCode());
            record.setEnabled(true);
            record.setAccountType(accountTypeByCode.get(account.getAccountType().getCode()));
            accountList.add(record);

            if (SessionInfo.getInstance().getAccount().equals(record.getCode())) {
                onAccount(record);
            }
        }

        // Markers left over from before this login are dropped, so later queries are not blocked
        // waiting for replies that will never arrive.
        pendingRequests.clear();

        if (getCurrentRecord() == null) {
            // Fallback for when the session account is not in the list: a bare enabled record with
            // only the code and no account type.
            TradeOptions defaultAccount = new TradeOptions();
            defaultAccount.setCode(SessionInfo.getInstance().getAccount());
            defaultAccount.setEnabled(true);
            onAccount(defaultAccount);
        }

        setRecordList(accountList);
        AppSettings.getInstance().setLoggedIn(true);
        // Asks the broker for the account list. A send failure is only printed.
        logIn();

        // Two-factor checks are bypassed when AppConfig skips them or the session is not secure.
        // In that case a registered session only triggers notifyRefresh. An unregistered session
        // reports success with the session key, and a host set to the session token, or to the
        // account when the token is empty. It then starts listening for two-factor events.
        if (AppConfig.getInstance().isTwoFactorSkipped() || !SessionInfo.getInstance().getSecure()) {
            if (SessionInfo.getInstance().getRegistered()) {
                notifyRefresh();
            } else {
                SessionState status = SessionState.getInstance();
                status.setSuccess(true);
                status.setSessionKey(SessionInfo.getInstance().getSessionKey());
                status.setHost(StringUtils.isEmpty(SessionInfo.getInstance().getSessionToken()) ? SessionInfo.getInstance().getAccount() : SessionInfo.getInstance().getSessionToken());

                LoginManager.getInstance().addListener((TwoFactorListener) this);
                notifySessionState(status);
            }
        } else {
            // For a secure session the two-factor details are sent with type NONE. deviceId takes
            // the registered flag, verifyCode takes the session key and verified takes the secure
            // flag.
            TFAAuthInformation info = new TFAAuthInformation();
            info.setAuthType(VerificationType.NONE);
            info.setReference(StringUtils.isEmpty(SessionInfo.getInstance().getSessionToken()) ? SessionInfo.getInstance().getAccount() : SessionInfo.getInstance().getSessionToken());
            info.setDeviceId(SessionInfo.getInstance().getRegistered());
            info.setVerifyCode(SessionInfo.getInstance().getSessionKey());
            info.setVerified(SessionInfo.getInstance().getSecure());
            info.setCreatedAt(SessionInfo.getInstance().getStartTime());
            info.setExpiresAt(SessionInfo.getInstance().getEndTime());
            notifyTwoFactor(info);
        }
    }

    @Override
    public void onAuthInfo() {
        // Unlike the login path, the auth type here comes from the session policy through
        // tfaTypeByCode, and no reference, device or code fields are set.
        TFAAuthInformation info = new TFAAuthInformation();
        info.setAuthType(tfaTypeByCode.get(SessionInfo.getInstance().getPolicy().getCode()));
        info.setVerified(SessionInfo.getInstance().getSecure());
        info.setCreatedAt(SessionInfo.getInstance().getStartTime());
        info.setExpiresAt(SessionInfo.getInstance().getEndTime());

        notifyTwoFactor(info);
    }

    @Override
    public void requestData() {
        synchronized (pendingRequests) {
            if (!pendingRequests.contains(PendingRequest.ORDER_STATUS)) {
                pendingRequests.add(PendingRequest.ORDER_STATUS);

                // Both bounds come from the server's last update time: sEnd is that day at
                // 23:59:59 and sStart the same day at 00:00:00. dateFormat drops the time, so both
                // strings name the same day, and the order in which they are passed does not
                // change the range.
                Calendar today = Calendar.getInstance();
                today.setTimeInMillis(ServerSettings.getInstance().getLastUpdateTime());
                today.set(Calendar.HOUR_OF_DAY, 23);
                today.set(Calendar.MINUTE, 59);
                today.set(Calendar.SECOND, 59);
                Date sEnd = today.getTime();

                Calendar tomorrow = Calendar.getInstance();
                tomorrow.setTime(today.getTime());
                tomorrow.set(Calendar.HOUR_OF_DAY, 0);
                tomorrow.set(Calendar.MINUTE, 0);
                tomorrow.set(Calendar.SECOND, 0);
                Date sStart = tomorrow.getTime();

                try {
                    // The entry is queued before sending, so it is already in place when
                    // onOrderResponse takes from the front of the queue.
                    orderRequestQueue.add(PendingRequest.ORDER_STATUS);
                    TradeRequestManager.getInstance().requestOrders(ChannelType.fromCode(AppConfig.getInstance().getEnquiryChannelCode()), null, dateFormat.format(sEnd), dateFormat.format(sStart), false, null);
                } catch (RequestException ex) {
                    pendingRequests.remove(PendingRequest.ORDER_STATUS);
                    synchronized (orderRequestQueue) {
                        // On a send failure, both the marker and the queue entry are undone.
                        // lastIndexOf finds the newest ORDER_STATUS, which is the one just added.
                        // With the queue [ORDER_HISTORY, ORDER_STATUS], index 1 is removed and the
                        // history entry stays.
                        orderRequestQueue.removeElementAt(orderRequestQueue.lastIndexOf(PendingRequest.ORDER_STATUS));
                    }
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void requestHistory(Date sStart, Date sEnd) {
        // Not checked against pendingRequests, so several history queries can be queued at once.
        // Each adds ORDER_HISTORY, which makes onOrderResponse mark its reply as not today's
        // orders.
        try {
            orderRequestQueue.add(PendingRequest.ORDER_HISTORY);
            TradeRequestManager.getInstance().requestOrders(ChannelType.fromCode(AppConfig.getInstance().getEnquiryChannelCode()), null, dateFormat.format(sStart), dateFormat.format(sEnd), false, null);
        } catch (RequestException ex) {
            synchronized (orderRequestQueue) {
                orderRequestQueue.removeElementAt(orderRequestQueue.lastIndexOf(PendingRequest.ORDER_HISTORY));
            }
            ex.printStackTrace();
        }
    }

    @Override
    public void checkNewOrder(boolean isBuy, Market sourceMarket,
                           String symbol, String price, String quantity, OrderType orderType, String currency, String accountId) {

        // Forwards the call with a null trigger price.
        checkNewOrder(isBuy, sourceMarket, symbol, price, quantity, orderType, null, currency, accountId);
    }

    @Override
    public void checkNewOrder(boolean isBuy, Market market, String code,
                           String price, String quantity, OrderType orderType, String triggerPrice, String currency, String accountId) {
        // Only one order is tracked at a time; a second checkNewOrder before confirmation replaces
        // the first. This only asks for confirmation. triggerPrice, currency and accountId are not
        // sent, and the confirmed order is reported back through onOrderConfirmation.
        pendingOrder = new TradeInformation();
        pendingOrder.setBuyOrder(Boolean.valueOf(isBuy));
        pendingOrder.setMarket(market);
        pendingOrder.setProductCode(code);
        pendingOrder.setClient(price);
        pendingOrder.setQuantity(quantity);
        pendingOrder.setOrderType(orderType);
        pendingOrder.setConfig(config);

        // The marker is added outside the lock and before sending. If the send fails, the marker
        // stays, and the next confirmation reply is reported as a new order.
        pendingRequests.add(PendingRequest.NEW_ORDER);
        try {
            // Only the side, market code, symbol, price and quantity are sent for confirmation,
            // over the trade channel configured in AppConfig.
            TradeRequestManager.getInstance().requestOrderConfirmation(isBuy, marketCodes.get(market), code, price, quantity, ChannelType.fromCode(AppConfig.getInstance().getTradeChannelCode()));
        } catch (RequestException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void placeNewOrder(boolean isBuy, Market market,
                           String symbol, String price, String quantity, OrderType orderType, String code, String currency) {

        try {
            // The app order type is converted to a library PriceType through orderTypeCodes.
            // Currency follows quantity, and the code argument goes last. A send failure is only
            // printed, and no notification is raised here.
            TradeRequestManager.getInstance().submitOrder(isBuy, marketCodes.get(market),
                    symbol, PriceType.fromCode(orderTypeCodes.get(orderType)), price, quantity, currency,
                    false, false, null, null, null, null, null, ChannelType.fromCode(AppConfig.getInstance().getTradeChannelCode()),
                    null, null, null, null, null, null, false, code);
        } catch (RequestException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void placeNewOrder(boolean isBuy, Market market,
                                   String symbol, String price, String quantity, OrderType orderType, String accountId, String code, String currency) {

        // Drops accountId and sends the order the same way as the eight-argument overload.
        placeNewOrder(isBuy, market, symbol, price, quantity, orderType, code, currency);
    }

    @Override
    public void checkModifyOrder(String id, String code,
                                 String market, String quantity, String price) {

        // Makes no broker call. It immediately reports an unconfirmed change carrying the id,
        // symbol and market; quantity and price are not used.
        TradeInformation info = new TradeInformation();
        info.setConfirmed(Boolean.valueOf(false));
        info.setOrderNo(id);
        info.setSymbol(code);
        info.setMarketCode(market);
        info.setConfig(config);
        notifyOrderChanged(info);
    }


    @Override
    public void modifyOrder(String id, String amountLeft,
                            String filled, String triggerPrice, String ccyType) {

        // MODIFY_ORDER makes onOrderConfirmation call notifyOrderChanged. That happens only when
        // pendingOrder is set and no NEW_ORDER marker is pending. The marker also stays if the
        // send fails.
        pendingRequests.add(PendingRequest.MODIFY_ORDER);
        try {
            TradeRequestManager.getInstance().modifyOrder(amountLeft, filled, id, ccyType, ChannelType.fromCode(AppConfig.getInstance().getTradeChannelCode()), true, triggerPrice, false, false);
        } catch (RequestException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void cancelOrderFromRecord(String id, String message, String rawData) {
        // Makes no broker call. It reports an unconfirmed cancellation carrying just the id;
        // message and rawData are not used.
        TradeInformation info = new TradeInformation();
        info.setConfirmed(Boolean.valueOf(false));
        info.setOrderNo(id);
        info.setConfig(config);
        notifyOrderCancelled(info);
    }

    @Override
    public void cancelOrder(String market, String currency,
                            String orderNumber) {

        try {
            // Passes ChannelType.INTERNET directly, whereas the new-order and modify calls read
            // the trade channel from AppConfig.
            TradeRequestManager.getInstance().sendCancelRequest(market, orderNumber, ChannelType.INTERNET, true, currency);
        } catch (RequestException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void changePassword(Context context, String amount,
                                String rate) {

        try {
            // SessionInfo's cache flag chooses between the two request-manager calls. Both receive
            // a null first argument, the two strings and the stored client id.
            if (SessionInfo.getInstance().getCacheEnabled()) {
                TradeRequestManager.getInstance().sendCancel(null, amount, rate, clientId);
            } else {
                TradeRequestManager.getInstance().sendAmend(null, amount, rate, clientId);
            }
        } catch (RequestException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void clearCache() {
        // Drops the stored client id and account code. The next login call sets the client id
        // again.
        clientId = null;
        accountCode = null;
    }

    @Override
    public void onIpoFeed(IPOResponse ipoFeed) {
        // The error fields are copied before the items, so a failed reply is still reported,
        // together with whatever IPO items it carries.
        IPOIssueBatch category = new IPOIssueBatch(config);
        category.setError(ipoFeed.getBoolValue());
        category.setErrorCode(ipoFeed.getText());
        category.setErrorMessage(localizeError(ErrorCode.TRADE, ipoFeed.getText(), ipoFeed.getStringValue()));

        // sdf1 parses date-only fields and sdf2 parses date-time fields. Both are local, so the
        // shared formats are not touched. Each parse falls back to the raw string, so an empty or
        // unexpected value is kept as it was sent.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (IPOItem record : ipoFeed.getIpos()) {
            try {
                AyersIPODetail ipoData = new AyersIPODetail();
                ipoData.setMarket(marketByCode.get(record.getMarketCode()));
                ipoData.setIpoId(record.getIpoId());
                ipoData.setStockCode(record.getStockCode());
                ipoData.setCurrency(record.getCurrency());
                ipoData.setNameEnglish(record.getNameEnglish());
                ipoData.setNameChinese(record.getNameChinese());
                ipoData.setLotSize(record.getLotSize());

                try {
                    ipoData.setApplyStartTime(timestampFormat.format(sdf2.parse(record.getApplyStartTime())));
                } catch (Exception e) {
                    ipoData.setApplyStartTime(record.getApplyStartTime());
                }
                try {
                    ipoData.setApplyEndTime(timestampFormat.format(sdf2.parse(record.getApplyEndTime())));
                } catch (Exception e) {
                    ipoData.setApplyEndTime(record.getApplyEndTime());
                }
                try {
                    ipoData.setAllotmentTime(timestampFormat.format(sdf2.parse(record.getAllotmentTime())));
                } catch (Exception e) {
                    ipoData.setAllotmentTime(record.getAllotmentTime());
                }

                ipoData.setOfferPriceLow(record.getOfferPriceLow());
                ipoData.setOfferPriceHigh(record.getOfferPriceHigh());
                ipoData.setFinalPrice(record.getFinalPrice());
                ipoData.setMinFee(record.getMinFee());
                ipoData.setHandlingFee(record.getHandlingFee());
                ipoData.setDepositRate(record.getDepositRate());
                ipoData.setInterestRate(record.getInterestRate());

                try {
                    ipoData.setListingDate(timestampFormat.format(sdf1.parse(record.getListingDate())));
                } catch (Exception e) {
                    ipoData.setListingDate(record.getListingDate());
                }
                try {
                    ipoData.setRefundDate(timestampFormat.format(sdf1.parse(record.getRefundDate())));
                } catch (Exception e) {
                    ipoData.setRefundDate(record.getRefundDate());
                }

                ipoData.setProspectusUrl(record.getProspectusUrl());
                ipoData.setAnnouncementUrl(record.getAnnouncementUrl());
                ipoData.setStatus(record.getStatus());
                ipoData.setRemark(record.getRemark());

                ipoData.setMarginAllowed(record.isMarginAllowed());
                ipoData.setCashAllowed(record.isCashAllowed());
                ipoData.setApplied(record.isApplied());

                // Each quantity tier copies its quantity, amount and deposit, in feed order.
                for (IPOQuantityItem qty : record.getQtyItems()) {
                    IPOQtyItem qtyItem = new IPOQtyItem();
                    qtyItem.setQuantity(qty.getQuantity());
                    qtyItem.setAmount(qty.getAmount());
                    qtyItem.setDeposit(qty.getDeposit());
                    ipoData.addQtyItem(qtyItem);
                }

                category.addDetail(ipoData);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        notifyIpo(category);
    }

    @Override
    public void onIpoApplications(IPOApplicationResponse ipoApps) {
        // This batch is tagged with BrokerType.AYERS directly, whereas onIpoFeed passes config.
        IPOApplicationBatch category = new IPOApplicationBatch(BrokerType.AYERS);
        category.setError(ipoApps.getBoolValue());
        category.setErrorCode(ipoApps.getText());
        category.setErrorMessage(localizeError(ErrorCode.TRADE, ipoApps.getText(), ipoApps.getStringValue()));

        for (IPOApplicationItem order : ipoApps.getOrders()) {
            try {
                AyersIPOApplicationDetail ipoApplication = new AyersIPOApplicationDetail();
                ipoApplication.setApplicationId(order.getApplicationId());
                ipoApplication.setStockCode(order.getStockCode());
                ipoApplication.setMarket(marketByCode.get(order.getMarketCode()));
                ipoApplication.setQuantity(order.getQuantity());
                ipoApplication.setAmount(order.getAmount());
                ipoApplication.setApplyTime(order.getApplyTime());
                ipoApplication.setStatus(order.getStatus());
                ipoApplication.setAllottedQty(order.getAllottedQty());
                ipoApplication.setRefundAmount(order.getRefundAmount());
                ipoApplication.setRemark(order.getRemark());
                // Every application is given the fee string -1.
                ipoApplication.setFee("-1");
                category.addApplication(ipoApplication);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        notifyIpoApplications(category);
    }

    @Override
    public void onTextResponse(CashIOResponse response) {
        // Cash-IO submit replies and cash-IO status updates (below) both become a VerificationInfo
        // with the same three fields and go through notifyVerification, so listeners cannot tell
        // the two apart.
        VerificationInfo textResponse = new VerificationInfo();
        textResponse.setError(response.getBoolValue());
        textResponse.setErrorCode(response.getText());
        textResponse.setErrorMessage(localizeError(ErrorCode.TRADE, response.getText(), response.getStringValue()));
        notifyVerification(textResponse);
    }

    @Override
    public void onTextStatus(CashIOStatus status) {
        VerificationInfo textResponse = new VerificationInfo();
        textResponse.setError(status.getBoolValue());
        textResponse.setErrorCode(status.getText());
        textResponse.setErrorMessage(localizeError(ErrorCode.TRADE, status.getText(), status.getStringValue()));
        notifyVerification(textResponse);
    }

    @Override
    public void onOrderConfirmation(OrderConfirmResponse status) {
        if (pendingOrder != null) {
            pendingOrder.setConfirmed(Boolean.valueOf(status.getBoolValue()));
            pendingOrder.setOrderId(status.getText());
            pendingOrder.setStatusText(localizeError(ErrorCode.TRADE, status.getText(), status.getStringValue()));
            // Fees are read from the reply's value map by fixed keys. A missing key leaves that
            // fee null.
            pendingOrder.setCommission(status.getValues().get("_COMM_"));
            pendingOrder.setStampDuty(status.getValues().get("3STAMP"));
            pendingOrder.setLevy(status.getValues().get("2LEVY"));
            pendingOrder.setTradeFee(status.getValues().get("1TFEE"));
            pendingOrder.setCcass(status.getValues().get("4CCASS"));

            // NEW_ORDER is checked before MODIFY_ORDER. If both are pending, the first
            // confirmation is reported as a new order and the modify marker waits for the next
            // one. Either way the notification carries pendingOrder, which is the last order given
            // to checkNewOrder.
            if (pendingRequests.contains(PendingRequest.NEW_ORDER)) {
                notifyOrderNew(pendingOrder);
                pendingRequests.remove(PendingRequest.NEW_ORDER);
            }
            else if (pendingRequests.contains(PendingRequest.MODIFY_ORDER)) {
                notifyOrderChanged(pendingOrder);
                pendingRequests.remove(PendingRequest.MODIFY_ORDER);
            }
        }
    }

    @Override
    public void onInformation(WithdrawalResponse status) {
        // Withdrawal replies here, and deposit replies in onInfoResponse, are reduced to the error
        // flag, the code and the localized message.
        DetailSection transferResponse = new DetailSection();
        transferResponse.setError(Boolean.valueOf(status.getBoolValue()));
        transferResponse.setErrorCode(status.getText());
        transferResponse.setErrorMessage(localizeError(ErrorCode.TRADE, status.getText(), status.getStringValue()));
        notifyWithdrawal(transferResponse);
    }

    @Override
    public void onInfoResponse(DepositResponse status) {
        DetailSection transferResponse = new DetailSection();
        transferResponse.setError(Boolean.valueOf(status.getBoolValue()));
        transferResponse.setErrorCode(status.getText());
        transferResponse.setErrorMessage(localizeError(ErrorCode.TRADE, status.getText(), status.getStringValue()));
        notifyDeposit(transferResponse);
    }

    @Override
    public void onOrderList(CashIOHistoryResponse orderList) {
        // Converts the cash deposit and withdrawal history. Records are added only when the reply
        // is not an error, but the list is always passed to notifyEntries.
        EntrySection orders = new EntrySection(BrokerType.AYERS);
        orders.setError(Boolean.valueOf(orderList.getBoolValue()));
        orders.setErrorCode(orderList.getText());
        orders.setErrorMessage(localizeError(ErrorCode.TRADE, orderList.getText(), orderList.getStringValue()));

        if (!orders.isError()) {
            for (CashIOItem o : orderList.getRecords()) {
                try {
                    EntryItem order = new EntryItem();
                    order.setReference(o.getReference());
                    order.setProcessTime(formatDate(o.getProcessTime()));
                    order.setChannel(o.getChannel());

                    order.setRequestTime(formatDate(o.getRequestTime()));
                    order.setBankName(o.getBankName());

                    try {
                        // Each code lookup has its own empty catch, so a missing currency,
                        // approval or transfer code leaves only that field unset and keeps the
                        // record.
                        order.setCurrency(currencyByCode.get(o.getCurrency()));
                    } catch (Exception e1) {}

                    order.setAmount(o.getAmount());

                    order.setRemark(o.getRemark());
                    try {
                        order.setApprovalStatus(approvalByCode.get(o.getApprovalStatus().getCode()));
                    } catch (Exception e1) {}
                    try {
                        order.setTransferType(transferByCode.get(o.getTransferType().getCode()));
                    } catch (Exception e1) {}

                    orders.addRecord(order);
                } catch (Exception e1) {}

                // A failure elsewhere in a record drops it silently, but this match still runs for
                // it. pendingTransfer keeps the amount and request time of the latest record in
                // its currency. The first match fills an empty time, and a later match replaces it
                // only when its request time is strictly later, so times 10:00, 12:00, 11:00 leave
                // 12:00. A pendingTransfer with no currency matches records whose currency is
                // unknown.
                if (pendingTransfer != null && pendingTransfer.getCurrency() == currencyByCode.get(o.getCurrency())) {
                    if (pendingTransfer.getTime() == null) {
                        pendingTransfer.setAmount(o.getAmount());
                        pendingTransfer.setTime(o.getRequestTime());
                    }
                    else {
                        try {
                            // Request times are compared as yyyy-MM-dd HH:mm:ss. A time that
                            // cannot be parsed leaves pendingTransfer unchanged for that record.
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            if (sdf2.parse(pendingTransfer.getTime()).before(sdf2.parse(o.getRequestTime()))) {
                                pendingTransfer.setAmount(o.getAmount());
                                pendingTransfer.setTime(o.getRequestTime());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }

        notifyEntries(orders);

        // Sent after the list, and only for a known transfer type. A null or UNKNOWN type is not
        // reported.
        if (pendingTransfer != null) {
            if (pendingTransfer.getTransferType() != null && pendingTransfer.getTransferType() == FundTransferType.DEPOSIT) {
                notifyDeposit(pendingTransfer);
            } else if (pendingTransfer.getTransferType() != null && pendingTransfer.getTransferType() == FundTransferType.WITHDRAWAL) {
                notifyWithdrawal(pendingTransfer);
            }
        }
    }

    @Override
    public void onPayees(BankAccountResponse payeeList) {
        // Bank accounts are copied only when the reply is not an error. A failure in one account
        // is printed and skips that account.
        ChargeSection payees = new ChargeSection(BrokerType.AYERS);
        payees.setError(Boolean.valueOf(payeeList.getBoolValue()));
        payees.setErrorCode(payeeList.getText());
        payees.setErrorMessage(localizeError(ErrorCode.TRADE, payeeList.getText(), payeeList.getStringValue()));

        if (!payees.isError()) {
            for (BankAccountItem payee : payeeList.getRecords()) {
                try {
                    ChargeItem payeeInfo = new ChargeItem();
                    payeeInfo.setAccountNo(payee.getAccountNo());
                    payeeInfo.setBankName(payee.getBankName());
                    payeeInfo.setBankCode(payee.getBankCode());

                    payeeInfo.setPrimary(payee.isPrimary());
                    try {
                        payeeInfo.setCurrency(currencyByCode.get(payee.getCurrency()));
                    } catch (Exception e1) {}

                    payees.addAccount(payeeInfo);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        notifyCharges(payees);
    }

    @Override
    public void onAccountInfo(AccountBalanceResponse accountInfo) {
        // Account totals are copied first, followed by one AccountRecord per currency balance. A
        // balance that throws is dropped without any trace.
        SummarySection details = new SummarySection(BrokerType.AYERS);
        details.setError(Boolean.valueOf(accountInfo.getBoolValue()));
        details.setErrorCode(accountInfo.getText());
        details.setErrorMessage(localizeError(ErrorCode.TRADE, accountInfo.getText(), accountInfo.getStringValue()));

        if (!details.isError()) {
            try {
                details.setBaseCcy(currencyByCode.get(accountInfo.getBaseCcy()));
            } catch (Exception e1) {}
            details.setCash(accountInfo.getCash());
            details.setNetUnsettAmt(accountInfo.getNetUnsettAmt());
            details.setMarketValue(accountInfo.getMarketValue());
            details.setCashOnHold(accountInfo.getCashOnHold());
            details.setNetInt(accountInfo.getNetInt());
            details.setDbInt(accountInfo.getDbInt());
            details.setCrInt(accountInfo.getCrInt());
            details.setBuyPower(accountInfo.getBuyPower());
            details.setCashWithdraw(accountInfo.getCashWithdraw());
            details.setUnsettBuyAmt(accountInfo.getUnsettBuyAmt());
            details.setUnsettSellAmt(accountInfo.getUnsettSellAmt());
            details.setMarginValue(accountInfo.getMarginValue());

            for (BalanceItem balance : accountInfo.getBalances()) {
                try {
                    AccountRecord balanceItem = new AccountRecord();

                    balanceItem.setCash(balance.getCash());
                    balanceItem.setNetUnsettAmt(balance.getNetUnsettAmt());
                    balanceItem.setCashOnHold(balance.getCashOnHold());
                    balanceItem.setNetInt(balance.getNetInt());
                    try {
                        balanceItem.setCurrency(currencyByCode.get(balance.getCurrency()));
                    } catch (Exception e1) {}
                    balanceItem.setDbInt(balance.getDbInt());
                    balanceItem.setCrInt(balance.getCrInt());
                    balanceItem.setBuyPower(balance.getBuyPower());
                    balanceItem.setMarginValue(balance.getMarginValue());
                    balanceItem.setCashWithdraw(balance.getCashWithdraw());
                    balanceItem.setUnsettBuyAmt(balance.getUnsettBuyAmt());
                    balanceItem.setUnsettSellAmt(balance.getUnsettSellAmt());
                    balanceItem.setMarketValue(balance.getMarketValue());
                    details.addBalance(balanceItem);
                } catch (Exception e1) {

                }
            }
        }

        notifyAccountInfo(details);
    }

    @Override
    public void onRecords(CashStatementResponse records) {
        // Each cash statement line keeps its description, amount, currency and date. A line that
        // throws is printed and skipped.
        ItemSection details = new ItemSection(BrokerType.AYERS);
        details.setError(Boolean.valueOf(records.getBoolValue()));
        details.setErrorCode(records.getText());
        details.setErrorMessage(localizeError(ErrorCode.TRADE, records.getText(), records.getStringValue()));

        if (!details.isError()) {
            for (CashStatementItem record : records.getRecords()) {
                try {
                    TradeItem recordItem = new TradeItem();
                    recordItem.setDescription(record.getDescription());
                    recordItem.setAmount(record.getAmount());
                    recordItem.setCurrency(currencyByCode.get(record.getCurrency()));
                    recordItem.setDate(record.getDate());
                    details.addRecord(recordItem);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        notifyItems(details);
    }

    @Override
    public void onError(Exception error) {
        // Reconnect is signalled only when enabled in AppConfig and the user has not logged out
        // through logout.
        if (AppConfig.getInstance().isAutoReconnectEnabled() && !manualLogout) {
            notifyOrderRefresh();
        }
    }

    @Override
    public void requestTfaVerification(VerificationType tfaType, String tfaMethod, String value) {
        // tfaType is not sent. Only the method, and on the code path the entered value, reach the
        // broker.
        try {
            // The same cache flag as in changePassword selects between the two calls.
            if (SessionInfo.getInstance().getCacheEnabled()) {
                TradeRequestManager.getInstance().verifyToken(tfaMethod);
            } else {
                TradeRequestManager.getInstance().verifyCode(tfaMethod, value);
            }
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelTfa() {
        // Cancelling only raises notifyPasswordChanged; no network call is made here.
        notifyPasswordChanged();
    }

    /**
     * Sends no request and raises no notification.
     */
    @Override
    public void requestBoundDevices() {
    }

    /**
     * Push replies are received but ignored.
     */
    @Override
    public void onReply(PushResponse loginResult) {
    }

    /**
     * Product updates are received but ignored.
     */
    @Override
    public void onProductUpdate(ProductUpdate update) {
    }

    /**
     * Stream messages are received but ignored.
     */
    @Override
    public void onMessage(String message) {
    }

    /**
     * Takes no action on disconnection; reconnect signals come only from onError.
     */
    @Override
    public void onDisconnected() {
    }

    /**
     * Takes no action on reset.
     */
    @Override
    public void onReset() {
    }

    @Override
    public void logout() {
        // The flag is set before the calls, so any error raised while disconnecting already sees a
        // manual logout. manualLogout is static, so it applies to every instance.
        manualLogout = true;
        LoginManager.getInstance().logout();
        // The stream is disconnected before it is shut down.
        StreamManager.getInstance().disconnect();
        StreamManager.getInstance().shutdown();
    }

    @Override
    public void disconnect() {
        // Unlike logout, this leaves manualLogout unchanged. If auto-reconnect is enabled,
        // errors after this logout can still raise notifyOrderRefresh.
        LoginManager.getInstance().logout();
        StreamManager.getInstance().disconnect();
        StreamManager.getInstance().shutdown();
    }

    /**
     * Needs no setup from the Context.
     */
    @Override
    public void onInit(Context context) {
    }

    @Override
    public void onOrderResponse(OrderHistoryResponse orderList) {
        // Uses a local date parser, so the shared dateFormat used for requests is not touched
        // here.
        final SimpleDateFormat dateFormatShort = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        OrderRecordStore orders = new OrderRecordStore();
        orders.setError(orderList.getBoolValue());
        orders.setErrorMessage(localizeError(ErrorCode.TRADE, orderList.getText(), orderList.getStringValue()));
        orders.setErrorCode(orderList.getText());

        // Replies are matched to requests in send order, and the front queue entry decides
        // todayOrders. A reply that arrives with an empty queue is treated as history.
        if (orderRequestQueue.size() > 0) {
            PendingRequest requestType = orderRequestQueue.remove(0);

            if (requestType.equals(PendingRequest.ORDER_STATUS)) {
                orders.setTodayOrders(true);
            } else {
                orders.setTodayOrders(false);
            }
        } else {
            orders.setTodayOrders(false);
        }

        // Order records are built only when the reply is not an error; the error fields were
        // already set above.
        if (!orderList.getBoolValue()) {
            for (OrderItem order : orderList.getOrders()) {
                try {
                    OrderRecord record = new OrderRecord();
                    Market market = marketByCode.get(order.getExchangeCode());
                    record.setRemainingQty(order.getRemainingQty());
                    record.setOrderId(order.getOrderId());
                    record.setCurrency(order.getCurrency());
                    record.setExternalRef(order.getExternalRef());
                    record.setSymbol(order.getSymbol());
                    record.setBuy(order.isBuy());
                    record.setPrice(order.getPrice());
                    record.setOrderRef(order.getOrderRef());
                    // Price date and submit time are formatted only when present, so empty strings
                    // leave those fields unset instead of reaching formatDate.
                    if (!StringUtils.isEmpty(order.getPriceDate())) {
                        record.setPriceDate(formatDate(order.getPriceDate()));
                    }
                    // A trade date in yyyy-MM-dd form is re-formatted through timestampFormat. One
                    // that cannot be parsed is kept as sent.
                    try {
                        record.setTradeDate(timestampFormat.format(dateFormatShort.parse(order.getTradeDate())));
                    } catch (ParseException e) {
                        record.setTradeDate(order.getTradeDate());
                    }
                    record.setQuantity(order.getQuantityText());
                    record.setFilledQuantity(order.getFilledQtyText());
                    record.setAvgPrice(order.getAvgPriceText());

                    try {
                        // toOrderStatus looks only at the status code. A null status is caught
                        // here and leaves the record's status unset.
                        record.setStatus(toOrderStatus(order.getOrderStatus(), order.getStatusReason()));
                    } catch (Exception e) {}

                    try {
                        record.setOrderType(orderTypeByCode.get(order.getPriceType().getCode()));
                    } catch (Exception e) {}

                    record.setValidity(order.getValidityText());
                    record.setAccountNo(order.getAccountNo());
                    record.setRemark(order.getRemarkText());

                    try {
                        record.setTimeInForce(validityByCode.get(order.getTimeInForce().getCode()));
                    } catch (Exception e) {}

                    record.setMarket(market);
                    record.setExchangeCode(order.getExchangeCode());

                    // getOrderState() must not return null. An exception here is caught at the end
                    // of the loop body and drops the whole order.
                    record.setStatusCode(order.getOrderState().getCode());
                    record.setTerminalTime(order.getTerminalText());
                    if (!StringUtils.isEmpty(order.getSubmitText())) {
                        record.setSubmitTime(formatDate(order.getSubmitText()));
                    }

                    // A null order status throws here, which also drops the order. The five open
                    // states are both cancellable and amendable; every other state is neither,
                    // including unmapped ones.
                    switch (order.getOrderStatus()) {
                        case PENDING_NEW_ORDER:
                        case PARTIALLY_FILLED:
                        case QUEUED:
                        case SENDING_TO_EXCHANGE:
                        case WAITING_FOR_APPROVAL:
                            record.setCancellable(Boolean.valueOf(true));
                            record.setAmendable(Boolean.valueOf(true));
                            break;
                        default:
                            record.setCancellable(Boolean.valueOf(false));
                            record.setAmendable(Boolean.valueOf(false));
                            break;
                    }

                    if (order.getTrades().size() > 0) {
                        // Each fill becomes an ExecutedTradeRecord. setOrderId is called twice, so
                        // the value kept is the trade's own id.
                        for (TradeItem trade : order.getTrades()) {
                            ExecutedTradeRecord tradeRecord = new ExecutedTradeRecord();
                            tradeRecord.setOrderId(order.getOrderId());
                            tradeRecord.setMarket(market);
                            tradeRecord.setAccountNo(order.getAccountNo());
                            tradeRecord.setTradeNo(trade.getTradeNo());
                            tradeRecord.setOrderId(trade.getOrderId());
                            tradeRecord.setVolume(trade.getVolume());
                            tradeRecord.setCommission(trade.getCommission());
                            tradeRecord.setTax(trade.getTax());
                            tradeRecord.setBrokerType(config);

                            record.getExecutedTrades().add(tradeRecord);
                        }
                    }

                    // Records are grouped by market. A null market from an unknown exchange code
                    // is passed on unchanged.
                    orders.addRecord(market, record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        notifyOrderRecords(orders);

        // The ORDER_STATUS marker is removed on every order reply, including error replies and
        // replies to a history request. This re-opens requestData.
        synchronized (pendingRequests) {
            pendingRequests.remove(PendingRequest.ORDER_STATUS);
        }
    }

    /**
     * Streamed order updates are ignored; order lists come only from onOrderResponse.
     */
    @Override
    public void onOrderRecord(OrderUpdateRecord record, String rawData) {
    }

    /**
     * Streamed order lists are ignored as well.
     */
    @Override
    public void onRecordList(OrderUpdateList recordList, String rawData) {
    }

    @Override
    public void onPortfolio(PortfolioResponse portfolio) {
        // Error fields are set, and the remaining fields are copied whatever the error flag, so
        // listeners always receive a fully populated object. Buying power repeats availPp, and
        // previous buying power repeats availPrevPpE.
        AyersTradeRecord portfolioCategory = new AyersTradeRecord(config);

        portfolioCategory.setError(portfolio.getBoolValue());
        portfolioCategory.setErrorCode(portfolio.getText());
        portfolioCategory.setErrorMessage(localizeError(ErrorCode.TRADE, portfolio.getText(), portfolio.getStringValue()));

        portfolioCategory.setClientAccCode(portfolio.getClientAccCode());
        portfolioCategory.setAccType(portfolio.getAccType());
        portfolioCategory.setAvailPpE(portfolio.getAvailPpE());
        portfolioCategory.setAvailPp(portfolio.getAvailPp());
        portfolioCategory.setBuyingPower(portfolio.getAvailPp());
        portfolioCategory.setAvailPrevPpE(portfolio.getAvailPrevPpE());
        portfolioCategory.setPrevBuyingPower(portfolio.getAvailPrevPpE());
        portfolioCategory.setOsBuy(portfolio.getOsBuy());
        portfolioCategory.setTotalCash(portfolio.getTotalCash());
        portfolioCategory.setTotalAvailCash(portfolio.getTotalAvailCash());
        portfolioCategory.setTotalUnclearedCash(portfolio.getTotalUnclearedCash());
        portfolioCategory.setTotalMktValue(portfolio.getTotalMktValue());
        portfolioCategory.setTotalMarginValue(portfolio.getTotalMarginValue());
        portfolioCategory.setTotalPrevMktValue(portfolio.getTotalPrevMktValue());
        portfolioCategory.setUsedPp(portfolio.getUsedPp());
        portfolioCategory.setOsSell(portfolio.getOsSell());

        for (StockHoldingItem item : portfolio.getProducts()) {
            AyersStatus portfolioItem = new AyersStatus(config);
            String ex = item.getMarketCode();
            Market market = marketByCode.get(ex);

            // markets that are unknown or not enabled in the settings are grouped under OTHERS
            try {
                if (market == null || !AppConfig.getInstance().getOptionalMarkets().contains(MarketConfig.getInstance().getMarketKey(market))) {
                    market = Market.OTHERS;
                }

            } catch (Exception e) {
                market = Market.OTHERS;
            }

            portfolioItem.setMarket(market);
            portfolioItem.setMarketCode(ex);
            portfolioItem.setQuantity(item.getQuantity());
            portfolioItem.setPrice(item.getPrice());
            portfolioItem.setMarketValue(item.getMarketValue());
            portfolioItem.setProductCode(item.getProductCode());
            portfolioItem.setAvgPrice(item.getAvgPrice());
            portfolioItem.setCurrency(item.getCurrency());

            // Holdings are grouped per market in a TreeMap, so markets come out in Market's
            // natural order.
            addPortfolioItem(((AyersQuery) portfolioCategory.getStockHoldings()).getItems(), market, portfolioItem);
        }

        java.util.List<? extends CashHoldingItem> cashList = portfolio.getCashes();

        portfolioCategory.getCashHoldings().setError(portfolio.getBoolValue());
        portfolioCategory.getCashHoldings().setErrorCode(portfolio.getText());
        portfolioCategory.getCashHoldings().setErrorMessage(localizeError(ErrorCode.TRADE, portfolio.getText(), portfolio.getStringValue()));

        // Cash holdings are keyed by currency. If two items share a currency, only the later one
        // remains.
        for (CashHoldingItem item : cashList) {
            AyersSummary cashItem = new AyersSummary(config);
            String currency = item.getCurrency();
            cashItem.setName(currency);
            cashItem.setPrice(item.getPrice());
            cashItem.setQuantity(item.getQuantity());
            cashItem.setMarketValue(item.getMarketValue());

            ((AyersListing) portfolioCategory.getCashHoldings()).getItems().put(currency, cashItem);
        }

        // Cash, stock holdings and the whole portfolio are announced before the PORTFOLIO marker
        // is cleared. A portfolio request made from inside a listener is therefore still
        // suppressed.
        notifyListing(portfolioCategory.getCashHoldings());
        notifyQuery(portfolioCategory.getStockHoldings());
        notifyPortfolio(portfolioCategory);
        notifyPortfolioUpdate(portfolioCategory);

        synchronized (pendingRequests) {
            pendingRequests.remove(PendingRequest.PORTFOLIO);
        }
    }

    /**
     * Appends the item to its market's list, creating the list on first use. Items within a market
     * keep their insertion order.
     */
    protected void addPortfolioItem(TreeMap<Market, ArrayList<OrderRecordBase>> targetMap, Market market, AyersStatus item) {
        if (targetMap.containsKey(market)) {
            targetMap.get(market).add(item);
        } else {
            ArrayList<OrderRecordBase> marketList = new ArrayList<OrderRecordBase>();
            marketList.add(item);
            targetMap.put(market, marketList);
        }
    }

    /**
     * reason is not consulted. The status code alone selects the app status, and an unmapped code
     * gives null.
     */
    protected OrderStatus toOrderStatus(com.evvevik.trading.codes.OrderStatus status, OrderStatusReason reason) {
        return orderStatusByCode.get(status.getCode());
    }

    @Override
    public void onProductInfo(OrderNotification productInfo) {
        // An order notification only starts a fresh query for today's orders. requestData sends
        // nothing while ORDER_STATUS is outstanding.
        requestData();
    }

    @Override
    public void onReady() {
        // The stream becoming ready also starts a query for today's orders, subject to the same
        // ORDER_STATUS check.
        requestData();
    }

    @Override
    public void onCurrencies(CurrencyResponse currencyList) {
        // Currencies are copied only when the reply is not an error; an error reply still sends an
        // empty table. Each default currency becomes the base and is applied to the accounts, so
        // with several defaults the last one visited wins.
        CurrencyTable category = new CurrencyTable(config);

        if (!currencyList.getBoolValue()) {
            for (String key : currencyList.getCurrencyMap().keySet()) {
                Currency item = new Currency(config);
                item.setName(((CurrencyItem) currencyList.getCurrencyMap().get(key)).getName());
                item.setCode(((CurrencyItem) currencyList.getCurrencyMap().get(key)).getCode());
                item.setRate(((CurrencyItem) currencyList.getCurrencyMap().get(key)).getRate());
                item.setDecimals(((CurrencyItem) currencyList.getCurrencyMap().get(key)).getDecimals());
                item.setDefault(((CurrencyItem) currencyList.getCurrencyMap().get(key)).isDefault());
                category.getCurrencies().put(key, item);
                if (item.isDefault()) {
                    category.setBaseCurrency(item);
                    setDefaultCurrency(item.getCode());
                }
            }
        }

        notifyCurrencies(category);
    }

    private void setDefaultCurrency(String currencyCode) {
        // When accounts are listed, each one gets the currency; otherwise only the current account
        // does. A code other than HKD, CNY or USD sets null.
        if (recordList != null && !recordList.isEmpty()) {
            for (TradeOptions account : recordList) {
                account.setCurrency(currencyByCode.get(currencyCode));
            }
        } else {
            currentRecord.setCurrency(currencyByCode.get(currencyCode));
        }
    }

    /**
     * Asks the broker for the account list. onLoggedIn calls it once the local account list is in
     * place.
     */
    public void logIn() {
        try {
            TradeRequestManager.getInstance().requestAccounts();
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNullStatus(ConnectionStatus reply) {
        // A true flag reports failure with the server's message, and false reports success with an
        // empty message. onNullResponse maps connection replies the same way.
        if (reply.getBoolValue()) {
            onConnectionResult(false, reply.getStringValue());
        } else {
            onConnectionResult(true, "");
        }
    }

    @Override
    public void onNullResponse(ConnectionReply reply) {
        if (reply.getBoolValue()) {
            onConnectionResult(false, reply.getStringValue());
        } else {
            onConnectionResult(true, "");
        }
    }

    @Override
    public void onNullData(MarketChangeResponse reply) {
        // Nothing from the market change reply is used; only notifyMarketChanged is raised.
        notifyMarketChanged();
    }

    @Override public void cancelOrder(String orderId) {
        // Ayers cancels through cancelOrder(market, currency, orderNumber); there is no single-argument cancel.
    }

    @Override public void onRemoveDevice(BoundDevice device, String serverTime) {
        // Ayers binds no devices.
    }

    @Override public void onBoundDeviceUpdate(RecordList devices, String serverTime) {
        // Ayers binds no devices.
    }
}
