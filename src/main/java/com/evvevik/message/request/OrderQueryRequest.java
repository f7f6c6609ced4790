/*
 * Builds request 4212: the session period, symbol and language, an empty fourth field, then the
 * start and end dates passed through as given, with no format check.
 */
package com.evvevik.message.request;

import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

public class OrderQueryRequest extends RequestBase {

	// -------------------
	// C`Tor
	// -------------------
	
	public OrderQueryRequest(String startDate, String endDate) {
		super((short) 4212, false);
        
		this.params.add(String.valueOf(SessionState.getInstance().getPeriod()));
		this.params.add(SessionState.getInstance().getSymbol());
		this.params.add(SessionState.getInstance().getLang());
		this.params.add("");
		this.params.add(startDate);
		this.params.add(endDate); 

		super.buildMessage();			
	}		
}
