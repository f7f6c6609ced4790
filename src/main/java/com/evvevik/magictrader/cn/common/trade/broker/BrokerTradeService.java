/*
 * Bridges the app's trading screens to one broker's trading API by turning screen requests into
 * TradeApi calls and turning parsed server responses back into the app's record objects. The
 * constructor fills pairs of lookup maps inherited from TradeClient, one from app enum to wire
 * string or code and one back, and later requests and callbacks convert values only through them.
 * Responses arrive through the dispatcher callbacks registered in initSubscriptions; each callback
 * builds a record and hands it to a notify method of the superclass. The tradeInformation field
 * carries a modify request from checkModifyOrder to its reply in onNews, and error signals from
 * the transport end in handleErrorCode, which picks the listener by error code.
 */
package com.evvevik.magictrader.cn.common.trade.broker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evvevik.dispatch2.EventDispatcher;
import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.dispatch2.SessionDispatcher;
import com.evvevik.api.dispatch.TradeApi;
import com.evvevik.exceptions.NullValueException;
import com.evvevik.listeners.AccountHandler;
import com.evvevik.listeners.BalanceHandler;
import com.evvevik.listeners.ExecutionHandler;
import com.evvevik.listeners.HeartbeatHandler;
import com.evvevik.listeners.IndexHandler;
import com.evvevik.listeners.MarketDataHandler;
import com.evvevik.listeners.NewsHandler;
import com.evvevik.listeners.OrderBookHandler;
import com.evvevik.listeners.OrderUpdateHandler;
import com.evvevik.listeners.PositionHandler;
import com.evvevik.listeners.PriceLevelHandler;
import com.evvevik.listeners.QuoteHandler;
import com.evvevik.listeners.ReferenceDataHandler;
import com.evvevik.listeners.SessionHandler;
import com.evvevik.listeners.StatusHandler;
import com.evvevik.listeners.TickHandler;
import com.evvevik.listeners.TradeHandler;
import com.evvevik.api.model.Account;
import com.evvevik.api.model.Holding;
import com.evvevik.api.model.LoginAccount;
import com.evvevik.api.model.OrderDetail;
import com.evvevik.api.model.Payment;
import com.evvevik.api.model.Quote;
import com.evvevik.api.internal.Logger;
import com.evvevik.api.internal.Session;
import com.evvevik.xml.response.AccountParser;
import com.evvevik.xml.response.BalanceXmlParser;
import com.evvevik.xml.response.FieldMappingParser;
import com.evvevik.xml.response.HoldingXmlHandler;
import com.evvevik.xml.response.OrderResponseParser;
import com.evvevik.xml.response.OrderXmlHandler;
import com.evvevik.xml.response.OrderXmlHandler2;
import com.evvevik.xml.response.PagedRecordParser;
import com.evvevik.xml.response.ResponseParser;
import com.evvevik.xml.response.ResponseXmlHandler;
import com.evvevik.xml.response.ResponseXmlHandler2;
import com.evvevik.xml.response.StockOrderParser;
import com.evvevik.xml.response.TradeResponseHandler;
import com.evvevik.xml.response.TradingXmlHandler;
import com.evvevik.xml.response.TradingXmlHandler2;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.trade.dao.broker.MarketQuote;
import com.evvevik.magictrader.cn.common.trade.dao.broker.Portfolio;
import com.evvevik.magictrader.cn.common.trade.dao.broker.PortfolioHolding;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.ayers.TradeClient;
import com.evvevik.magictrader.cn.common.trade.dao.general.BoundDevice;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.RecordList;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dao.general.ValidityPeriod;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;
import com.evvevik.magictrader.cn.common.trade.dispatch.ErrorMessages;
import com.evvevik.magictrader.cn.common.trade.dispatch.template.OrderTemplate;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Currency2;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

import java.math.BigDecimal;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BrokerTradeService extends TradeClient implements AccountHandler, BalanceHandler, SessionHandler, QuoteHandler, PriceLevelHandler, StatusHandler,
		TradeHandler, OrderBookHandler, NewsHandler, IndexHandler, MarketDataHandler, TickHandler, OrderUpdateHandler, ExecutionHandler,
		HeartbeatHandler, PositionHandler, ReferenceDataHandler {

	/**
	 * Started by checkModifyOrder and completed by onNews, so the reply reports the order
	 * reference stored at request time. It stays null until one of those two runs, each
	 * checkModifyOrder call replaces it, and onNews never resets it, so later replies reuse the
	 * same object.
	 */
	private TradeInformation tradeInformation = null;

	/**
	 * The superclass receives the broker type and a US-locale "yyyyMMddHHmmss" format, and
	 * formatDate uses that format for order dates. The init calls come after super() so the
	 * inherited maps they write into already exist.
	 */
	public BrokerTradeService() {
		super(BrokerType.BOCI, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US));
		initMarketMaps();
		initOrderTypeMaps();
		initOrderStatusMaps();
		initAccountTypeMaps();
		initCurrencyMaps();
		initTfaAuthMaps();
		initTimePeriodMaps();
	}

	/**
	 * Clears the selected account: the id goes to null, onAccount receives a null TradeOptions and
	 * the account list is emptied. The next onLogon fills all three again.
	 */
	@Override
	public void clearCache() {
		accountId = null;
		onAccount((TradeOptions) null);
		setRecordList(null);
	}

	/**
	 * Only "HK" and "US" are known. onOrderBook and onBalance test containsKey first and fall back
	 * to Market.OTHERS for any other wire market string.
	 */
	@Override
	protected void initMarketMaps() {
		marketNames.put(Market.HKEX, "HK");
		marketNames.put(Market.US, "US");

		marketsByName.put("HK", Market.HKEX);
		marketsByName.put("US", Market.US);
	}

	/**
	 * Six order types map to three-letter wire codes and back. An OrderType missing here makes
	 * orderTypeNames.get return null, and that null is what placeNewOrder and checkNewOrder send
	 * as the order type.
	 */
	@Override
	protected void initOrderTypeMaps() {
		orderTypeNames.put(OrderType.ENHANCED_LIMIT_ORDER, "ELO");
		orderTypeNames.put(OrderType.AUCTION_LIMIT_ORDER, "ALO");
		orderTypeNames.put(OrderType.AUCTION_ORDER, "AMO");
		orderTypeNames.put(OrderType.LIMIT_ORDER, "LMT");
		orderTypeNames.put(OrderType.SPECIAL_LIMIT_ORDER, "SLO");
		orderTypeNames.put(OrderType.MARKET_ORDER, "MKT");

		orderTypesByName.put("ELO", OrderType.ENHANCED_LIMIT_ORDER);
		orderTypesByName.put("ALO", OrderType.AUCTION_LIMIT_ORDER);
		orderTypesByName.put("AMO", OrderType.AUCTION_ORDER);
		orderTypesByName.put("LMT", OrderType.LIMIT_ORDER);
		orderTypesByName.put("SLO", OrderType.SPECIAL_LIMIT_ORDER);
		orderTypesByName.put("MKT", OrderType.MARKET_ORDER);
	}

	/**
	 * The two halves must stay mirror images. A wire status missing from orderStatusesByName makes
	 * onOrderBook and onTrade store a null status, and a status added to only one half is
	 * converted in one direction only.
	 */
	@Override
	protected void initOrderStatusMaps() {
		orderStatusNames.put(OrderStatus.FULLY_EXECUTED, "FILLED");
		orderStatusNames.put(OrderStatus.UNFILLED, "UNFILLED");
		orderStatusNames.put(OrderStatus.PARTIALLY_EXECUTED, "PARTIALLY_FILLED");
		orderStatusNames.put(OrderStatus.PENDING, "PENDING");
		orderStatusNames.put(OrderStatus.PENDING_REDUCE, "PENDING_REDUCE");
		orderStatusNames.put(OrderStatus.PENDING_CANCEL, "PENDING_CANCEL");
		orderStatusNames.put(OrderStatus.CANCELLED, "CANCELLED");
		orderStatusNames.put(OrderStatus.REJECTED, "REJECTED");
		orderStatusNames.put(OrderStatus.AWAITING_CANCEL, "AWAITING_CANCEL");
		orderStatusNames.put(OrderStatus.AWAITING_APPROVAL, "AWAITING_APPROVAL");
		orderStatusNames.put(OrderStatus.STATUS_AWAIT_APPROVAL, "STATUS_AWAIT_APPROVAL");
		orderStatusNames.put(OrderStatus.STATUS_AWAITING_CANCEL, "STATUS_AWAITING_CANCEL");
		orderStatusNames.put(OrderStatus.STATUS_CANCELLED, "STATUS_CANCELLED");
		orderStatusNames.put(OrderStatus.STATUS_FILLED, "STATUS_FILLED");
		orderStatusNames.put(OrderStatus.STATUS_PART_FILLED, "STATUS_PART_FILLED");
		orderStatusNames.put(OrderStatus.STATUS_PARTIAL, "STATUS_PARTIAL");
		orderStatusNames.put(OrderStatus.STATUS_PENDING, "STATUS_PENDING");
		orderStatusNames.put(OrderStatus.STATUS_PENDING_CANCEL, "STATUS_PENDING_CANCEL");
		orderStatusNames.put(OrderStatus.STATUS_PENDING_REDUCE, "STATUS_PENDING_REDUCE");
		orderStatusNames.put(OrderStatus.STATUS_REJECTED, "STATUS_REJECTED");
		orderStatusNames.put(OrderStatus.STATUS_UNFILLED, "STATUS_UNFILLED");
		orderStatusNames.put(OrderStatus.STATUS_PART_PENDING_REDUCE, "STATUS_PART_PENDING_REDUCE");
		orderStatusNames.put(OrderStatus.STATUS_PART_PENDING_CANCEL, "STATUS_PART_PENDING_CANCEL");
		orderStatusNames.put(OrderStatus.STATUS_PART_CANCEL_ACCEPTED, "STATUS_PART_CANCEL_ACCEPTED");
		orderStatusNames.put(OrderStatus.STATUS_PART_MODIFY_PENDING, "STATUS_PART_MODIFY_PENDING");
		orderStatusNames.put(OrderStatus.STATUS_PART_MODIFY_ACCEPTED, "STATUS_PART_MODIFY_ACCEPTED");
		orderStatusNames.put(OrderStatus.STATUS_PART_MODIFY_REJECTED, "STATUS_PART_MODIFY_REJECTED");
		orderStatusNames.put(OrderStatus.STATUS_PART_MODIFY_ORIGINAL_CANCEL, "STATUS_PART_MODIFY_ORIGINAL_CANCEL");
		orderStatusNames.put(OrderStatus.STATUS_PART_MODIFY_EXECUTING, "STATUS_PART_MODIFY_EXECUTING");
		orderStatusNames.put(OrderStatus.STATUS_MODIFY_PENDING, "STATUS_MODIFY_PENDING");
		orderStatusNames.put(OrderStatus.STATUS_MODIFY_ACCEPTED, "STATUS_MODIFY_ACCEPTED");
		orderStatusNames.put(OrderStatus.STATUS_MODIFY_REJECTED, "STATUS_MODIFY_REJECTED");
		orderStatusNames.put(OrderStatus.STATUS_MODIFY_ORIGINAL_CANCEL, "STATUS_MODIFY_ORIGINAL_CANCEL");
		orderStatusNames.put(OrderStatus.STATUS_MODIFY_EXECUTING, "STATUS_MODIFY_EXECUTING");

		orderStatusesByName.put("FILLED", OrderStatus.FULLY_EXECUTED);
		orderStatusesByName.put("UNFILLED", OrderStatus.UNFILLED);
		orderStatusesByName.put("PARTIALLY_FILLED", OrderStatus.PARTIALLY_EXECUTED);
		orderStatusesByName.put("PENDING", OrderStatus.PENDING);
		orderStatusesByName.put("PENDING_REDUCE", OrderStatus.PENDING_REDUCE);
		orderStatusesByName.put("PENDING_CANCEL", OrderStatus.PENDING_CANCEL);
		orderStatusesByName.put("CANCELLED", OrderStatus.CANCELLED);
		orderStatusesByName.put("REJECTED", OrderStatus.REJECTED);
		orderStatusesByName.put("AWAITING_CANCEL", OrderStatus.AWAITING_CANCEL);
		orderStatusesByName.put("AWAITING_APPROVAL", OrderStatus.AWAITING_APPROVAL);
		orderStatusesByName.put("STATUS_AWAIT_APPROVAL", OrderStatus.STATUS_AWAIT_APPROVAL);
		orderStatusesByName.put("STATUS_AWAITING_CANCEL", OrderStatus.STATUS_AWAITING_CANCEL);
		orderStatusesByName.put("STATUS_CANCELLED", OrderStatus.STATUS_CANCELLED);
		orderStatusesByName.put("STATUS_FILLED", OrderStatus.STATUS_FILLED);
		orderStatusesByName.put("STATUS_PART_FILLED", OrderStatus.STATUS_PART_FILLED);
		orderStatusesByName.put("STATUS_PARTIAL", OrderStatus.STATUS_PARTIAL);
		orderStatusesByName.put("STATUS_PENDING", OrderStatus.STATUS_PENDING);
		orderStatusesByName.put("STATUS_PENDING_CANCEL", OrderStatus.STATUS_PENDING_CANCEL);
		orderStatusesByName.put("STATUS_PENDING_REDUCE", OrderStatus.STATUS_PENDING_REDUCE);
		orderStatusesByName.put("STATUS_REJECTED", OrderStatus.STATUS_REJECTED);
		orderStatusesByName.put("STATUS_UNFILLED", OrderStatus.STATUS_UNFILLED);
		orderStatusesByName.put("STATUS_PART_PENDING_REDUCE", OrderStatus.STATUS_PART_PENDING_REDUCE);
		orderStatusesByName.put("STATUS_PART_PENDING_CANCEL", OrderStatus.STATUS_PART_PENDING_CANCEL);
		orderStatusesByName.put("STATUS_PART_CANCEL_ACCEPTED", OrderStatus.STATUS_PART_CANCEL_ACCEPTED);
		orderStatusesByName.put("STATUS_PART_MODIFY_PENDING", OrderStatus.STATUS_PART_MODIFY_PENDING);
		orderStatusesByName.put("STATUS_PART_MODIFY_ACCEPTED", OrderStatus.STATUS_PART_MODIFY_ACCEPTED);
		orderStatusesByName.put("STATUS_PART_MODIFY_REJECTED", OrderStatus.STATUS_PART_MODIFY_REJECTED);
		orderStatusesByName.put("STATUS_PART_MODIFY_ORIGINAL_CANCEL", OrderStatus.STATUS_PART_MODIFY_ORIGINAL_CANCEL);
		orderStatusesByName.put("STATUS_PART_MODIFY_EXECUTING", OrderStatus.STATUS_PART_MODIFY_EXECUTING);
		orderStatusesByName.put("STATUS_MODIFY_PENDING", OrderStatus.STATUS_MODIFY_PENDING);
		orderStatusesByName.put("STATUS_MODIFY_ACCEPTED", OrderStatus.STATUS_MODIFY_ACCEPTED);
		orderStatusesByName.put("STATUS_MODIFY_REJECTED", OrderStatus.STATUS_MODIFY_REJECTED);
		orderStatusesByName.put("STATUS_MODIFY_ORIGINAL_CANCEL", OrderStatus.STATUS_MODIFY_ORIGINAL_CANCEL);
		orderStatusesByName.put("STATUS_MODIFY_EXECUTING", OrderStatus.STATUS_MODIFY_EXECUTING);
	}

	/**
	 * Only HKD and USD have wire names. Other Currency2 values get null from either lookup.
	 */
	@Override
	protected void initCurrencyMaps() {
		currencyNames.put(Currency2.HKD, "HKD");
		currencyNames.put(Currency2.USD, "USD");

		currenciesByName.put("HKD", Currency2.HKD);
		currenciesByName.put("USD", Currency2.USD);
	}

	/**
	 * The verification codes are kept as strings. requestTfaVerification turns one back into a
	 * number with Integer.valueOf, and onLogout looks a type up by the string form of the
	 * response's result code; for example, TOTP maps to "240" and is sent as 240, while a result
	 * code of 230 resolves to SMS.
	 */
	@Override
	protected void initTfaAuthMaps() {
		verificationCodes.put(VerificationType.DOB, String.valueOf(220));
		verificationCodes.put(VerificationType.SMS, String.valueOf(230));
		verificationCodes.put(VerificationType.SMS_SELECTION, String.valueOf(231));
		verificationCodes.put(VerificationType.TOTP, String.valueOf(240));
		verificationCodes.put(VerificationType.PUSH_SELECTION, String.valueOf(251));
		verificationCodes.put(VerificationType.PUSH, String.valueOf(250));

		verificationTypesByCode.put(String.valueOf(220), VerificationType.DOB);
		verificationTypesByCode.put(String.valueOf(230), VerificationType.SMS);
		verificationTypesByCode.put(String.valueOf(231), VerificationType.SMS_SELECTION);
		verificationTypesByCode.put(String.valueOf(240), VerificationType.TOTP);
		verificationTypesByCode.put(String.valueOf(251), VerificationType.PUSH_SELECTION);
		verificationTypesByCode.put(String.valueOf(250), VerificationType.PUSH);
	}

	/**
	 * Four validity periods map to their wire names and back. Any other ValidityPeriod has no wire
	 * name.
	 */
	@Override
	protected void initTimePeriodMaps() {
		timePeriodNames.put(ValidityPeriod.SEVEN_DAY, "TIME_PERIOD_7DAYS");
		timePeriodNames.put(ValidityPeriod.ONE_MONTH, "TIME_PERIOD_1MONTH");
		timePeriodNames.put(ValidityPeriod.SIX_MONTHS, "TIME_PERIOD_6MONTHS");
		timePeriodNames.put(ValidityPeriod.ONE_YEAR, "TIME_PERIOD_1YEAR");

		timePeriodsByName.put("TIME_PERIOD_7DAYS", ValidityPeriod.SEVEN_DAY);
		timePeriodsByName.put("TIME_PERIOD_1MONTH", ValidityPeriod.ONE_MONTH);
		timePeriodsByName.put("TIME_PERIOD_6MONTHS", ValidityPeriod.SIX_MONTHS);
		timePeriodsByName.put("TIME_PERIOD_1YEAR", ValidityPeriod.ONE_YEAR);
	}

	/**
	 * Every channel is registered under the same key byte. removeSubscriptions removes exactly
	 * these registrations by that key, so any listener added here needs a matching removal there.
	 */
	@Override
	public void initSubscriptions() {
		// Registrations are grouped by dispatcher singleton: the session channel first, then the
		// message channels, then the event channels.
		SessionDispatcher.getInstance().addSessionListener((byte) 0x68, this);

		MessageDispatcher.getInstance().addAccountListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addBalanceListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addQuoteListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addTradeListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addOrderBookListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addNewsListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addIndexListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addMarketDataListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addOrderUpdateListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addExecutionListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addHeartbeatListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addPositionListener((byte) 0x68, this);
		MessageDispatcher.getInstance().addReferenceDataListener((byte) 0x68, this);

		EventDispatcher.getInstance().addPriceLevelListener((byte) 0x68, this);
		EventDispatcher.getInstance().addStatusListener((byte) 0x68, this);
		EventDispatcher.getInstance().addTickListener((byte) 0x68, this);
	}

	/**
	 * Mirrors initSubscriptions channel for channel and names each registration only by the shared
	 * key byte, not by this object.
	 */
	@Override
	public void removeSubscriptions() {
		SessionDispatcher.getInstance().removeSessionListener((byte) 0x68);

		MessageDispatcher.getInstance().removeAccountListener((byte) 0x68);
		MessageDispatcher.getInstance().removeBalanceListener((byte) 0x68);
		MessageDispatcher.getInstance().removeQuoteListener((byte) 0x68);
		MessageDispatcher.getInstance().removeTradeListener((byte) 0x68);
		MessageDispatcher.getInstance().removeOrderBookListener((byte) 0x68);
		MessageDispatcher.getInstance().removeNewsListener((byte) 0x68);
		MessageDispatcher.getInstance().removeIndexListener((byte) 0x68);
		MessageDispatcher.getInstance().removeMarketDataListener((byte) 0x68);
		MessageDispatcher.getInstance().removeOrderUpdateListener((byte) 0x68);
		MessageDispatcher.getInstance().removeExecutionListener((byte) 0x68);
		MessageDispatcher.getInstance().removeHeartbeatListener((byte) 0x68);
		MessageDispatcher.getInstance().removePositionListener((byte) 0x68);
		MessageDispatcher.getInstance().removeReferenceDataListener((byte) 0x68);

		EventDispatcher.getInstance().removePriceLevelListener((byte) 0x68);
		EventDispatcher.getInstance().removeStatusListener((byte) 0x68);
		EventDispatcher.getInstance().removeTickListener((byte) 0x68);
	}

	/**
	 * Left empty, so this broker defines no trigger types.
	 */
	@Override
	protected void initTriggerTypes() {

	}

	/**
	 * Left empty, so this broker defines no field names.
	 */
	@Override
	protected void initFieldNames() {

	}

	/**
	 * The order is routed by market, and quantity and price pass through
	 * NumberFormatter.stripCommas before they are sent. An empty price goes out as "-1", and the
	 * order type travels as its wire code from orderTypeNames, for example LIMIT_ORDER as "LMT".
	 * settCurrency is not sent.
	 */
	@Override
	public void placeNewOrder(boolean isBuy, Market market, String stkCode, String price, String quantity, OrderType orderType, String settCurrency,
			String tag) {
		// Only Market.US takes the US call, which has no tag argument. Every other value, OTHERS
		// and HKEX included, takes the HK call, which carries the tag.
		if (market == Market.US) {
			TradeApi.getInstance().placeUsOrder(accountCode, isBuy, stkCode, NumberFormatter.getInstance().stripCommas(quantity),
					EmptyChecks.isEmpty(price) ? "-1" : NumberFormatter.getInstance().stripCommas(price),
					orderTypeNames.get(orderType));
		} else {
			TradeApi.getInstance().placeHkOrder(accountCode, isBuy, stkCode, tag, NumberFormatter.getInstance().stripCommas(quantity),
					EmptyChecks.isEmpty(price) ? "-1" : NumberFormatter.getInstance().stripCommas(price), orderTypeNames.get(orderType));
		}

	}

	/**
	 * Delegates to the eight-argument overload, so the market routing and the "-1" empty-price
	 * rule there apply here too.
	 */
	@Override
	public void placeNewOrder(boolean isBuy, Market market, String stkCode, String price, String quantity, OrderType orderType,
			String settCurrency, String tag, String remark) {
		this.placeNewOrder(isBuy, market, stkCode, price, quantity, orderType, tag, remark);
	}

	/**
	 * Computes the order amount for the shared OrderTemplate before it sends the market-specific
	 * request. The amount is set first, so the template already holds it by the time the request
	 * goes out.
	 */
	@Override
	public void checkNewOrder(boolean isBuy, Market market, String stkCode, String price, String quantity, OrderType orderType, String orderId, String tag) {
		try {
			// price × quantity is rounded to two places with ROUND_UP, which rounds away from
			// zero. For example, "0.123" × "1" gives 0.13 and "10.005" × "100" gives 1000.50. Both
			// strings are parsed raw, so a comma, an empty string or null throws here.
			BigDecimal amount = new BigDecimal(price).multiply(new BigDecimal(quantity)).setScale(2, BigDecimal.ROUND_UP);
			OrderTemplate.getInstance().setAmount(amount.toPlainString());
		} catch (Exception e) {
			// OrderTemplate is a shared instance, so on any parse failure the amount is set to ""
			// so that an earlier order's amount is not left in place.
			OrderTemplate.getInstance().setAmount("");
		}

		// Same price convention as placeNewOrder: an empty price is sent as "-1".
		if (market == Market.US) {
			TradeApi.getInstance().modifyUsOrder(accountCode, isBuy, stkCode, NumberFormatter.getInstance().stripCommas(quantity),
					EmptyChecks.isEmpty(price) ? "-1" : NumberFormatter.getInstance().stripCommas(price),
					orderTypeNames.get(orderType));
		} else {
			TradeApi.getInstance().modifyHkOrder(accountCode, isBuy, stkCode, NumberFormatter.getInstance().stripCommas(quantity),
					EmptyChecks.isEmpty(price) ? "-1" : NumberFormatter.getInstance().stripCommas(price), orderTypeNames.get(orderType));
		}

	}

	/**
	 * Same price convention as checkNewOrder: an empty price is sent as "-1".
	 */
	@Override
	public void modifyOrder(String orderId, String price, String quantity, String stkCode, String tag) {
		TradeApi.getInstance().cancelOrder(orderId, NumberFormatter.getInstance().stripCommas(quantity),
				EmptyChecks.isEmpty(price) ? "-1" : NumberFormatter.getInstance().stripCommas(price));
	}

	/**
	 * A new tradeInformation is created for each modify check and given the broker config and
	 * order id, and the raw, unstripped price and quantity are stored through setTax and
	 * setCommission. onNews later reads this same object, so it must be assigned before the
	 * request is sent.
	 */
	@Override
	public void checkModifyOrder(String orderId, String price, String quantity, String settCurrency, String tag) {

		tradeInformation = new TradeInformation();
		tradeInformation.setBroker(config);
		tradeInformation.setReference(orderId);
		tradeInformation.setTax(price);
		tradeInformation.setCommission(quantity);

		TradeApi.getInstance().sendOrder(orderId, NumberFormatter.getInstance().stripCommas(quantity),
				EmptyChecks.isEmpty(price) ? "-1" : NumberFormatter.getInstance().stripCommas(price));

	}

	/**
	 * Only the order id is sent; price and quantity are not part of the request.
	 */
	@Override
	public void cancelOrder(String orderId, String price, String quantity) {
		TradeApi.getInstance().cancelOrderById(orderId);
	}

	/**
	 * Makes no network call. It builds a success record for the given order reference and passes
	 * it to the cancel-check listener at once, on the caller's thread.
	 */
	@Override
	public void cancelOrderFromRecord(String order, String certId, String signature) {

		TradeInformation information = new TradeInformation();
		information.setHasError(false);
		information.setReference(order);
		information.setBroker(config);

		notifyCancelOrderCheck(information);

	}

	/**
	 * Queries orders for the current accountCode.
	 */
	@Override
	public void requestData() {
		TradeApi.getInstance().queryOrders(accountCode);
	}

	/**
	 * Sends the same order query as requestData; the date range is not passed to TradeApi.
	 */
	@Override
	public void requestHistory(Date fromDate, Date toDate) {
		TradeApi.getInstance().queryOrders(accountCode);
	}

	/**
	 * Forwards the choice to TradeApi only; the inherited accountId field is set in onLogon and
	 * cleared in clearCache, not here.
	 */
	@Override
	public void setAccountId(String accountId) {
		TradeApi.getInstance().selectAccount(accountId);
	}

	@Override
	public void requestPositions() {
		TradeApi.getInstance().logout(accountCode);
	}

	/**
	 * Left empty; this broker logs in through the Context-based login.
	 */
	@Override
	public void logIn() {
	}

	/**
	 * Requests the portfolio of the current accountCode valued in HKD only.
	 */
	@Override
	public void requestAccountSummary() {
		TradeApi.getInstance().queryPortfolio(accountCode, "HKD");
	}

	/**
	 * Ignores both arguments and performs the same request as requestAccountSummary.
	 */
	@Override
	public void subscribe(String accountId, Market market) {
		requestAccountSummary();
	}

	/**
	 * Builds the trust list, reads the app version and describes the OS, then starts the login
	 * with the client id "MG_AN". The login result comes back through the session callbacks such
	 * as onLogon and onUpdate.
	 */
	@Override
	public void login(Context context, String userId, String password, String deviceId, String userData) {
		// Six certificate files are loaded inside one try block. If any load throws, the
		// certificates after it are skipped and only those loaded before it are kept, so the list
		// can end up empty.
		ArrayList<X509Certificate> certs = new ArrayList<X509Certificate>();
		try {
			certs.add(CertUtils.loadCertificate(context, "VeriSign Class 3 Public Primary Certification Authority - G3.cer"));
			certs.add(CertUtils.loadCertificate(context, "VeriSign Class 3 Public Primary Certification Authority - G4.cer"));
			certs.add(CertUtils.loadCertificate(context, "VeriSign Class 3 Public Primary Certification Authority - G5.cer"));
			certs.add(CertUtils.loadCertificate(context, "VeriSign Universal Root Certification Authority.cer"));

			certs.add(CertUtils.loadCertificate(context, "DigiCertGlobalRootCA.cer"));
			certs.add(CertUtils.loadCertificate(context, "DigiCertSHA2SecureServerCA.cer"));

		} catch (Exception e) {

		}
		// Runs whether or not every certificate loaded, so TradeApi receives whatever the list
		// holds, possibly nothing.
		TradeApi.getInstance().setTrustedCertificates(certs);

		// Stays "" if the package manager cannot find this package.
		String appVersion = "";
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		String deviceOs = "ANDROID";
		// Joins the fixed OS name, the release and the codename, for example "ANDROID 14-REL" on a
		// release build, where the codename reads "REL".
		String osVersion = new StringBuffer().append(deviceOs).append(" ").append(Build.VERSION.RELEASE).append("-").append(Build.VERSION.CODENAME).toString();

		TradeApi.getInstance().login(userId, password, "MG_AN", appVersion, deviceId, osVersion, "");
	}

	/**
	 * Turns the accounts in the login response into TradeOptions, selects the first one and marks
	 * the session as logged in. The order matters: the first account is set through onAccount and
	 * accountId before the full list and the session state are published.
	 */
	@Override
	public void onLogon(ResponseParser response) {
		ArrayList<TradeOptions> optionsList = new ArrayList<TradeOptions>();
		TradeOptions tradeOptions;

		for (LoginAccount entry : response.getAccounts()) {
			tradeOptions = new TradeOptions();
			tradeOptions.setAccountId(entry.getAccountId());
			tradeOptions.setAccountName(entry.getAccountName());
			tradeOptions.setAccountType(entry.getAccountType());

			optionsList.add(tradeOptions);
		}

		// The response must list at least one account; with none, get(0) throws
		// IndexOutOfBoundsException before any login flag is set.
		onAccount(optionsList.get(0));
		accountId = optionsList.get(0).getAccountId();
		setRecordList(optionsList);

		// Sets both the app-wide flag and SessionState, and clears the previous error info so that
		// an earlier failed attempt is not reported with this success.
		AppSettings.getInstance().setLoggedIn(true);
		SessionState state = SessionState.getInstance();
		state.setLoggedIn(true);
		state.setErrorInfo(null);
		state.setSessionToken(Session.getInstance().getSessionToken());
		notifySessionState(state);

	}

	/**
	 * Clears only the AppSettings logged-in flag; SessionState is left as it was and no listener
	 * is notified.
	 */
	@Override
	public void onRecovery(FieldMappingParser response) {
		AppSettings.getInstance().setLoggedIn(false);

	}

	@Override
	public void logout() {
		TradeApi.getInstance().startSession();
	}

	/**
	 * Relays the session-start signal to the login-success listeners.
	 */
	@Override
	public void onSessionStart() {
		notifyLoginSuccess();
	}

	/**
	 * Left empty; no setup is done when the context is initialised.
	 */
	@Override
	public void onInit(Context context) {

	}

	/**
	 * Left empty, so password changes have no effect for this broker.
	 */
	@Override
	public void changePassword(Context context, String strCertBase64, String strCertEnc) {

	}

	/**
	 * Marks the session as logged out and reports the server's message code with the text in the
	 * current app language. For example, SIMP_CHINESE selects getMessageChs. If the language
	 * lookup throws AppException, the English text is used.
	 */
	@Override
	public void onUpdate(ResponseParser response) {
		SessionState state = SessionState.getInstance();
		state.setLoggedIn(false);
		state.setErrorCode(String.valueOf(response.getMessageCode()));
		try {
			switch (AppSettings.getInstance().getLanguage()) {
				case TRAD_CHINESE:
					state.setErrorMessage(response.getMessageChi());
					break;
				case SIMP_CHINESE:
					state.setErrorMessage(response.getMessageChs());
					break;
				default:
					state.setErrorMessage(response.getMessageEng());
			}
		} catch (AppException e) {
			state.setErrorMessage(response.getMessageEng());
		}
		notifySessionState(state);
	}

	/**
	 * Left empty; disconnecting needs no action here.
	 */
	@Override
	public void disconnect() {

	}

	/**
	 * Both values of needLogout take the same steps: each market's field index array is stored
	 * through setFieldIndexes, and then notifyLogout fires once after the loop.
	 */
	@Override
	public void updateMarketStatus(HashMap<Market, int[]> indexes, boolean needLogout) {
		if (needLogout) {
			for (Map.Entry<Market, int[]> index : indexes.entrySet()) {
				setFieldIndexes(index.getKey(), index.getValue());
			}
			notifyLogout();
		} else {
			for (Map.Entry<Market, int[]> index : indexes.entrySet()) {
				setFieldIndexes(index.getKey(), index.getValue());
			}
			notifyLogout();
		}

	}

	/**
	 * The enum becomes its string code and then a number. For example, SMS maps to "230" and is
	 * sent as 230. An option missing from verificationCodes makes get return null, and
	 * Integer.valueOf(null) throws NumberFormatException.
	 */
	@Override
	public void requestTfaVerification(VerificationType verificationOption, String verificationInput, String deviceId) {
		TradeApi.getInstance().verifyTfa(Integer.valueOf(verificationCodes.get(verificationOption)), verificationInput, deviceId);
	}

	/**
	 * Builds a single MarketQuote from the balance response and passes the same object to both the
	 * data-set and the data-set-changed listeners. On a non-zero result code, only the error code
	 * and the generic message are filled in.
	 */
	@Override
	public void onAccount(BalanceXmlParser response) {
		MarketQuote record;

		if (response.getResultCode() == 0) {
			record = new MarketQuote();
			record.setHasError(false);
			for (Quote quotation : response.getBalances()) {
				// Every valid quote writes into the same record, so the last valid quote wins. A
				// field missing from that quote keeps the value of an earlier one; for example, a
				// bid from quote 1 survives when quote 2 has none.
				if (quotation.isValid()) {
					record.setSymbol(quotation.getSymbol());
					// When a getter throws NullValueException, the setter is skipped and that
					// field keeps its previous value.
					try {
						record.setOpen(quotation.getOpen().toPlainString());
					} catch (NullValueException e) {
					}
					try {
						record.setClose(quotation.getClose().toPlainString());
					} catch (NullValueException e) {
					}
					try {
						record.setHigh(quotation.getHigh().toPlainString());
					} catch (NullValueException e) {
					}
					try {
						record.setLow(quotation.getLow().toPlainString());
					} catch (NullValueException e) {
					}
					try {
						record.setAsk(quotation.getAsk().toPlainString());
					} catch (NullValueException e) {
					}
					try {
						record.setBid(quotation.getBid().toPlainString());
					} catch (NullValueException e) {
					}
				}
			}

		} else {
			record = new MarketQuote();
			record.setHasError(true);
			record.setErrorCode(String.valueOf(response.getResultCode()));
			record.setErrorMessage(ErrorMessages.getInstance().getErrorMessage(config, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString()));
		}
		notifyTradeDataSet(record);

		notifyTradeDataSetChanged(record);
	}

	/**
	 * Turns one page of the response into a paged ExecutedTradeStore with one record per entry.
	 * The market is fixed to HKEX, and the display names are chosen by app language. On a non-zero
	 * result code the store carries only the error and has no records.
	 */
	@Override
	public void onPosition(PagedRecordParser response) {
		ExecutedTradeStore store = new ExecutedTradeStore();
		ExecutedTradeRecord record;
		if (response.getResultCode() == 0) {
			store.setHasError(false);
			store.setPaged(true);

			// Page number and total pages are stored as strings, for example 2 and 5 become "2"
			// and "5".
			store.setCurrentPage(String.valueOf(response.getPageNumber()));
			store.setTotalPages(String.valueOf(response.getTotalPages()));

			for (Account account : response.getRecords()) {
				record = new ExecutedTradeRecord();
				record.setMarket(Market.HKEX);
				record.setCurrency(account.getCurrency());

				try {
					// Each language branch fills both names from its own pair of getters and shows
					// "--" for an empty value, so the screen never shows a blank name.
					switch (AppSettings.getInstance().getLanguage()) {
						case TRAD_CHINESE:
							if (EmptyChecks.isEmpty(account.getBranch())) {
								record.setStockName("--");
							} else {
								record.setStockName(account.getBranch());
							}

							if (EmptyChecks.isEmpty(account.getNickname())) {
								record.setStockShortName("--");
							} else {
								record.setStockShortName(account.getNickname());
							}
							break;
						case SIMP_CHINESE:
							if (EmptyChecks.isEmpty(account.getAlias())) {
								record.setStockName("--");
							} else {
								record.setStockName(account.getAlias());
							}

							if (EmptyChecks.isEmpty(account.getMemo())) {
								record.setStockShortName("--");
							} else {
								record.setStockShortName(account.getMemo());
							}
							break;
						default:
							if (EmptyChecks.isEmpty(account.getAccountType())) {
								record.setStockName("--");
							} else {
								record.setStockName(account.getAccountType());
							}

							if (EmptyChecks.isEmpty(account.getPhone())) {
								record.setStockShortName("--");
							} else {
								record.setStockShortName(account.getPhone());
							}
					}
				} catch (AppException e) {
					// The AppException fallback uses the traditional-Chinese getters without the
					// "--" substitution, so names here can be empty or null.
					record.setStockName(account.getBranch());
					record.setStockShortName(account.getNickname());
				}

				try {
					// Amount and executed price are left unset when their getters throw
					// NullValueException.
					record.setAmount(account.getMargin().toPlainString());
				} catch (NullValueException e) {
				}
				try {
					record.setExecutedPrice(account.getBalance().toPlainString());
				} catch (NullValueException e) {
				}

				record.setExecutedQuantity(String.valueOf(account.getOpenedTime()));
				record.setOrderId(account.getAccountId());
				record.setExecutedDate(account.getOwner());

				// Each record is stored under its currency string.
				store.put(record.getCurrency(), record);
			}
		} else {
			store.setHasError(true);
			store.setErrorCode(String.valueOf(response.getResultCode()));
			store.setErrorMessage(ErrorMessages.getInstance().getErrorMessage(config, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString()));
		}
		notifyAuthExecutedTrades(store);
	}

	/**
	 * The error flag comes from a non-zero result code, while the error code and the generic
	 * message are copied even on success. The result goes to the new-order reply listeners.
	 */
	@Override
	public void onHeartbeat(TradingXmlHandler2 response) {
		TradeInformation tradeInformation = new TradeInformation();
		tradeInformation.setHasError(response.getResultCode() != 0);
		tradeInformation.setErrorCode(response.getErrorCode());
		tradeInformation.setErrorMessage(ErrorMessages.getInstance().getErrorMessage(config, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString()));
		notifyNewOrderReply(tradeInformation);
	}

	/**
	 * Built the same way as onHeartbeat and also reported to the new-order reply listeners.
	 */
	@Override
	public void onExecution(OrderXmlHandler2 response) {
		TradeInformation tradeInformation = new TradeInformation();
		tradeInformation.setHasError(response.getResultCode() != 0);
		tradeInformation.setErrorCode(response.getErrorCode());
		tradeInformation.setErrorMessage(ErrorMessages.getInstance().getErrorMessage(config, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString()));
		notifyNewOrderReply(tradeInformation);
	}

	/**
	 * Built the same way as onHeartbeat, but reported to the modify-order reply listeners.
	 */
	@Override
	public void onOrderUpdate(ResponseXmlHandler2 response) {
		TradeInformation tradeInformation = new TradeInformation();
		tradeInformation.setHasError(response.getResultCode() != 0);
		tradeInformation.setErrorCode(response.getErrorCode());
		tradeInformation.setErrorMessage(ErrorMessages.getInstance().getErrorMessage(config, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString()));
		notifyModifyOrderReply(tradeInformation);
	}

	/**
	 * Passes the code on with the SSL category and -1 for the HTTP status, so handleErrorCode
	 * skips its HTTP branch. The cast to short wraps values beyond its range; for example, 70000
	 * becomes 4464.
	 */
	@Override
	public void onTick(int errorCode) {

		handleErrorCode((short) errorCode, ErrorCode.GENRAL, ErrorCode.ErrorCategory.SSL.toString(), -1);

	}

	/**
	 * Fills in the new-order check for a US order: the account code is stored as the session
	 * token, the currency is fixed to USD, and the price is stored through setClient. The stock
	 * name follows the app language, falling back to the traditional-Chinese name on AppException.
	 */
	@Override
	public void onMarketData(OrderResponseParser response) {
		TradeInformation tradeInformation = new TradeInformation();
		tradeInformation.setBroker(config);
		tradeInformation.setMarket(Market.US);
		if (response.getResultCode() == 0) {
			tradeInformation.setHasError(false);

			tradeInformation.setSessionToken(accountCode);
			tradeInformation.setStockCode(response.getSymbol());
			tradeInformation.setCurrency("USD");
			try {
				switch (AppSettings.getInstance().getLanguage()) {
					case TRAD_CHINESE:
						tradeInformation.setStockName(response.getNameChi());
						break;
					case SIMP_CHINESE:
						tradeInformation.setStockName(response.getNameChs());
						break;
					default:
						tradeInformation.setStockName(response.getNameEng());
				}
			} catch (AppException e) {
				tradeInformation.setStockName(response.getNameChi());
			}
			try {
				tradeInformation.setClient(response.getPrice().toPlainString());
			} catch (NullValueException e) {
			}
			tradeInformation.setBuy(response.isBuy());
			tradeInformation.setQuantity(response.getQuantity().toPlainString());
			// A wire order type missing from orderTypesByName leaves the order type null.
			tradeInformation.setOrderType(orderTypesByName.get(response.getOrderType()));
		} else {
			tradeInformation.setHasError(true);
			tradeInformation.setErrorCode(response.getErrorCode());
			tradeInformation.setErrorMessage(ErrorMessages.getInstance().getErrorMessage(config, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString()));
		}

		notifyNewOrderCheck(tradeInformation);
	}

	/**
	 * Works like onMarketData, but for HKEX orders, and sets no currency.
	 */
	@Override
	public void onIndex(StockOrderParser response) {
		TradeInformation tradeInformation = new TradeInformation();
		tradeInformation.setBroker(config);
		tradeInformation.setMarket(Market.HKEX);
		if (response.getResultCode() == 0) {
			tradeInformation.setHasError(false);
			tradeInformation.setSessionToken(accountCode);
			tradeInformation.setStockCode(response.getSymbol());
			try {
				switch (AppSettings.getInstance().getLanguage()) {
					case TRAD_CHINESE:
						tradeInformation.setStockName(response.getNameChi());
						break;
					case SIMP_CHINESE:
						tradeInformation.setStockName(response.getNameChs());
						break;
					default:
						tradeInformation.setStockName(response.getNameEng());
				}
			} catch (AppException e) {
				tradeInformation.setStockName(response.getNameChi());
			}
			try {
				tradeInformation.setClient(response.getPrice().toPlainString());
			} catch (NullValueException e) {
			}
			tradeInformation.setBuy(response.isBuy());
			tradeInformation.setQuantity(response.getQuantity().toPlainString());
			tradeInformation.setOrderType(orderTypesByName.get(response.getOrderType()));
		} else {
			tradeInformation.setHasError(true);
			tradeInformation.setErrorCode(response.getErrorCode());
			tradeInformation.setErrorMessage(ErrorMessages.getInstance().getErrorMessage(config, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString()));
		}

		notifyNewOrderCheck(tradeInformation);
	}

	@Override
	public void onNews(TradingXmlHandler response) {
		// Reuses the record from checkModifyOrder, so the broker and reference set there are
		// reported here. On success, currentAccount must be non-null, because its id is read.
		if (tradeInformation == null) {
			// Reached when no checkModifyOrder ran first; the new record then carries only the
			// broker and no order reference.
			tradeInformation = new TradeInformation();
			tradeInformation.setBroker(config);
		}
		if (response.getResultCode() == 0) {
			tradeInformation.setHasError(false);
			// The session token comes from currentRecord's account id here, not from accountCode
			// as in the other handlers.
			tradeInformation.setSessionToken(currentRecord.getAccountId());
			tradeInformation.setReference(response.getOrderId());
		} else {
			tradeInformation.setHasError(true);
			tradeInformation.setErrorCode(response.getErrorCode());
			tradeInformation.setErrorMessage(ErrorMessages.getInstance().getErrorMessage(config, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString()));
		}
		notifyModifyOrderCheck(tradeInformation);
	}

	/**
	 * Turns the order list into one OrderRecord per order and stores each under its market, then
	 * notifies the order-book listeners once. On a non-zero result code the store carries only the
	 * error and no records.
	 */
	@Override
	public void onOrderBook(OrderXmlHandler response) {
		OrderRecordStore store = new OrderRecordStore();
		OrderRecord record;
		if (response.getResultCode() == 0) {
			store.setHasError(false);
			for (OrderDetail order : response.getOrders()) {
				record = new OrderRecord();

				record.setSessionToken(accountCode);

				record.setOrderId(order.getOrderId());
				// Only "HK" and "US" resolve; any other value from getValidity becomes
				// Market.OTHERS.
				record.setMarket(marketsByName.containsKey(order.getValidity()) ? marketsByName.get(order.getValidity()) : Market.OTHERS);
				record.setMarket(record.getCategory().name());
				record.setBuy(order.isUrgent());
				try {
					record.setPrice(order.getPrice().toPlainString());
				} catch (NullValueException e) {
				}
				record.setOrderType(orderTypesByName.get(order.getBroker()));
				record.setQuantity(String.valueOf(order.getQuantity()));
				record.setCurrency(order.getAccount());
				record.setFilledQuantity(String.valueOf(order.getTimestamp()));
				record.setOutstandingQuantity(String.valueOf(order.getExpiry()));
				record.setStockCode(order.getSide());
				try {
					// The name getter depends on the app language: getStatus, getRemark or
					// getType, with getStatus used on AppException.
					switch (AppSettings.getInstance().getLanguage()) {
						case TRAD_CHINESE:
							record.setStockName(order.getStatus());
							break;
						case SIMP_CHINESE:
							record.setStockName(order.getRemark());
							break;
						default:
							record.setStockName(order.getType());
					}
				} catch (AppException e) {
					record.setStockName(order.getStatus());
				}
				// An empty or null name from the language branch is replaced by getType. For
				// example, SIMP_CHINESE with an empty remark falls back to the type text.
				if (EmptyChecks.isEmpty(record.getStockName())) {
					record.setStockName(order.getType());
				}
				record.setOrderStatus(orderStatusesByName.get(order.getCurrency()));
				// Date and time receive the same formatDate output, so both hold the full
				// formatted timestamp.
				record.setPlacedDate(formatDate(order.getOrderTime()));
				record.setPlacedTime(formatDate(order.getOrderTime()));
				record.setCancellable(order.isCancellable());
				record.setModifiable(order.isModifiable());

				store.put(record.getMarket(), record);
			}
		} else {
			store.setHasError(true);
			store.setErrorCode(response.getErrorCode());
			store.setErrorMessage(ErrorMessages.getInstance().getErrorMessage(config, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString()));
		}
		notifyOrderRecordStore(store);
	}

	/**
	 * Builds the detail record for one order, including one ExecutedTradeRecord per fill, and
	 * passes it to the single-order listeners. On a non-zero result code, only the error fields
	 * are set.
	 */
	@Override
	public void onTrade(TradeResponseHandler response) {
		OrderRecord record1 = new OrderRecord();
		if (response.getResultCode() == 0) {
			record1.setHasError(false);
			record1.setSessionToken(accountCode);
			record1.setOrderId(response.getOrderId());
			record1.setCurrency(response.getCurrency());
			record1.setStockCode(response.getSymbol());

			try {
				switch (AppSettings.getInstance().getLanguage()) {
					case TRAD_CHINESE:
						record1.setStockName(response.getNameChi());
						break;
					case SIMP_CHINESE:
						record1.setStockName(response.getNameChs());
						break;
					default:
						record1.setStockName(response.getNameEng());
				}
			} catch (AppException e) {
				record1.setStockName(response.getNameChi());
			}
			// The English name is used when the language-specific name comes back empty, for
			// example a blank getNameChs under SIMP_CHINESE.
			if (EmptyChecks.isEmpty(record1.getStockName())) {
				record1.setStockName(response.getNameEng());
			}

			record1.setOrderType(orderTypesByName.get(response.getOrderType()));
			record1.setBuy(response.isBuy());

			record1.setOrderStatus(orderStatusesByName.get(response.getOrderStatus()));
			try {
				record1.setPrice(response.getPrice().toPlainString());
			} catch (NullValueException e) {
			}
			record1.setQuantity(String.valueOf(response.getOrderQuantity()));
			record1.setFilledQuantity(String.valueOf(response.getFilledQuantity()));
			record1.setOutstandingQuantity(String.valueOf(response.getOutstandingQuantity()));

			record1.setPlacedDate(formatDate(response.getPlacementDate()));
			record1.setPlacedTime(formatDate(response.getPlacementDate()));
			// Each fill becomes its own record, appended in response order to the order's
			// executed-trade list; its price is left unset when getAmount throws
			// NullValueException.
			for (Payment payment : response.getFilledOrders()) {
				ExecutedTradeRecord record2 = new ExecutedTradeRecord();

				try {
					record2.setExecutedPrice(payment.getAmount().toString());
				} catch (NullValueException e) {
				}
				record2.setExecutedQuantity(String.valueOf(payment.getTicketId()));
				record1.getExecutedTrades().add(record2);
			}
		} else {
			record1.setHasError(true);
			record1.setErrorCode(response.getErrorCode());
			record1.setErrorMessage(ErrorMessages.getInstance().getErrorMessage(config, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString()));
		}
		notifyOrderRecord(record1);
	}

	/**
	 * Logs the code, then passes it to handleErrorCode with the TIMEOUT category and -1 as the
	 * HTTP status. A failure in logging is printed and does not stop the error handling.
	 */
	@Override
	public void onStatus(short errorCode) {
		try {
			Logger.getInstance().log(getClass().getName(), "onRecvHttpTimeoutSignal: " + errorCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		handleErrorCode(errorCode, ErrorCode.GENRAL, ErrorCode.ErrorCategory.TIMEOUT.toString(), -1);
	}

	/**
	 * Passes the HTTP status through, so a positive value makes handleErrorCode build an
	 * HTTP-style message, for example the generic text followed by "(404)".
	 */
	@Override
	public void onPriceLevel(short errorCode, int httpErrorCode) {
		try {
			Logger.getInstance().log(getClass().getName(), "onRecvHttpTimeoutSignal: " + errorCode + ", " + httpErrorCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		handleErrorCode(errorCode, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString(), httpErrorCode);
	}

	/**
	 * Turns the second-factor challenge into a TFAAuthInformation for the TFA listeners. The
	 * result code names the verification type, for example 230 resolves to SMS, and an unmapped
	 * code leaves the type null. Code 231 uses the selection targets; every other code uses the
	 * plain auth targets.
	 */
	@Override
	public void onLogout(ResponseParser response) {
		TFAAuthInformation authInformation = new TFAAuthInformation();
		authInformation.setVerificationType(verificationTypesByCode.get(String.valueOf(response.getResultCode())));
		authInformation.setAuthMode(response.getAuthMode());
		authInformation.setAuthKey(response.getAuthKey());

		authInformation.setAuthTimeout(response.getAuthTimeout());
		authInformation.setAuthTargets((response.getResultCode() == 231 ? response.getSelectionTargets() : response.getAuthTargets()));

		notifyTfaAuth(authInformation);
	}

	// Builds an error message for the code (HTTP status, category or default) and hands it to the listener of the failed request.
	private void handleErrorCode(short errorCode, ErrorCode gerneralError, String defaultErrorCode, int errorCode2) {

		// A positive HTTP status of 500 or more uses the DEFAULT text, 1 to 499 uses the HTTP
		// text, and either way the status is appended in brackets, for example 503 gives the
		// default text plus "(503)". With no HTTP status, the given category text is used if
		// ErrorMessages knows it, and the DEFAULT text otherwise.
		String errorText = "";
		if (errorCode2 > 0) {

			if (errorCode2 >= 500) {
				errorText = ErrorMessages.getInstance().getErrorMessage(config, gerneralError, ErrorCode.ErrorCategory.DEFAULT.toString());
			} else {
				errorText = ErrorMessages.getInstance().getErrorMessage(config, gerneralError, ErrorCode.ErrorCategory.HTTP.toString());
			}

			errorText += "(" + errorCode2 + ")";

		} else if (ErrorMessages.getInstance().isErrorCode(config, gerneralError, defaultErrorCode)) {
			errorText = ErrorMessages.getInstance().getErrorMessage(config, gerneralError, defaultErrorCode);
		} else {
			errorText = ErrorMessages.getInstance().getErrorMessage(config, gerneralError, ErrorCode.ErrorCategory.DEFAULT.toString());
		}

		// Listeners receive the category string as their error code, not the numeric code. A
		// numeric code in none of the branches below builds the text but notifies no one.
		if (errorCode == 5002 || errorCode == 5005) {
			SessionState state = SessionState.getInstance();
			state.setLoggedIn(false);
			state.setErrorCode(defaultErrorCode);
			state.setErrorMessage(errorText);
			notifySessionState(state);
		} else if (errorCode == 5201 || errorCode == 5200 || errorCode == 5301 || errorCode == 5300 || errorCode == 5501 || errorCode == 5500
				|| errorCode == 5502) {
			TradeInformation tradeInformation = new TradeInformation();
			tradeInformation.setHasError(true);
			tradeInformation.setErrorCode(defaultErrorCode);
			tradeInformation.setErrorMessage(errorText);

			// 5200 and 5300 go to the new-order check, 5201 and 5301 to the new-order reply, 5500
			// to the modify check, 5501 to the modify reply and 5502 to the cancel reply.
			switch (errorCode) {
				case 5200:
				case 5300: {
					notifyNewOrderCheck(tradeInformation);
					break;
				}
				case 5201:
				case 5301: {
					notifyNewOrderReply(tradeInformation);
					break;
				}
				case 5500: {
					notifyModifyOrderCheck(tradeInformation);
					break;
				}
				case 5501: {
					notifyModifyOrderReply(tradeInformation);
					break;
				}
				case 5502: {
					notifyCancelOrderReply(tradeInformation);
					break;
				}
			}
		} else if (errorCode == 5400) {
			// Reaches both quote listeners, just as a successful onAccount does.
			MarketQuote mQuoteRecord = new MarketQuote();
			mQuoteRecord.setHasError(true);
			mQuoteRecord.setErrorCode(defaultErrorCode);
			mQuoteRecord.setErrorMessage(errorText);
			notifyTradeDataSet(mQuoteRecord);
			notifyTradeDataSetChanged(mQuoteRecord);
		} else if (errorCode == 5402) {
			// Portfolio errors reach the grouped-set listeners, the same path onBalance uses.
			Portfolio mBbRecord = new Portfolio();
			mBbRecord.setHasError(true);
			mBbRecord.setErrorCode(defaultErrorCode);
			mBbRecord.setErrorMessage(errorText);
			notifyGroupedSet(mBbRecord);
		} else if (errorCode == 5602) {
			// Executed-trade errors reach the same listeners as onPosition.
			ExecutedTradeStore store = new ExecutedTradeStore();
			store.setHasError(true);
			store.setErrorCode(defaultErrorCode);
			store.setErrorMessage(errorText);
			notifyAuthExecutedTrades(store);
		} else if (errorCode == 5600) {
			// Order-book errors reach the same listeners as onOrderBook.
			OrderRecordStore orderBookStore = new OrderRecordStore();
			orderBookStore.setHasError(true);
			orderBookStore.setErrorCode(defaultErrorCode);
			orderBookStore.setErrorMessage(errorText);
			notifyOrderRecordStore(orderBookStore);
		} else if (errorCode == 5601) {
			// Single-order errors reach the same listeners as onTrade.
			OrderRecord record = new OrderRecord();
			record.setHasError(true);
			record.setErrorCode(defaultErrorCode);
			record.setErrorMessage(errorText);
			notifyOrderRecord(record);
		}
	}

	/**
	 * Groups holdings by the currency taken from getRegion into a Portfolio for the grouped-set
	 * listeners. There is no result-code check here, so an error response with no details produces
	 * an empty portfolio.
	 */
	@Override
	public void onBalance(HoldingXmlHandler response) {
		GroupedSet portfolio = new Portfolio();
		PortfolioHolding holdingDetail;

		for (Holding holding : response.getDetails()) {
			holdingDetail = new PortfolioHolding();
			holdingDetail.setMarket(marketsByName.containsKey(holding.getMarketCode()) ? marketsByName.get(holding.getMarketCode()) : Market.OTHERS);
			holdingDetail.setMarketValue(holdingDetail.getCurrency());
			holdingDetail.setStockCode(holding.getStockCode());
			holdingDetail.setCurrency(holding.getRegion());

			try {
				// The name follows the app language; an AppException or an empty result falls back
				// to the English name.
				switch (AppSettings.getInstance().getLanguage()) {
					case TRAD_CHINESE:
						holdingDetail.setStockName(holding.getNameChi());
						break;
					case SIMP_CHINESE:
						holdingDetail.setStockName(holding.getNameChs());
						break;
					default:
						holdingDetail.setStockName(holding.getNameEng());
				}
			} catch (AppException e) {
				holdingDetail.setStockName(holding.getNameEng());
			}
			if (EmptyChecks.isEmpty(holdingDetail.getStockName())) {
				holdingDetail.setStockName(holding.getNameEng());
			}
			try {
				holdingDetail.setPrice(holding.getPrice().toPlainString());
			} catch (NullValueException e) {
			}
			holdingDetail.setQuantity(String.valueOf(holding.getQuantity()));
			// Total and available quantity both come from getQuantity; sellable quantity has its
			// own getter.
			holdingDetail.setAvailableQuantity(String.valueOf(holding.getQuantity()));
			holdingDetail.setSellableQuantity(String.valueOf(holding.getSellableQuantity()));
			try {
				holdingDetail.setAverageCost(holding.getProfit().toPlainString());
			} catch (NullValueException e) {
			}
			try {
				holdingDetail.setProfitLoss(holding.getProfitLoss().toPlainString());
			} catch (NullValueException e) {
			}
			try {
				// A market value present in the response replaces any value set earlier; when the
				// getter throws NullValueException, the earlier value stays.
				holdingDetail.setMarketValue(holding.getMarketValue().toPlainString());
			} catch (NullValueException e) {
			}
			try {
				holdingDetail.setProfitLossRatio(holding.getProfitLossRatio().toPlainString());
			} catch (NullValueException e) {
			}
			// Each currency's list is created the first time that currency appears. For example,
			// two HKD holdings and one USD holding give groups "HKD" with two entries and "USD"
			// with one.
			if (!portfolio.getGroups().containsKey(holdingDetail.getCurrency())) {
				portfolio.getGroups().put(holdingDetail.getCurrency(), new ArrayList<>());
			}
			((ArrayList) portfolio.getGroups().get(holdingDetail.getCurrency())).add(holdingDetail);
		}

		notifyGroupedSet(portfolio);
	}

	/**
	 * Ignores the response content and only signals that portfolio initialisation can proceed.
	 */
	@Override
	public void onReferenceData(AccountParser response) {
		notifyPortfolioInit();
	}

	@Override
	public void onQuote(ResponseXmlHandler response) {
		// The error flag comes from a non-zero result code, and the result is reported to the
		// cancel-order reply listeners.
		TradeInformation tradeInformation = new TradeInformation();
		tradeInformation.setHasError(response.getResultCode() != 0);
		tradeInformation.setErrorCode(response.getErrorCode());
		tradeInformation.setErrorMessage(ErrorMessages.getInstance().getErrorMessage(config, ErrorCode.GENRAL, ErrorCode.ErrorCategory.DEFAULT.toString()));
		notifyCancelOrderReply(tradeInformation);
	}

	/**
	 * Left empty; cancelling goes through the three-argument cancelOrder instead.
	 */
	@Override
	public void cancelOrder(String orderId) {

	}

	/**
	 * Left empty, so no bound-device request is sent.
	 */
	@Override
	public void requestBoundDevices() {

	}

	@Override
	public void cancelTfa() {
		TradeApi.getInstance().connect();
	}

	/**
	 * Left empty, so no field keys are defined.
	 */
	@Override
	protected void initFieldKeys() {

	}

	/**
	 * Left empty, so no value names are defined.
	 */
	@Override
	protected void initValueNames() {

	}

	/**
	 * Left empty, so no broker types are defined.
	 */
	@Override
	protected void initBrokerTypes() {

	}

	/**
	 * Returns null for every input.
	 */
	@Override
	protected String localizeError(ErrorCode generalError, String defaultErrorStr, String gaError) {
		return null;
	}

	/**
	 * Called from the constructor but empty, so the account-type maps are left as the superclass
	 * sets them.
	 */
	@Override
	protected void initAccountTypeMaps() {

	}

	/**
	 * Left empty; only the Context-based login sends a request.
	 */
	@Override
	public void login(String password, String mode, String language, String key) {

	}

	/**
	 * Left empty; choosing a market triggers nothing here.
	 */
	@Override
	public void onMarketSelected(Market market) {

	}

	/**
	 * Left empty; only the eight-argument checkNewOrder computes an amount and sends a request.
	 */
	@Override
	public void checkNewOrder(boolean isBuy, Market market, String stkCode, String price, String quantity, OrderType orderType, String orderId, String tag,
			String settCurrency) {

	}

	/**
	 * Left empty; the language comes from AppSettings in each callback instead.
	 */
	@Override
	public void setLanguage(String languageKey) {

	}

	/**
	 * Left empty, so error responses on this channel are dropped without notifying anyone.
	 */
	@Override
	public void onError(FieldMappingParser response) {

	}

	/**
	 * Left empty, so no executed-trade request is sent for the date range.
	 */
	@Override
	public void requestExecutedTrades(Date fromDate, Date toDate) {

	}

	/**
	 * Left empty; bound-device updates are not handled for this broker.
	 */
	@Override
	public void onBoundDeviceUpdate(RecordList recordList, String key) {

	}

	/**
	 * Left empty; device removal has no effect here.
	 */
	@Override
	public void onRemoveDevice(BoundDevice record, String errorType) {

	}
}
