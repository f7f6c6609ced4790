/*
 * Parses a stock name search reply and passes itself to EventBus.dispatch when dispatch() is
 * called. The constructor body runs ApiResponse.parse after the field initializers below have set
 * page, total and record to -1 and quotes to null, so parsed values are kept. parse calls
 * parseData once per key of the data object: "page_info" fills the three counters, "quote" fills
 * the quote list, and other keys are skipped.
 */
package com.evvevik.net.api.stockresponse;

import android.util.JsonReader;
import android.util.JsonToken;

import com.evvevik.events.EventBus;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.net.api.ApiResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StockNameSearchResponse extends ApiResponse {

	public StockNameSearchResponse(InputStream stream) throws IOException {
		super.parse(stream);
	}

	@Override
	public void dispatch() {
		EventBus.getInstance().dispatch(this);
	}

	private int page = -1, total = -1, record = -1;
	private ArrayList<StockQuote> quotes = null;

	public ArrayList<StockQuote> getQuotes() {
		return quotes;
	}

	@Override
	protected void parseData(JsonReader reader) throws IOException {
		String name = reader.nextName();
		if ("page_info".equals(name)) {
			reader.beginObject();
			while (reader.hasNext()) {
				name = reader.nextName();
				if ("page".equals(name)) {
					page = reader.nextInt();
				} else if ("total".equals(name)) {
					total = reader.nextInt();
				} else if ("record".equals(name)) {
					record = reader.nextInt();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} else if ("quote".equals(name))
		if(reader.peek() == JsonToken.STRING) {
			reader.skipValue();
		} else {
				reader.beginArray();
				parseQuotes(reader);
				reader.endArray();
		}else {
			reader.skipValue();
		}
	}

	private void parseQuotes(JsonReader reader) throws IOException {
		while (reader.hasNext()) {
			StockQuote quote = new StockQuote();
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if ("Symbol".equals(name)) {
					quote.setSymbol(reader.nextString());
				} else if ("Description".equals(name)) {
					quote.setDescription(reader.nextString());
				} else if ("Market".equals(name)) {
					quote.setMarket(reader.nextString());
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			// Created on the first quote, so an empty array leaves getQuotes() returning null.
			if (quotes == null) {
				quotes = new ArrayList<StockQuote>();
			}
			quotes.add(quote);
		}
	}

}
