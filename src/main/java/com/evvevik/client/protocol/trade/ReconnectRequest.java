/*
 * Sends the mhreconnect service with the client name under key 0 and the bare user id, without
 * branch, under key 13.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class ReconnectRequest extends Request{
	
	public ReconnectRequest() throws LibraryNotLoadedException {
		super((short) 4002);
		
		this.service = "mhreconnect";
		this.params.put(0, SessionState.getInstance().getClientName());
		this.params.put(13, SessionState.getInstance().getUserId());
		
		this.build();
		
	}
}
