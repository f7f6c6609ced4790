/*
 * Turns a JSON array of stock objects into Session entries, each paired with a ResponseInfo built
 * from the object's action and err_code. The constructor creates both collections before calling
 * parse, which drives parseData. stocks keeps every entry in arrival order, while resultsBySymbol
 * files each outcome under the Session's toKey. handleResult passes the whole parser to the
 * EventDispatcher singleton, whose listeners read both collections through the getters.
 */
package com.evvevik.p.b.b.parser;

import android.util.JsonReader;

import com.evvevik.security.util.Base64Codec;
import com.evvevik.p.b.request.ApiResponse;
import com.evvevik.p.b.session.Session;
import com.evvevik.p.dispatch.EventDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StockDescriptionParser extends ApiResponse {
	
	private ArrayList<Session> stocks;
	private HashMap<String, ResponseInfo> resultsBySymbol;
	
	public StockDescriptionParser(InputStream data) throws IOException {
		super(data);
		stocks = new ArrayList<Session>();
		resultsBySymbol = new HashMap<String, ResponseInfo>();
		parse(data);
	}

	@Override
	protected void parseData(JsonReader reader) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			Session stock = new Session();
			ResponseInfo resultInfo = new ResponseInfo();
			
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if ("action".equals(fieldName)) {
					// nextString also returns a number token as text, so action 1 and "1" both
					// mean success; 0, "true" or any other value gives false.
					boolean success = "1".equals(reader.nextString());
					resultInfo.setSuccess(success);
				} else if ("err_code".equals(fieldName)) {
					String errorCode = reader.nextString();
					resultInfo.setMeta(errorCode);
				} else if ("stock_id".equals(fieldName)) {
					reader.skipValue();
				} else if ("symbol".equals(fieldName)) {
					stock.setName(reader.nextString());
				} else if ("market".equals(fieldName)) {
					stock.setCode(reader.nextString());
				} else if ("description".equals(fieldName)) {
					// the description is a base64-encoded JSON object of integer values
					String base64 = reader.nextString();
					byte[] bytes = Base64Codec.decode(base64, 2);
					String jsonString = new String(bytes);
					// An empty decoded string skips parsing. Otherwise getInt also converts
					// numeric strings, so {"a":2,"b":"5"} stores a=2 and b=5. A JSONException
					// keeps the counts stored before it, and the stock is still added.
					if (jsonString.isEmpty() == false) {
						try {
							JSONObject json = new JSONObject(jsonString);
							Iterator<String> keys = json.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								int value = json.getInt(key);
								stock.putCount(key, value);
							}
						} catch (JSONException e) { }
					}
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			stocks.add(stock);
			// A repeated toKey leaves both Sessions in stocks, but the later ResponseInfo replaces
			// the earlier one in the map.
			resultsBySymbol.put(stock.toKey(), resultInfo);
		}
		reader.endArray();
	}
	
	@Override
	public void handleResult() {
		EventDispatcher.getInstance().dispatchStockDescription(this);
	}
	
	public HashMap<String, ResponseInfo> getResultsBySymbol() {
		return resultsBySymbol;
	}
	
	public ArrayList<Session> getStocks() {
		return stocks;
	}

}
