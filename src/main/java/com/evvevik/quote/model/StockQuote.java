package com.evvevik.quote.model;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * One stock of a quote XML reply. Prices and ratios are NaN until their element is read, volume is
 * -1; the screens read several values under more than one name, each listed beside the first.
 * CAS data: eligibility, the auction flag and the auction detail (StockInfo); VCM data:
 * eligibility and the cooling-off records (UserProfile) by start time.
 */
public class StockQuote implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String symbol = null;
	private String exchange = null;
	private String name = null;
	private String chineseName = null;
	private String classification = null;
	private String currency = null;
	private String spreadType = null;
	private String updateTime = null;
	private String callPut = null;
	private String expiryDate = null;
	private String lastTradeDate = null;
	private String underlyingCode = null;
	private String underlyingName = null;
	
	private float nominal = Float.NaN;
	private float change = Float.NaN;
	private float pctChange = Float.NaN;
	private float open = Float.NaN;
	private float high = Float.NaN;
	private float low = Float.NaN;
	private float previousClose = Float.NaN;
	private float yearHigh = Float.NaN;
	private float yearLow = Float.NaN;
	private float averagePrice = Float.NaN;
	private float ask = Float.NaN;
	private float bid = Float.NaN;
	private float callLevel = Float.NaN;
	private float strike = Float.NaN;
	private float entitlement = Float.NaN;
	private float premium = Float.NaN;
	private float effectiveGearing = Float.NaN;
	private float gearing = Float.NaN;
	private float moneyness = Float.NaN;
	private float delta = Float.NaN;
	private float impliedVolatility = Float.NaN;
	private float peRatio = Float.NaN;
	private float yield = Float.NaN;
	private float marketCap = Float.NaN;
	private float outstanding = Float.NaN;
	private float turnover = Float.NaN;
	
	private long volume = -1;
	private int lotSize = -1;
	
	private boolean suspended = false;
	private boolean delayed = false;
	
	private boolean casStock = false;
	private boolean casActive = false;
	private StockInfo casDetail = null;
	
	private boolean vcmStock = false;
	private TreeMap<Long, UserProfile> vcmRecords = new TreeMap<Long, UserProfile>();
	
	public StockQuote()
	{
	}
	
	public String getCode() { return symbol; }
	public String getStockCode() { return symbol; }
	public String getSymbol() { return symbol; }
	public String getStockId() { return symbol; }
	public void setSymbol(String symbol) { this.symbol = symbol; }
	
	public String getExchange() { return exchange; }
	public String getExchangeCode() { return exchange; }
	public String getMarket() { return exchange; }
	public String getMarketCode() { return exchange; }
	public String getRegionCode() { return exchange; }
	public void setMarket(String exchange) { this.exchange = exchange; }
	
	public String getName() { return name; }
	public String getStockName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setDescription(String name) { this.name = name; }
	
	public String getChineseName() { return chineseName; }
	public void setChineseName(String chineseName) { this.chineseName = chineseName; }
	
	/**
	 * "S" stock, "C" CBBC, "W" warrant.
	 */
	public String getClassification() { return classification; }
	public String getInstrumentType() { return classification; }
	public String getType() { return classification; }
	public void setClassification(String classification) { this.classification = classification; }
	
	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	
	public String getSpreadType() { return spreadType; }
	public void setSpreadType(String spreadType) { this.spreadType = spreadType; }
	
	public String getUpdateTime() { return updateTime; }
	public String getLastUpdate() { return updateTime; }
	public String getLastUpdateTime() { return updateTime; }
	public String getRemark() { return updateTime; }
	public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
	
	public String getCallPut() { return callPut; }
	public void setCallPut(String callPut) { this.callPut = callPut; }
	
	public String getExpiryDate() { return expiryDate; }
	public String getMaturityDate() { return expiryDate; }
	public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
	
	public String getLastTradeDate() { return lastTradeDate; }
	public String getLastTradeDay() { return lastTradeDate; }
	public void setLastTradeDate(String lastTradeDate) { this.lastTradeDate = lastTradeDate; }
	
	public String getUnderlyingCode() { return underlyingCode; }
	public void setUnderlyingCode(String underlyingCode) { this.underlyingCode = underlyingCode; }
	
	public String getUnderlyingName() { return underlyingName; }
	public void setUnderlyingName(String underlyingName) { this.underlyingName = underlyingName; }
	
	public float getNominal() { return nominal; }
	public float getLast() { return nominal; }
	public float getLastPrice() { return nominal; }
	public float getNominalPrice() { return nominal; }
	public float getPrice() { return nominal; }
	public float getFloatValue() { return nominal; }
	public void setNominal(float nominal) { this.nominal = nominal; }
	public void setNominalPrice(float nominal) { this.nominal = nominal; }
	
	public float getChange() { return change; }
	public float getPriceChange() { return change; }
	public void setChange(float change) { this.change = change; }
	
	public float getPctChange() { return pctChange; }
	public float getPercentChange() { return pctChange; }
	public float getChangePercent() { return pctChange; }
	public float getPriceChangePercent() { return pctChange; }
	public void setChangePercent(float pctChange) { this.pctChange = pctChange; }
	
	public float getOpen() { return open; }
	public float getOpenPrice() { return open; }
	public void setOpen(float open) { this.open = open; }
	
	public float getHigh() { return high; }
	public float getHighPrice() { return high; }
	public void setHighPrice(float high) { this.high = high; }
	
	public float getLow() { return low; }
	public float getLowPrice() { return low; }
	public void setLowPrice(float low) { this.low = low; }
	
	public float getPreviousClose() { return previousClose; }
	public float getClose() { return previousClose; }
	public void setPreviousClose(float previousClose) { this.previousClose = previousClose; }
	
	public float getYearHigh() { return yearHigh; }
	public void setYearHigh(float yearHigh) { this.yearHigh = yearHigh; }
	
	public float getYearLow() { return yearLow; }
	public void setYearLow(float yearLow) { this.yearLow = yearLow; }
	
	public float getAveragePrice() { return averagePrice; }
	public void setAveragePrice(float averagePrice) { this.averagePrice = averagePrice; }
	
	public float getAsk() { return ask; }
	public float getAskPrice() { return ask; }
	public void setAsk(float ask) { this.ask = ask; }
	
	public float getBid() { return bid; }
	public float getBidPrice() { return bid; }
	public void setBid(float bid) { this.bid = bid; }
	
	public float getCallLevel() { return callLevel; }
	public void setCallLevel(float callLevel) { this.callLevel = callLevel; }
	
	public float getStrike() { return strike; }
	public float getStrikePrice() { return strike; }
	public void setStrike(float strike) { this.strike = strike; }
	
	public float getEntitlement() { return entitlement; }
	public float getEntitlementRatio() { return entitlement; }
	public void setEntitlement(float entitlement) { this.entitlement = entitlement; }
	
	public float getPremium() { return premium; }
	public void setPremium(float premium) { this.premium = premium; }
	
	public float getEffectiveGearing() { return effectiveGearing; }
	public void setEffectiveGearing(float effectiveGearing) { this.effectiveGearing = effectiveGearing; }
	
	public float getGearing() { return gearing; }
	public void setGearing(float gearing) { this.gearing = gearing; }
	
	public float getMoneyness() { return moneyness; }
	public void setMoneyness(float moneyness) { this.moneyness = moneyness; }
	
	public float getDelta() { return delta; }
	public void setDelta(float delta) { this.delta = delta; }
	
	public float getImpliedVolatility() { return impliedVolatility; }
	public void setImpliedVolatility(float impliedVolatility) { this.impliedVolatility = impliedVolatility; }
	
	public float getPeRatio() { return peRatio; }
	public void setPeRatio(float peRatio) { this.peRatio = peRatio; }
	
	public float getYield() { return yield; }
	public void setYield(float yield) { this.yield = yield; }
	
	public float getMarketCap() { return marketCap; }
	public void setMarketCap(float marketCap) { this.marketCap = marketCap; }
	
	public float getOutstanding() { return outstanding; }
	public void setOutstanding(float outstanding) { this.outstanding = outstanding; }
	
	public float getTurnover() { return turnover; }
	public void setTurnover(float turnover) { this.turnover = turnover; }
	
	public long getVolume() { return volume; }
	public void setVolume(long volume) { this.volume = volume; }
	
	public int getLotSize() { return lotSize; }
	public void setLotSize(int lotSize) { this.lotSize = lotSize; }
	
	/**
	 * The reply carried data for this stock.
	 */
	public boolean isTradable() { return symbol != null && name != null; }
	
	public boolean isSuspended() { return suspended; }
	public void setSuspended(boolean suspended) { this.suspended = suspended; }
	
	public boolean isDelayed() { return delayed; }
	public void setDelayed(boolean delayed) { this.delayed = delayed; }
	
	/**
	 * Eligible for the closing auction session.
	 */
	public boolean isCasStock() { return casStock; }
	public boolean hasAccessRight() { return casStock; }
	public boolean hasPrimaryFlag() { return casStock; }
	public boolean hasPrimaryIndicator() { return casStock; }
	public boolean isBadgeShown() { return casStock; }
	public boolean hasAlert() { return casStock; }
	public boolean hasAlertStatus() { return casStock; }
	public boolean hasTickAlert() { return casStock; }
	public boolean isMarginable() { return casStock; }
	public void setCasStock(boolean casStock) { this.casStock = casStock; }
	
	/**
	 * The closing auction is running for this stock.
	 */
	public boolean isCasActive() { return casActive; }
	public boolean isShared() { return casActive; }
	public boolean isPrimaryFlagOn() { return casActive; }
	public boolean isPrimaryIndicatorOn() { return casActive; }
	public boolean isBadgeActive() { return casActive; }
	public boolean isAlertOn() { return casActive; }
	public boolean isAlerted() { return casActive; }
	public boolean isTickAlert() { return casActive; }
	public boolean isShortable() { return casActive; }
	public void setCasActive(boolean casActive) { this.casActive = casActive; }
	
	public boolean hasStockInfo() { return casDetail != null; }
	public StockInfo getStockInfo() { return casDetail; }
	public void setStockInfo(StockInfo casDetail) { this.casDetail = casDetail; }
	
	/**
	 * Eligible for the volatility control mechanism.
	 */
	public boolean isVcmStock() { return vcmStock; }
	public boolean isExtendedEnabled() { return vcmStock; }
	public boolean hasUserProfiles() { return vcmStock; }
	public boolean hasSecondaryFlag() { return vcmStock; }
	public boolean hasSecondaryIndicator() { return vcmStock; }
	public boolean isListBadgeShown() { return vcmStock; }
	public boolean hasPending() { return vcmStock; }
	public boolean hasPinnedInfo() { return vcmStock; }
	public boolean hasPinnedList() { return vcmStock; }
	public boolean hasPinList() { return vcmStock; }
	public void setVcmStock(boolean vcmStock) { this.vcmStock = vcmStock; }
	
	/**
	 * The VCM cooling-off records by start time.
	 */
	public TreeMap<Long, UserProfile> getUserProfiles() { return vcmRecords; }
	public TreeMap<Long, UserProfile> getSecondaryFlagItems() { return vcmRecords; }
	public TreeMap<Long, UserProfile> getSecondaryIndicatorItems() { return vcmRecords; }
	public TreeMap<Long, UserProfile> getBadgeItems() { return vcmRecords; }
	public TreeMap<Long, UserProfile> getPendingItems() { return vcmRecords; }
	public TreeMap<Long, UserProfile> getPinnedList() { return vcmRecords; }
	public TreeMap<Long, UserProfile> getPinList() { return vcmRecords; }
	public TreeMap<Long, UserProfile> getRestrictions() { return vcmRecords; }
}
