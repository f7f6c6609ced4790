/*
 * Sends the querylogin service with the client name under key 0 and user@branch under key 13, the
 * same fields the logout request sends.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class QueryLoginRequest extends Request {

	public QueryLoginRequest() throws LibraryNotLoadedException {
		super((short) 3011);
		
		this.service = "querylogin";
		this.params.put(0, SessionState.getInstance().getClientName());
		String userId = SessionState.getInstance().getUserId() + "@" + SessionState.getInstance().getBranchCode();
		this.params.put(13, userId);
		
		this.build();
	}

}
