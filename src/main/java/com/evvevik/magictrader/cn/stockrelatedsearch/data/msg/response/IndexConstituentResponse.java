/*
 * Data holder for one constituent row of an index reply. Under Gson, annotated fields bind to
 * snake_case keys, the rest to keys spelled like the field, and missing keys leave 0 or null.
 * Besides getters and setters, isCas and isVcm turn the two flag strings into booleans.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response;

import com.google.gson.annotations.SerializedName;

public class IndexConstituentResponse {

	@SerializedName("underlying_id")
	private int underlyingId;
	@SerializedName("stock_id")
	private int stockId; 
	@SerializedName("market_id")
	private String marketId;
	@SerializedName("stock_desp")
	private String stockDesp;
	/**
	 * casFlag and vcmFlag keep the raw strings sent; isCas and isVcm interpret them.
	 */
	@SerializedName("cas_flag")
	private String casFlag;
	@SerializedName("vcm_flag")
	private String vcmFlag;
	private double volume;
	private double turnover;
	private double last;
	private double high;
	private double low;
	private double change;
	@SerializedName("pct_change")
	private double pctChange;
	/**
	 * Kept as the string sent, with no parsing.
	 */
	@SerializedName("last_update")
	private String lastUpdate;
	
	
	public int getUnderlyingId() {
		return underlyingId;
	}
	public void setUnderlyingId(int underlyingId) {
		this.underlyingId = underlyingId;
	}
	
	public double getLast() {
		return last;
	}
	public void setLast(double last) {
		this.last = last;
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
	/**
	 * True only for exactly "Y", case-sensitive; null, "y", "N" or any other value gives false.
	 */
	public boolean isCas() {
		return (casFlag != null && casFlag.equals("Y")); 
	}
	public String getCasFlag() {
		return casFlag;
	}
	public void setCasFlag(String casFlag) {
		this.casFlag = casFlag;
	}
	/**
	 * Same rule as isCas applied to vcmFlag, so a missing "vcm_flag" key reads as false.
	 */
	public boolean isVcm() {
		return (vcmFlag != null && vcmFlag.equals("Y"));
	}
	public String getVcmFlag() {
		return vcmFlag;
	}
	public void setVcmFlag(String vcmFlag) {
		this.vcmFlag = vcmFlag;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
}
