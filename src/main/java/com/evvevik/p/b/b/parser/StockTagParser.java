/*
 * Reads a JSON array of stock objects, each with symbol, market, a tag_list of Items, action and
 * err_code. It builds a list of Sessions and a map from each Session's toKey to its ResponseInfo.
 * The constructor fills both through parse; handleResult gives the parser to the EventDispatcher
 * singleton, and getResultsBySymbol exposes the outcomes.
 */
package com.evvevik.p.b.b.parser;

import android.util.JsonReader;

import com.evvevik.p.b.request.ApiResponse;
import com.evvevik.p.b.session.Item;
import com.evvevik.p.b.session.Session;
import com.evvevik.p.dispatch.EventDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class StockTagParser extends ApiResponse {
	
	private ArrayList<Session> tags;
	private HashMap<String, ResponseInfo> resultsBySymbol;
	
	public StockTagParser(InputStream data) throws IOException {
		super(data);
		tags = new ArrayList<Session>();
		resultsBySymbol = new HashMap<String, ResponseInfo>();
		parse(data);
	}

	@Override
	protected void parseData(JsonReader reader) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			Session session = new Session();
			ResponseInfo resultInfo = new ResponseInfo();
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if ("action".equals(fieldName)) {
					// Because nextString returns number tokens as text, action 1 and "1" both give
					// success. If action is missing, this loop never calls setSuccess.
					boolean success = "1".equals(reader.nextString());
					resultInfo.setSuccess(success);
				} else if ("err_code".equals(fieldName)) {
					String errorCode = reader.nextString();
					resultInfo.setMeta(errorCode);
				} else if ("stock_id".equals(fieldName)) {
					reader.skipValue();
				} else if ("symbol".equals(fieldName)) {
					session.setName(reader.nextString());
				} else if ("market".equals(fieldName)) {
					session.setCode(reader.nextString());
				} else if ("tag_list".equals(fieldName)) {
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
								String tagValue = reader.nextString();
								// The tag text is stored as received, with no decoding step.
								tag.setLabel(tagValue);
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						// Items are appended in tag_list order to the list that getItems returns
						// for this Session.
						session.getItems().add(tag);
					}
					reader.endArray();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			tags.add(session);
			// Entries are recorded only after endObject, so an IOException partway through an
			// object stores nothing for it. A repeated toKey replaces the earlier outcome.
			resultsBySymbol.put(session.toKey(), resultInfo);
		}
		reader.endArray();
	}

	@Override
	public void handleResult() {
		EventDispatcher.getInstance().dispatchStockTag(this);
	}
	
	public HashMap<String, ResponseInfo> getResultsBySymbol() {
		return resultsBySymbol;
	}

}
