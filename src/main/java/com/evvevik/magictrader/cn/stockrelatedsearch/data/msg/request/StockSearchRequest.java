/*
 * Holds one search query with its paging settings and turns it into a JSONObject with snake_case
 * keys, one element of StockSearchJSONRequest's "requests" array. The constructor sets every
 * field, and setters can change them before getJSONObj is called.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockSearchRequest {

	private String messageId;
	private String meta;
	private String lang;
	private String queryType;
	private String query;
	/**
	 * Values are copied in order into the "param" JSON array; the array itself may be null.
	 */
	private Object[] param;
	private String market;
	private int page;
	private int pageSize;
	private int showTotalRecNum;
	
	public StockSearchRequest(String messageId, String meta, String lang,
			String queryType, String query, Object[] param, String market,
			int page, int pageSize, int showTotalRecNum) {
		super();
		this.messageId = messageId;
		this.meta = meta;
		this.lang = lang;
		this.queryType = queryType;
		this.query = query;
		this.param = param;
		this.market = market;
		this.page = page;
		this.pageSize = pageSize;
		this.showTotalRecNum = showTotalRecNum;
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

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public Object[] getParam() {
		return param;
	}

	public void setParam(Object[] param) {
		this.param = param;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getShowTotalRecNum() {
		return showTotalRecNum;
	}

	public void setShowTotalRecNum(int showTotalRecNum) {
		this.showTotalRecNum = showTotalRecNum;
	}

	/**
	 * Builds a new object on each call, so setter changes show up in the next call but not in
	 * objects already returned.
	 */
	public JSONObject getJSONObj() {
		JSONObject jsonObj = new JSONObject();
		
		try {
			// In org.json, putting a null value removes the key, so a null string field is left
			// out of the object rather than written as null.
			jsonObj.put("message_id", messageId);
			jsonObj.put("meta", meta);
			jsonObj.put("lang", lang);
			jsonObj.put("query_type", queryType);
			jsonObj.put("query", query);
			jsonObj.put("market", market);
			
			// A null param still produces "param": [] rather than a missing key.
			JSONArray paramJsonArray = new JSONArray();
			if (param != null) {
				for(Object item : param)
					paramJsonArray.put(item);	
			}
			jsonObj.put("param", paramJsonArray);
			
			jsonObj.put("page", page);
			jsonObj.put("page_size", pageSize);
			jsonObj.put("show_total_rec_num", showTotalRecNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}
}
