/*
 * Builds a batch quote request under code 100016 against the configured batch quote URL. addParams
 * validates each argument and throws the ErrorHolder error on the first bad one. The constructor
 * then adds the realtime flag and a session id with its salted SHA-256 hex. It calls updateUrl
 * last, because the url is built only from what params holds at that moment.
 */
package com.evvevik.request.quote;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.quote.config.ApiConfig;
import com.evvevik.quote.holder.ApiConfigHolder;
import com.evvevik.quote.error.ErrorHolder;
import com.evvevik.events.SessionTracker;
import com.evvevik.request.Request;
import com.evvevik.util.Sha256Digest;

import java.util.ArrayList;
import java.util.Iterator;

public class BatchQuoteRequest extends Request {
	
	public BatchQuoteRequest(int batch, String lang, boolean isRealtime,
			ArrayList<String> symbols, ArrayList<String> types, String market)
					throws IllegalArgumentException, LibraryNotLoadedException {

		super(100016, ((ApiConfig)ApiConfigHolder.getInstance().getConfig()).batchQuoteUrl);
		
		// Validation runs before any session work, so bad arguments fail without touching
		// SessionTracker.
		addParams(batch, lang, symbols, types, market);
		if (isRealtime) {
			params.put("realtime", "1");
		}
		else {
			params.put("realtime", "0");
		}
		
		// Session token is a digest of prefix + time value + suffix
		String sessionId = SessionTracker.getInstance().getSessionId();
		StringBuffer sb = new StringBuffer();
		sb.append(((ApiConfig)ApiConfigHolder.getInstance().getConfig()).sessionSaltPrefix);
		sb.append(sessionId);
		sb.append(((ApiConfig)ApiConfigHolder.getInstance().getConfig()).sessionSaltSuffix);
		
		params.put("time", sessionId);
		// getBytes uses the platform default charset, so the digest depends on it when the salts
		// or id are not ASCII.
		params.put("session", Sha256Digest.sha256Hex(sb.toString().getBytes()));
		
		updateUrl();
	}
	
	private void addParams(int batch, String lang, ArrayList<String> symbols,
			ArrayList<String> types, String market) throws IllegalArgumentException {
		
		// Checks run in order batch, lang, symbols, types, so the first invalid argument decides
		// when the throw happens.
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
		while (iter.hasNext()) {
			sb.append(iter.next());
			// "SH" and "SZ" get their own suffix; any other market, including null, falls back to
			// ".HK". For example, symbols [600000, 600036] with "SH" give "600000.SH,600036.SH".
			if ("SH".equals(market)) {
				sb.append(".SH");
			}
			else if ("SZ".equals(market)) {
				sb.append(".SZ");
			}
			else {
				sb.append(".HK");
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
	
}
