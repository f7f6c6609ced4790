/*
 * Builds the stock name search request: the constructor hands request code 100027 and the search
 * URL from the shared ApiConfig to ApiRequest, which builds the auth block, then copies the query
 * fields, and fillParams writes them as the single request entry each time toRequestString runs.
 */
package com.evvevik.net.api.stock;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.security.util.Base64Codec;
import com.evvevik.quote.config.ApiConfig;
import com.evvevik.quote.holder.ApiConfigHolder;
import com.evvevik.net.api.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * API Request class used to generate a JSON request object as a string.
 */
public class StockNameSearchRequest extends ApiRequest {

	private String lang;
	private String search;
	private String stockType;
	private ArrayList<String> markets = new ArrayList<String>();
	private boolean searchWithPy;
	private int page;
	private int pageSize;

	public StockNameSearchRequest(String broker, String user, String target,
			String lang, String search, String stockType,
			ArrayList<String> markets,
			boolean searchWithPy, int page, int pageSize) throws JSONException, LibraryNotLoadedException {
		// The cast throws ClassCastException if the holder's rule is not an ApiConfig.
		super(100027, ((ApiConfig)ApiConfigHolder.getInstance().getRule()).chinaMobileSearchUrl, broker, user, target);
		setParams(lang, search, stockType, markets, searchWithPy, page, pageSize);
	}
	
	private void setParams(String lang, String search, String stockType,
			ArrayList<String> markets,
			boolean searchWithPy, int page, int pageSize) {
		this.lang = lang;
		this.search = search;
		this.stockType = stockType;
		// The caller's list is copied, so later changes to it don't reach the request; a null list
		// throws NullPointerException.
		this.markets.addAll(markets);
		this.searchWithPy = searchWithPy;
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	protected void fillParams(JSONObject params) throws JSONException {
		params.put("message_id", "StockNameSearch");
		params.put("meta", search);
		params.put("lang", lang);
		// getBytes() uses the platform's default charset, and a null search throws
		// NullPointerException here.
		params.put("search", Base64Codec.encodeToString(search.getBytes(), 2));
		params.put("stock_type", stockType);
		JSONArray marketArray = new JSONArray();
		for (String market: markets) {
			marketArray.put(market);
		}
		params.put("market", marketArray);
		// Sent as the string "1" or "0", not a JSON boolean.
		params.put("search_with_PY", searchWithPy?"1":"0");
        params.put("page", page);
        params.put("page_size", pageSize);
	}

}
