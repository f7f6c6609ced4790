/*
 * Builds quote requests under code 100002. The first three constructors use the backup lite quote
 * URL and require user and target list. They add user params, or module params when module fields
 * are given. The last constructor uses the lite quote URL with fixed defaults in place of user
 * data. Each constructor then adds batch, language, ids and types, records the market for
 * getMarket, and calls updateUrl last so the url holds every param.
 */
package com.evvevik.request.quote;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.quote.config.ApiConfig;
import com.evvevik.quote.holder.ApiConfigHolder;
import com.evvevik.quote.error.ErrorHolder;
import com.evvevik.request.Request;

import java.util.ArrayList;
import java.util.Iterator;

public class QuoteRequest extends Request {

	/**
	 * Set during parameter building; it keeps the raw market argument, which may be null or
	 * unmatched.
	 */
	private String market = null;
	
	public QuoteRequest(int batch, String user, String targetList,
			String language, String symbol, ArrayList<String> types,
			boolean isRealtime, String market) throws IllegalArgumentException,
			LibraryNotLoadedException {

		super(100002, ((ApiConfig)ApiConfigHolder.getInstance().getConfig()).liteQuoteBackupUrl);
		addUserParams(user, targetList, isRealtime);
		addSingleQuoteParams(batch, language, symbol, types, market);
		updateUrl();
	}

	public QuoteRequest(int batch, String user, String targetList,
			String language, ArrayList<String> symbols,
			ArrayList<String> types, boolean isRealtime, String market)
			throws IllegalArgumentException, LibraryNotLoadedException {

		super(100002, ((ApiConfig)ApiConfigHolder.getInstance().getConfig()).liteQuoteBackupUrl);
		addUserParams(user, targetList, isRealtime);
		addMultiQuoteParams(batch, language, symbols, types, market);
		updateUrl();
	}

	public QuoteRequest(int batch, String user, String targetList,
			String language, ArrayList<String> symbols,
			ArrayList<String> types, boolean isRealtime,
			ArrayList<String> moduleFields, String market)
			throws IllegalArgumentException, LibraryNotLoadedException {

		super(100002, ((ApiConfig)ApiConfigHolder.getInstance().getConfig()).liteQuoteBackupUrl);
		addModuleParams(user, targetList, isRealtime, moduleFields);
		addMultiQuoteParams(batch, language, symbols, types, market);
		updateUrl();
	}
	
	public QuoteRequest(int batch, String language, ArrayList<String> symbols, ArrayList<String> types, String market)
			throws IllegalArgumentException, LibraryNotLoadedException {

		super(100002, ((ApiConfig)ApiConfigHolder.getInstance().getConfig()).liteQuoteUrl);
		putDefaults();
		addMultiQuoteParams(batch, language, symbols, types, market);
		updateUrl();
	}

	private void addSingleQuoteParams(int batch, String lang, String symbol,
			ArrayList<String> types, String market)
			throws IllegalArgumentException {

		// The market and service params are stored before validation, but a throw ends
		// construction anyway.
		this.market = market;
		
		params.put("service", "MTGetQuote-Android");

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

		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		sb.append(symbol);
		// Unlike the detail requests, only "HK", "SH", "SZ" and "US" add a suffix; any other
		// market leaves the symbol bare, e.g. "AAPL" with "JP" gives "AAPL".
		if ("HK".equals(market)) {
			sb.append(".HK");
		}
		else if ("SH".equals(market)) {
			sb.append(".SH");
		}
		else if ("SZ".equals(market)) {
			sb.append(".SZ");
		}
		else if ("US".equals(market)) {
			sb.append(".US");
		}
		String ids = sb.toString();
		params.put("id", ids);
		sb.setLength(0);

		if (types == null || types.size() == 0) {
			throw ErrorHolder.getInstance().getError();
		}
		// Types are joined with commas in list order, e.g. [price, volume] gives "price,volume".
		Iterator<String> iter = types.iterator();
		while (iter.hasNext()) {
			sb.append(iter.next());
			if (iter.hasNext()) {
				sb.append(",");

			}
		}
		String field = sb.toString();
		params.put("type", field);
	}

	private void addMultiQuoteParams(int batch, String lang,
			ArrayList<String> symbols, ArrayList<String> types, String market)
			throws IllegalArgumentException {

		this.market = market;
		
		params.put("service", "MTGetQuote-Android");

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
		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		// Each symbol gets the same suffix by the rule of the single-symbol path, e.g. [700, 5]
		// with "HK" gives "700.HK,5.HK".
		while (iter.hasNext()) {
			sb.append(iter.next());
			if ("HK".equals(market)) {
				sb.append(".HK");
			}
			else if ("SH".equals(market)) {
				sb.append(".SH");
			}
			else if ("SZ".equals(market)) {
				sb.append(".SZ");
			}
			else if ("US".equals(market)) {
				sb.append(".US");
			}
			if (iter.hasNext()) {
				sb.append(",");
			}
		}
		String ids = sb.toString();
		params.put("id", ids);
		sb.setLength(0);

		if (types == null || types.size() == 0) {
			throw ErrorHolder.getInstance().getError();
		}
		iter = types.iterator();
		while (iter.hasNext()) {
			sb.append(iter.next());
			if (iter.hasNext()) {
				sb.append(",");

			}
		}
		String field = sb.toString();
		params.put("type", field);

	}

	/**
	 * Fills the same keys the user-bound constructors set (a, tgt, realtime, u) with fixed values,
	 * so the no-user request carries the same parameter set.
	 */
	private void putDefaults() {
		params.put("a", "-1");
		params.put("tgt", "-1");
		params.put("realtime", "0");
		params.put("u", "default_user");
	}

	private void addUserParams(String user, String targetList,
			boolean isRealtime) throws IllegalArgumentException {

		// "a" is stored before validation; a later throw still aborts construction.
		params.put("a", "2");

		if (targetList == null || targetList.length() == 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("tgt", targetList);

		if (user == null || user.length() == 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("u", user);

		// The boolean becomes "1" or "0" in the realtime param.
		if (isRealtime) {
			params.put("realtime", "1");
		} else {
			params.put("realtime", "0");
		}
	}

	private void addModuleParams(String user, String targetList,
			boolean isRealtime, ArrayList<String> moduleFields)
			throws IllegalArgumentException {

		params.put("a", "2");

		if (targetList == null || targetList.length() == 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("tgt", targetList);

		if (user == null || user.length() == 0) {
			throw ErrorHolder.getInstance().getError();
		}
		params.put("u", user);

		// moduleFields has no null check, so a null list throws NullPointerException here. An
		// empty list still adds the "module" key, with nothing after "=".
		Iterator<String> iter = moduleFields.iterator();
		StringBuffer sb = new StringBuffer();
		while (iter.hasNext()) {
			sb.append(iter.next());
			if (iter.hasNext()) {
				sb.append(",");
			}
		}		
		params.put("module", sb.toString());

		if (isRealtime) {
			params.put("realtime", "1");
		} else {
			params.put("realtime", "0");
		}
	}
	
	public String getMarket() {
		return market;
	}
}
