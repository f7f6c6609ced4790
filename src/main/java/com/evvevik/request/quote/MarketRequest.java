/*
 * Builds a request for the configured spread URL. The no-argument form uses code 100008 with no
 * params. The market form picks its code from the market and also sends the market as a param.
 */
package com.evvevik.request.quote;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.quote.config.ApiConfig;
import com.evvevik.quote.holder.ApiConfigHolder;
import com.evvevik.request.Request;

public class MarketRequest extends Request {

	public MarketRequest() throws LibraryNotLoadedException {
		
		super(100008, ((ApiConfig)ApiConfigHolder.getInstance().getConfig()).spreadUrl);
		updateUrl();
	}
	
	public MarketRequest(String market) throws LibraryNotLoadedException {
		
		// codeForMarket must be static because it is evaluated inside the super call, before this
		// instance exists.
		super(codeForMarket(market), ((ApiConfig)ApiConfigHolder.getInstance().getConfig()).spreadUrl);
		params.put("market", market);
		updateUrl();
	}
	
	private static int codeForMarket(String market) {
		
		if ("SH".equals(market)) {
			return 100022;
		}
		else if ("SZ".equals(market)) {
			return 100023;
		}
		else if ("US".equals(market)) {
			return 100026;
		}
		
		// Null, "HK" or any other unmatched market gets 100008, although the market string is
		// still sent as a param.
		return 100008;
	}
}
