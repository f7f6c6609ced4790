/*
 * Reads a JSON array of result objects, each naming a stock by symbol and market, into a map from
 * that Session to a ResponseInfo built from action and err_code. The constructor creates the map
 * before calling parse, and handleResult gives the parser to the EventDispatcher singleton.
 */
package com.evvevik.p.b.b.parser;

import android.util.JsonReader;

import com.evvevik.p.b.request.ApiResponse;
import com.evvevik.p.b.session.Session;
import com.evvevik.p.dispatch.EventDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class StockStatusParser extends ApiResponse {
	
	private HashMap<Session, ResponseInfo> resultsByStock;
	
	public StockStatusParser(InputStream data) throws IOException {
		super(data);
		resultsByStock = new HashMap<Session, ResponseInfo>();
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
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			// The Session itself is the key, so whether two entries for the same symbol and market
			// collapse into one depends on Session's equals and hashCode.
			resultsByStock.put(session, resultInfo);
		}
		reader.endArray();
	}

	@Override
	public void handleResult() {
		EventDispatcher.getInstance().dispatchStockStatus(this);
	}
	
	public HashMap<Session, ResponseInfo> getResultsByStock() {
		return resultsByStock;
	}

}
