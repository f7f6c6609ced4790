/*
 * Holds three counts read from "num_up", "num_down" and "num_even" for one stock id, plus the
 * last-update string as sent. Under Gson, a missing key leaves 0 or null.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response;

import com.google.gson.annotations.SerializedName;

public class IndexStatusResponse {

	@SerializedName("stock_id")
	private int stockId; 
	/**
	 * The three counts are separate ints; nothing here sums them or checks that they are
	 * non-negative.
	 */
	@SerializedName("num_up")
	private int numUp; 
	@SerializedName("num_down")
	private int numDown;
	@SerializedName("num_even")
	private int numEven;
	@SerializedName("last_update")
	private String lastUpdate;
	
	
	public int getStockId() {
		return stockId;
	}
	public void setStockId(int stockId) {
		this.stockId = stockId;
	}
	public int getNumUp() {
		return numUp;
	}
	public void setNumUp(int numUp) {
		this.numUp = numUp;
	}
	public int getNumDown() {
		return numDown;
	}
	public void setNumDown(int numDown) {
		this.numDown = numDown;
	}
	public int getNumEven() {
		return numEven;
	}
	public void setNumEven(int numEven) {
		this.numEven = numEven;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
}
