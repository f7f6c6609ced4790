/*
 * Custom query LoadRememberDevice for the session user id, sent with the function name under key
 * 457 and the user under key 10.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session3.SessionState;

public class LoadRememberDeviceRequest extends CustomQueryRequest {

	public LoadRememberDeviceRequest() throws LibraryNotLoadedException {
		super((short) 3219);
		
		this.params.put(457, "LoadRememberDevice");
		this.params.put(10, SessionState.getInstance().getUserId());

		this.build();
	}

}
