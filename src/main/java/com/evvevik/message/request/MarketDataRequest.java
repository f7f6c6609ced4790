/*
 * Builds request 4006 from a stock code, a market field, the data line and the symbol, in that
 * order.
 */
package com.evvevik.message.request;

import com.evvevik.cipher.CharSubstitutor;
import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

public class MarketDataRequest extends RequestBase {

	// -------------------
	// C`Tor
	// -------------------
	
	public MarketDataRequest(String symbol, String stockCode, String market, String dataLine) throws Exception {
		super((short) 4006, false);

		this.params.add(stockCode);
		// For data line "H" the market slot is sent empty rather than dropped, which keeps the
		// field positions fixed. Otherwise the market is encoded with the session period.
		if ("H".equals(dataLine))
			this.params.add("");
		else
			this.params.add(CharSubstitutor.encode(SessionState.getInstance().getPeriod(), market));
		this.params.add(dataLine);
		this.params.add(symbol);
		
		super.buildMessage();
	}

}
