/*
 * Builds request 4205 with the session period, symbol and language as its three parameters, so
 * SessionState must hold them first.
 */
package com.evvevik.message.request;

import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

public class StockListRequest extends RequestBase {

	// -------------------
	// C`Tor
	// -------------------

	public StockListRequest() {
		super((short) 4205, false);

		// Session Id
		this.params.add(String.valueOf(SessionState.getInstance().getPeriod()));
		
		// User id
		this.params.add(SessionState.getInstance().getSymbol());
		
		// Lang
		this.params.add(SessionState.getInstance().getLang());
		
		super.buildMessage();
	}		
}
