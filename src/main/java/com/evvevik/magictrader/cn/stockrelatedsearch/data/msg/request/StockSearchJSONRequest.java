/*
 * Builds the body of a search message: an "auth" object with the broker id, username and tgt, and
 * a "requests" array holding each StockSearchRequest's JSON in array order. Callers fill the
 * fields through the constructor or setters, then call toJSONString.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockSearchJSONRequest {

	private String brokerId;
	private String username;
	private String tgt;
	private StockSearchRequest[] stockSearchRequests;
	
	
	public StockSearchJSONRequest(String brokerId, String username, String tgt,
			StockSearchRequest[] stockSearchRequests) {
		super();
		this.brokerId = brokerId;
		this.username = username;
		this.tgt = tgt;
		this.stockSearchRequests = stockSearchRequests;
	}
	public String getBrokerId() {
		return brokerId;
	}
	public void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getTgt() {
		return tgt;
	}
	public void setTgt(String tgt) {
		this.tgt = tgt;
	}
	public StockSearchRequest[] getStockSearchRequests() {
		return stockSearchRequests;
	}
	public void setStockSearchRequests(StockSearchRequest[] stockSearchRequests) {
		this.stockSearchRequests = stockSearchRequests;
	}
	
	/**
	 * Serialises the whole message, using the keys "b", "u" and "tgt" inside "auth". The array and
	 * every element in it must be non-null, because the loop dereferences both. On a JSONException
	 * the trace is printed and an empty string is returned instead.
	 */
	public String toJSONString() {
		JSONObject rootJsonObj = new JSONObject();
		JSONObject authJsonObj = new JSONObject();
		try {
			authJsonObj.put("b", brokerId);
			authJsonObj.put("u", username);
			authJsonObj.put("tgt", tgt);
			
			rootJsonObj.put("auth", authJsonObj);
			
			JSONArray requestJSONArray = new JSONArray();
			for (StockSearchRequest stockSearchRequest : stockSearchRequests) {
				requestJSONArray.put(stockSearchRequest.getJSONObj());
			}
			
			rootJsonObj.put("requests", requestJSONArray);
			
			return rootJsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return "";
	}
}
