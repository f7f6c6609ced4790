/*
 * Builds the ITS querytrade request for the session user id, sent under key 10 with no date range.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class QueryTradeRequest extends Request {

	public QueryTradeRequest() throws LibraryNotLoadedException {
		super((short) 3207);
		
		this.service = "ITS";
		this.tags.add("querytrade");
		
		this.params.put(10, SessionState.getInstance().getUserId());
		
		this.build();
	}

}
