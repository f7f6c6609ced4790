package com.evvevik.trading.event;

import com.evvevik.trading.model.CashHoldingItem;
import com.evvevik.trading.model.StockHoldingItem;

/**
 * The gateway reply AyersTradeManager reads in onPortfolio, parsed by xml.handler.PortfolioHandler (which implements it).
 */
public interface PortfolioResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	String getClientAccCode();

	String getAccType();

	String getAvailPpE();

	String getAvailPp();

	String getAvailPrevPpE();

	String getOsBuy();

	String getTotalCash();

	String getTotalAvailCash();

	String getTotalUnclearedCash();

	String getTotalMktValue();

	String getTotalMarginValue();

	String getTotalPrevMktValue();

	String getUsedPp();

	String getOsSell();

	java.util.List<? extends StockHoldingItem> getProducts();

	java.util.List<? extends CashHoldingItem> getCashes();
}
