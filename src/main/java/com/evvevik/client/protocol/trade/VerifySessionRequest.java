/*
 * Verifies the current session: client name under key 0 and user@branch under key 13, all read
 * from session state.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class VerifySessionRequest extends Request {

	public VerifySessionRequest() throws LibraryNotLoadedException {
		super((short) 3004);
		
		this.service = "verify";
		this.params.put(0, SessionState.getInstance().getClientName());
		this.params.put(13, SessionState.getInstance().getUserId() + "@" + SessionState.getInstance().getBranchCode());
	
		this.build();
		
	}

}
