package com.evvevik.trading.model;

import com.evvevik.trading.codes.OrderStatus;
import com.evvevik.trading.codes.OrderStatusReason;
import com.evvevik.trading.codes.PriceType;
import com.evvevik.trading.codes.TimeInForce;

/**
 * One Order as AyersTradeManager reads it; the gateway reply parsers fill Order, which implements it.
 */
public interface OrderItem {

	String getExchangeCode();

	boolean isBuy();

	String getPrice();

	String getRemainingQty();

	String getOrderId();

	String getCurrency();

	String getExternalRef();

	String getSymbol();

	String getOrderRef();

	String getPriceDate();

	String getTradeDate();

	String getQuantityText();

	String getFilledQtyText();

	String getAvgPriceText();

	OrderStatus getOrderStatus();

	OrderStatusReason getStatusReason();

	PriceType getPriceType();

	String getValidityText();

	String getAccountNo();

	String getRemarkText();

	TimeInForce getTimeInForce();

	OrderStatus getOrderState();

	String getTerminalText();

	String getSubmitText();

	java.util.List<? extends com.evvevik.magictrader.cn.common.trade.dao.general.TradeItem> getTrades();
}
