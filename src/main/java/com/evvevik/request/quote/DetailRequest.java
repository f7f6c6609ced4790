/*
 * Builds a detail request under code 100020 against the configured stock name URL. Each of the
 * three constructors first puts target and user, then adds batch, language and an "id" value in
 * one of three ways: a symbol list for one market, a market-to-symbols map, or a single symbol.
 * updateUrl runs last so the url includes every param. Bad input throws the ErrorHolder error.
 * Suffixes map "SZ", "SH" and "US" to their own code, and anything else to ".HK".
 */
package com.evvevik.request.quote;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.quote.config.ApiConfig;
import com.evvevik.quote.holder.ApiConfigHolder;
import com.evvevik.quote.error.ErrorHolder;
import com.evvevik.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DetailRequest extends Request {

	public DetailRequest(int batch, String user, String target,
			String language, ArrayList<String> symbols, String market) throws IllegalArgumentException,
			LibraryNotLoadedException {

		super(100020, ((ApiConfig) ApiConfigHolder.getInstance().getConfig()).stockNameUrl);

		addTargetParams(user, target);
		addListParams(batch, language, symbols, market);
		updateUrl();
	}

	public DetailRequest(int batch, String user, String target,
			String language, HashMap<String, ArrayList<String>> tradeTradeMap) throws IllegalArgumentException,
			LibraryNotLoadedException {

		super(100020, ((ApiConfig) ApiConfigHolder.getInstance().getConfig()).stockNameUrl);

		addTargetParams(user, target);
		addMapParams(batch, language, tradeTradeMap);
		updateUrl();
	}
	
	public DetailRequest(int batch, String user, String target,
			String language, String symbol, String market) throws IllegalArgumentException,
			LibraryNotLoadedException {

		super(100020, ((ApiConfig) ApiConfigHolder.getInstance().getConfig()).stockNameUrl);

		addTargetParams(user, target);
		addSymbolParams(batch, language, symbol, market);
		updateUrl();
	}

	private void addSymbolParams(int batch, String lang, String symbol, String market) throws IllegalArgumentException {

		if (batch <= 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("b", String.valueOf(batch));

		if (lang == null || lang.length() == 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("lang", lang);

		if (symbol == null || symbol.length() == 0) {
			throw ErrorHolder.getInstance().getError();
		}

		StringBuffer buffer = new StringBuffer();
		buffer.setLength(0);
		buffer.append(symbol);
		// For example, symbol "00700" with a null market gives id "00700.HK".
		if ("SZ".equals(market)) {
			buffer.append(".SZ");
		} else if ("SH".equals(market)) {
			buffer.append(".SH");
		} else if ("US".equals(market)) {
			buffer.append(".US");
		} else {
			buffer.append(".HK");
		}

		String param = buffer.toString();
		params.put("id", param);
		buffer.setLength(0);
	}

	private void addMapParams(int batch, String lang, HashMap<String, ArrayList<String>> tradeTradeMap) throws IllegalArgumentException {

		if (batch <= 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("b", String.valueOf(batch));

		if (lang == null || lang.length() == 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("lang", lang);

		if (tradeTradeMap == null || tradeTradeMap.size() == 0) {
			throw ErrorHolder.getInstance().getError();
		}

		StringBuffer buffer = new StringBuffer();
		// Market order in the id follows HashMap key iteration, so {SH:[600000], US:[AAPL]} may
		// give "600000.SH,AAPL.US" or "AAPL.US,600000.SH".
		Iterator<String> mapIter = tradeTradeMap.keySet().iterator();
		buffer.setLength(0);

		while (mapIter.hasNext()) {
			String market = mapIter.next();
			// A null list for a key throws NullPointerException here. An empty list adds no ids
			// but still gets the trailing separator, e.g. {SH:[], US:[AAPL]} in that order gives
			// ",AAPL.US".
			Iterator<String> listIter = tradeTradeMap.get(market).iterator();

			while (listIter.hasNext()) {
				buffer.append(listIter.next());
				if ("SZ".equals(market)) {
					buffer.append(".SZ");
				} else if ("SH".equals(market)) {
					buffer.append(".SH");
				} else if ("US".equals(market)) {
					buffer.append(".US");
				} else {
					buffer.append(".HK");
				}
				if (listIter.hasNext()) {
					buffer.append(",");
				}
			}
			// The comma between markets is separate from the one between symbols, so ids from all
			// markets form a single comma-joined list.
			if (mapIter.hasNext()) {
				buffer.append(",");
			}
		}

		String param = buffer.toString();
		params.put("id", param);
		buffer.setLength(0);
	}

	private void addListParams(int batch, String lang, ArrayList<String> symbols, String market) throws IllegalArgumentException {

		if (batch <= 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("b", String.valueOf(batch));

		if (lang == null || lang.length() == 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("lang", lang);

		if (symbols == null || symbols.size() == 0) {
			throw ErrorHolder.getInstance().getError();
		}

		Iterator<String> iter = symbols.iterator();
		StringBuffer buffer = new StringBuffer();
		buffer.setLength(0);

		// Every symbol gets the same market suffix; e.g. [A, B] with "US" gives "A.US,B.US".
		while (iter.hasNext()) {
			buffer.append(iter.next());
			if ("SZ".equals(market)) {
				buffer.append(".SZ");
			} else if ("SH".equals(market)) {
				buffer.append(".SH");
			} else if ("US".equals(market)) {
				buffer.append(".US");
			} else {
				buffer.append(".HK");
			}
			if (iter.hasNext()) {
				buffer.append(",");
			}
		}

		String param = buffer.toString();
		params.put("id", param);
		buffer.setLength(0);
	}

	private void addTargetParams(String user, String target) throws IllegalArgumentException {
		// Target is checked and stored before user, so a request with both missing fails on the
		// target check.
		if (target == null || target.length() == 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("tgt", target);

		if (user == null || user.length() == 0) {
			throw ErrorHolder.getInstance().getError();
		}

		params.put("u", user);
	}
}
