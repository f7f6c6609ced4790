/*
 * Holds one item of a fundamental-data request and renders it as the JSON object that
 * FundamentalJSONRequest places in its "requests" array. getJSONObj leaves msgId out, so the type
 * reaches the server only through the endpoint the sender picks.
 */
package com.evvevik.magictrader.cn.fundamental.data.msg.request;

import com.evvevik.magictrader.cn.fundamental.data.constant.FundamentalType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundamentalRequest {

    private FundamentalType msgId;
    private String messageId;
    private String meta;
    private String stockId;
    private String lang;
    private ArrayList<String> years;
	
    public FundamentalRequest(FundamentalType msgId, String messageId, String meta, String stockId, String lang, ArrayList<String> years) {
    	this.msgId = msgId;
    	this.messageId = messageId;
    	this.meta = meta;
    	this.stockId = stockId;
    	this.lang = lang;
    	this.years = years;
    }
    
    /**
     * Leaves years null; getJSONObj then writes an empty "years" array.
     */
    public FundamentalRequest(FundamentalType msgId, String messageId, String meta, String stockId, String lang) {
    	this.msgId = msgId;
    	this.messageId = messageId;
    	this.meta = meta;
    	this.stockId = stockId;
    	this.lang = lang;
    }
    
    public FundamentalType getMsgId() {
		return msgId;
	}

	public void setMsgId(FundamentalType msgId) {
		this.msgId = msgId;
	}

	public String getMessageId() {
		return messageId;
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMeta() {
		return meta;
	}
	
	public void setMeta(String meta) {
		this.meta = meta;
	}

	public String getStockId() {
		return stockId;
	}

	public void setStockId(String stockId) {
		this.stockId = stockId;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public ArrayList<String> getYears() {
		return years;
	}

	public void setYears(ArrayList<String> years) {
		this.years = years;
	}

	/**
	 * Keys are message_id, meta, stock_id, lang and years. org.json drops a key whose value is
	 * null, but years is always written. For example, with years null or empty, the output holds
	 * "years":[] next to whichever string keys are non-null.
	 */
	public JSONObject getJSONObj() {
		JSONObject requestJSONObj = new JSONObject();
		try {
			requestJSONObj.put("message_id", messageId);
			requestJSONObj.put("meta", meta);
			requestJSONObj.put("stock_id", stockId);
			requestJSONObj.put("lang", lang);
			
			
			JSONArray yearsJSONArrayList = new JSONArray();
			if(years != null) {
				for (String year : years) {
					yearsJSONArrayList.put(year);
				}
			}
			requestJSONObj.put("years", yearsJSONArrayList);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return requestJSONObj;
	}
}
