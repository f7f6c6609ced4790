/*
 * Builds the ITS queryaccount request carrying only the session user id under key 10, so the
 * payload reads ITS|queryaccount|10|user|.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class QueryAccountRequest extends Request {

	public QueryAccountRequest() throws LibraryNotLoadedException {
		super((short) 3203);
		
		this.service = "ITS";
		this.tags.add("queryaccount");
		
		this.params.put(10, SessionState.getInstance().getUserId());
				
		this.build();
	}
	
}
