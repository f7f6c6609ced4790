/*
 * Builds the MHSession request with no tags or params, so the payload is MHSession| alone.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;

public class SessionRequest extends Request {

	public SessionRequest() throws LibraryNotLoadedException {
		super((short) 4001);
		
		this.service = "MHSession";
		
		this.build();
	}

}
