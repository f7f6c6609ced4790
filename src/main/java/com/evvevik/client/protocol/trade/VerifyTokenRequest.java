/*
 * Builds a request with code 3009 and service name "verifytoken" in two steps. It fills the
 * inherited params map with tag-keyed values from the SessionState singleton plus the supplied PKI
 * token, then calls build() once every tag is in place. The two constructors send the same tags,
 * except that the second also sends tag 137.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class VerifyTokenRequest extends Request {

	public VerifyTokenRequest(String pkiToken) throws LibraryNotLoadedException {
		super((short) 3009);

		service = "verifytoken";

		params.put(0, SessionState.getInstance().getClientName());
		params.put(13, SessionState.getInstance().getUserId());
		params.put(22, SessionState.getInstance().getAccountNo());
		params.put(120, pkiToken);
		// The client name is cut to at most its first 20 characters before build() runs.
		params.put(191, SessionState.getInstance().getClientName().substring(0, Math.min(20, SessionState.getInstance().getClientName().length())));

		build();
	}
	
	public VerifyTokenRequest(String pkiToken, String eaMobile) throws LibraryNotLoadedException {
		super((short) 3009);

		service = "verifytoken";

		params.put(0, SessionState.getInstance().getClientName());
		params.put(13, SessionState.getInstance().getUserId());
		params.put(22, SessionState.getInstance().getAccountNo());
		params.put(120, pkiToken);
		params.put(191, SessionState.getInstance().getClientName().substring(0, Math.min(20, SessionState.getInstance().getClientName().length())));
		// A null eaMobile is sent as an empty string, so this form always carries tag 137.
		params.put(137, eaMobile==null?"":eaMobile);

		build();
	}


}
