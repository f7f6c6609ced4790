/*
 * Reads a JSON array of stock objects into a list of Session entries, each carrying its symbol,
 * market, a list of tag Items and the integer counts from its encoded description. No per-entry
 * result is kept here. The constructor creates the list before calling parse, which drives
 * parseData. handleResult sends the parser to the EventDispatcher singleton, and getStocks exposes
 * the entries in arrival order.
 */
package com.evvevik.p.b.b.parser;

import android.util.JsonReader;

import com.evvevik.security.util.Base64Codec;
import com.evvevik.p.b.request.ApiResponse;
import com.evvevik.p.b.session.Item;
import com.evvevik.p.b.session.Session;
import com.evvevik.p.dispatch.EventDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StockListParser extends ApiResponse {
	
	private ArrayList<Session> stocks;
	
	public StockListParser(InputStream data) throws IOException {
		super(data);
		stocks = new ArrayList<Session>();
		parse(data);
	}

	@Override
	protected void parseData(JsonReader reader) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			Session stock = new Session();
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if ("stock_id".equals(fieldName)) {
					// stock_id is consumed without being stored. Every unrecognised key likewise
					// goes through skipValue, so the reader stays on the next name even when that
					// value is a nested object or array.
					reader.skipValue();
				} else if ("symbol".equals(fieldName)) {
					stock.setName(reader.nextString());
				} else if ("market".equals(fieldName)) {
					stock.setCode(reader.nextString());
				} else if ("tag_list".equals(fieldName)) {
					// Each element of tag_list becomes one Item appended to the stock's items in
					// array order; an empty array adds none.
					reader.beginArray();
					while (reader.hasNext()) {
						Item tag = new Item();
						reader.beginObject();
						while (reader.hasNext()) {
							String itemFieldName = reader.nextName();
							if ("tag_id".equals(itemFieldName)) {
								String tagId = reader.nextString();
								tag.setCode(tagId);
							} else if ("tag".equals(itemFieldName)) {
								// tag labels arrive base64-encoded
								String tagValue = reader.nextString();
								byte[] bytes = Base64Codec.decode(tagValue, 2);
								// The decoded bytes become text through the platform default
								// charset, which is UTF-8 on Android.
								tag.setLabel(new String(bytes));
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						stock.getItems().add(tag);
					}
					reader.endArray();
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
			stocks.add(stock);
		}
		reader.endArray();
	}

	@Override
	public void handleResult() {
		EventDispatcher.getInstance().dispatchStockList(this);
	}
	
	public ArrayList<Session> getStocks() {
		return stocks;
	}

}
