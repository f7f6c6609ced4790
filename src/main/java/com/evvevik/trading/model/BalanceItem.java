package com.evvevik.trading.model;

/**
 * One Balance as AyersTradeManager reads it; the gateway reply parsers fill AccountBalance, which implements it.
 */
public interface BalanceItem {

	String getCash();

	String getNetUnsettAmt();

	String getCashOnHold();

	String getNetInt();

	String getCurrency();

	String getDbInt();

	String getCrInt();

	String getBuyPower();

	String getMarginValue();

	String getCashWithdraw();

	String getUnsettBuyAmt();

	String getUnsettSellAmt();

	String getMarketValue();
}
