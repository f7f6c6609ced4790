/*
 * Builds the ITS position request for the session user; the payload is ITS|position|10|user| plus
 * a terminator when middleware is on.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class PositionRequest extends Request {

	public PositionRequest() throws LibraryNotLoadedException {
		super((short) 3204);
		
		this.service = "ITS";
		this.tags.add("position");
		
		this.params.put(10, SessionState.getInstance().getUserId());
		
		this.build();
	}
}
