/*
 * Data holder for one row of a CBBC list reply. Under Gson, the @SerializedName fields bind to
 * snake_case keys, and type, volume, turnover, last, high, low, change, maturity and strike bind
 * to keys spelled like the field. Keys absent from the JSON leave the defaults: 0 for numbers and
 * null for strings. The class has no logic beyond its getters and setters.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response;

import com.google.gson.annotations.SerializedName;

public class CBBCListResponse {

	@SerializedName("underlying_id")
	private int underlyingId;
	@SerializedName("stock_id")
	private int stockId; 
	@SerializedName("market_id")
	private String marketId;
	private String type;
	@SerializedName("callput")
	private String callPut;
	@SerializedName("stock_desp")
	private String stockDesp;
	private double volume;
	private double turnover;
	private double last;
	private double high;
	private double low;
	private double change;
	/**
	 * Stored as sent; nothing here checks it against change or last.
	 */
	@SerializedName("pct_change")
	private double pctChange;
	/**
	 * maturity and lastUpdate stay as the strings in the reply; this class does no date parsing.
	 */
	private String maturity;
	@SerializedName("call_level")
	private double callLevel;
	private double strike;
	@SerializedName("last_update")
	private String lastUpdate;
	
	
	public int getUnderlyingId() {
		return underlyingId;
	}
	public void setUnderlyingId(int underlyingId) {
		this.underlyingId = underlyingId;
	}
	public String getCallPut() {
		return callPut;
	}
	public void setCallPut(String callPut) {
		this.callPut = callPut;
	}
	public double getLast() {
		return last;
	}
	public void setLast(double last) {
		this.last = last;
	}
	public String getMaturity() {
		return maturity;
	}
	public void setMaturity(String maturity) {
		this.maturity = maturity;
	}
	public double getChange() {
		return change;
	}
	public void setChange(double change) {
		this.change = change;
	}
	public double getPctChange() {
		return pctChange;
	}
	public void setPctChange(double pctChange) {
		this.pctChange = pctChange;
	}
	public String getMarketId() {
		return marketId;
	}
	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}
	public String getStockDesp() {
		return stockDesp;
	}
	public void setStockDesp(String stockDesp) {
		this.stockDesp = stockDesp;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getStockId() {
		return stockId;
	}
	public void setStockId(int stockId) {
		this.stockId = stockId;
	}
	public double getVolume() {
		return volume;
	}
	public void setVolume(double volume) {
		this.volume = volume;
	}
	public double getHigh() {
		return high;
	}
	public void setHigh(double high) {
		this.high = high;
	}
	public double getLow() {
		return low;
	}
	public void setLow(double low) {
		this.low = low;
	}
	public double getTurnover() {
		return turnover;
	}
	public void setTurnover(double turnover) {
		this.turnover = turnover;
	}
	public double getStrike() {
		return strike;
	}
	public void setStrike(double strike) {
		this.strike = strike;
	}
	public double getCallLevel() {
		return callLevel;
	}
	public void setCallLevel(double callLevel) {
		this.callLevel = callLevel;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	
}
