/*
 * Reads a JSON array of stock objects only to record a ResponseInfo for each, built from its
 * action and err_code and filed under the key its Session gives through toKey. Symbol, market and
 * description fill a temporary Session that exists only to produce that key and is not kept. The
 * constructor creates the map before calling parse, and handleResult hands the parser to the
 * EventDispatcher singleton.
 */
package com.evvevik.p.b.b.parser;

import android.util.JsonReader;

import com.evvevik.security.util.Base64Codec;
import com.evvevik.p.b.request.ApiResponse;
import com.evvevik.p.b.session.Session;
import com.evvevik.p.dispatch.EventDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StockMapParser extends ApiResponse {
	
	private HashMap<String, ResponseInfo> resultsBySymbol;
	
	public StockMapParser(InputStream data) throws IOException {
		super(data);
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
					// Only the text "1" counts as success; a number token 1 also qualifies,
					// because nextString returns it as "1".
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
			// A later object with the same toKey replaces the earlier ResponseInfo, so the map
			// holds at most one outcome per key.
			resultsBySymbol.put(stock.toKey(), resultInfo);
		}
		reader.endArray();
	}
	
	@Override
	public void handleResult() {
		EventDispatcher.getInstance().dispatchStockMap(this);
	}
	
	public HashMap<String, ResponseInfo> getResultsBySymbol() {
		return resultsBySymbol;
	}

}
