/*
 * Holds an industry's id, description and percentage change together with a stock id and the
 * last-update string, each bound by Gson to the snake_case key in its annotation. Keys absent from
 * the reply leave 0, 0.0 or null.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response;

import com.google.gson.annotations.SerializedName;

public class IndustryAvgPctChangeResponse {

	@SerializedName("industry_id")
	private int industryId;
	/**
	 * Stored as the double sent, with no scaling or rounding.
	 */
	@SerializedName("industry_pct_change")
	private double industryPctChange;
	@SerializedName("industry_desp")
	private String industryDesp;
	@SerializedName("last_update")
	private String lastUpdate;
	@SerializedName("stock_id")
	private int stockId;
	
	public int getIndustryId() {
		return industryId;
	}
	public void setIndustryId(int industryId) {
		this.industryId = industryId;
	}
	public double getIndustryPctChange() {
		return industryPctChange;
	}
	public void setIndustryPctChange(double industryPctChange) {
		this.industryPctChange = industryPctChange;
	}
	public String getIndustryDesp() {
		return industryDesp;
	}
	public void setIndustryDesp(String industryDesp) {
		this.industryDesp = industryDesp;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public int getStockId() {
		return stockId;
	}
	public void setStockId(int stockId) {
		this.stockId = stockId;
	}
	
}
