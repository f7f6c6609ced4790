package com.evvevik.trading.model;

/**
 * One IPO as AyersTradeManager reads it; the gateway reply parsers fill IpoInfo, which implements it.
 */
public interface IPOItem {

	String getMarketCode();

	String getIpoId();

	String getStockCode();

	String getCurrency();

	String getNameEnglish();

	String getNameChinese();

	String getLotSize();

	String getApplyStartTime();

	String getApplyEndTime();

	String getAllotmentTime();

	String getOfferPriceLow();

	String getOfferPriceHigh();

	String getFinalPrice();

	String getMinFee();

	String getHandlingFee();

	String getDepositRate();

	String getInterestRate();

	String getListingDate();

	String getRefundDate();

	String getProspectusUrl();

	String getAnnouncementUrl();

	String getStatus();

	String getRemark();

	boolean isMarginAllowed();

	boolean isCashAllowed();

	boolean isApplied();

	java.util.List<? extends IPOQuantityItem> getQtyItems();
}
