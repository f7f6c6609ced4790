/*
 * Builds the ORD cancel request for one order number, with trader and truncated client name.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class CancelOrderRequest extends Request{

	public CancelOrderRequest(String orderNo) throws LibraryNotLoadedException{
		super((short) 3405);
		
		this.service = "ORD";
		this.tags.add("cancel");
		this.params.put(6, orderNo);
		this.params.put(510, SessionState.getInstance().getTrader());
		String clientName = SessionState.getInstance().getClientName();
		this.params.put(191, clientName.substring(0, Math.min(20, clientName.length()))); //max 20 chars
		this.params.put(400, "I");
		
		this.build();
		
	}

}
