/*
 * Reads a JSON array of per-tag watchlist objects. It groups the stocks listed in each object into
 * a Session list under that object's tag_id, and stores a ResponseInfo from action and err_code
 * for the same tag_id. Both maps are created before parse runs, and handleResult hands the parser
 * to the EventDispatcher singleton.
 */
package com.evvevik.p.b.b.parser;

import android.util.JsonReader;

import com.evvevik.p.b.request.ApiResponse;
import com.evvevik.p.b.session.Session;
import com.evvevik.p.dispatch.EventDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class WatchlistParser extends ApiResponse {
	
	private HashMap<String, ArrayList<Session>> stocksByTagId;
	private HashMap<String, ResponseInfo> resultsByTagId;
	
	public WatchlistParser(InputStream data) throws IOException {
		super(data);
		stocksByTagId = new HashMap<String, ArrayList<Session>>();
		resultsByTagId = new HashMap<String, ResponseInfo>();
		parse(data);
	}

	@Override
	protected void parseData(JsonReader reader) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			// tagId is reset for every object, so a watchlist can only be filed under a tag_id
			// that appears earlier in the same object. If tag_id comes after watchlist, those
			// stocks go under the null key, which HashMap allows.
			String tagId = null;
			ResponseInfo resultInfo = new ResponseInfo();
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if ("action".equals(fieldName)) {
					boolean success = "1".equals(reader.nextString());
					resultInfo.setSuccess(success);
				} else if ("err_code".equals(fieldName)) {
					String errorCode = reader.nextString();
					resultInfo.setMeta(errorCode);
				} else if ("tag_id".equals(fieldName)) {
					tagId = reader.nextString();
				} else if ("watchlist".equals(fieldName)) {
					reader.beginArray();
					while (reader.hasNext()) {
						Session stock = new Session();
						reader.beginObject();
						while (reader.hasNext()) {
							String itemFieldName = reader.nextName();
							if ("stock_id".equals(itemFieldName)) {
								reader.skipValue();
							} else if ("symbol".equals(itemFieldName)) {
								stock.setName(reader.nextString());
							} else if ("market".equals(itemFieldName)) {
								stock.setCode(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						ArrayList<Session> stocks;
						// Lists are created on first use and then reused. Two objects with tag_id
						// "7" therefore put all their stocks into one list, in arrival order.
						if (stocksByTagId.containsKey(tagId) == true) {
							stocks = stocksByTagId.get(tagId);
						} else {
							stocks = new ArrayList<Session>();
							stocksByTagId.put(tagId, stocks);
						}
						stocks.add(stock);
					}
					reader.endArray();
				} else {
					reader.skipValue();
				}
			}
			// The result is stored even when tag_id is missing, under null, and a repeated tag_id
			// keeps only the last outcome.
			resultsByTagId.put(tagId, resultInfo);
			reader.endObject();
		}
		reader.endArray();
	}

	@Override
	public void handleResult() {
		EventDispatcher.getInstance().dispatchWatchlist(this);
	}

}
