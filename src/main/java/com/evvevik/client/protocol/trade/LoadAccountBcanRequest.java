/*
 * Custom query LoadAccountBCAN for the session user id; the function name under key 457 selects
 * the query on the ITS service.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session3.SessionState;

public class LoadAccountBcanRequest extends CustomQueryRequest {

	public LoadAccountBcanRequest() throws LibraryNotLoadedException {
		super((short) 3218);
		
		this.params.put(457, "LoadAccountBCAN");
		this.params.put(10, SessionState.getInstance().getUserId());

		this.build();
	}

}
