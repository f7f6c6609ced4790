/*
 * Custom query GetAccountInfo for the session user id under key 10; the payload reads
 * ITS|customquery| then the two fields.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session3.SessionState;

public class GetAccountInfoRequest extends CustomQueryRequest {

	public GetAccountInfoRequest() throws LibraryNotLoadedException {
		super((short) 3211);
		
		this.params.put(457, "GetAccountInfo");
		this.params.put(10, SessionState.getInstance().getUserId());
		
		this.build();
	}
	
}
