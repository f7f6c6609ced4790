package com.evvevik.trading.event;

import com.evvevik.trading.model.BalanceItem;

/**
 * The gateway reply AyersTradeManager reads in onAccountInfo, parsed by xml.handler.AccountXmlHandler (which implements it).
 */
public interface AccountBalanceResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	String getBaseCcy();

	String getCash();

	String getNetUnsettAmt();

	String getMarketValue();

	String getCashOnHold();

	String getNetInt();

	String getDbInt();

	String getCrInt();

	String getBuyPower();

	String getCashWithdraw();

	String getUnsettBuyAmt();

	String getUnsettSellAmt();

	String getMarginValue();

	java.util.List<? extends BalanceItem> getBalances();
}
