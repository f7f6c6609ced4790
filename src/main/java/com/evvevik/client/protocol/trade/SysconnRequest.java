/*
 * Builds the SYSCONN deviceaccount request with the user id, application name under 126, language
 * under 33 and key 5 fixed at 0.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class SysconnRequest extends Request {
	 
	public SysconnRequest(String applicationName, String language) throws LibraryNotLoadedException {
		super((short) 5001);
		this.service = "SYSCONN";
		this.tags.add("deviceaccount");
		params.put(10, SessionState.getInstance().getUserId());
		params.put(126, applicationName);
		params.put(33, language);
		params.put(5, "0");
		this.build();
	}
}
