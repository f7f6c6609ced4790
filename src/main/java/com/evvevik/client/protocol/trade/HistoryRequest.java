/*
 * Builds the ITS history request for the session user between a start and end date, which are sent
 * as given under keys 1 and 2 without any format check.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class HistoryRequest extends Request {
	
	public HistoryRequest(String startDate, String endDate) throws LibraryNotLoadedException {
		super((short) 3205);
		
		this.service = "ITS";
		this.tags.add("history");
		
		this.params.put(1, startDate);
		this.params.put(2, endDate);
		this.params.put(10, SessionState.getInstance().getUserId());
		
		this.build();
	}

}
