package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped warrant row of a warrant_search reply. Absent keys leave 0 or null.
 */
public class WarrantListResponse {

	@SerializedName("stock_id")
	private int stockId;
	@SerializedName("market_id")
	private String marketId;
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
	@SerializedName("pct_change")
	private double pctChange;
	@SerializedName("last_update")
	private String lastUpdate;

	public int getStockId() {
		return stockId;
	}
	public String getMarketId() {
		return marketId;
	}
	public String getCallPut() {
		return callPut;
	}
	public String getStockDesp() {
		return stockDesp;
	}
	public double getVolume() {
		return volume;
	}
	public double getTurnover() {
		return turnover;
	}
	public double getLast() {
		return last;
	}
	public double getHigh() {
		return high;
	}
	public double getLow() {
		return low;
	}
	public double getChange() {
		return change;
	}
	public double getPctChange() {
		return pctChange;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}

}
