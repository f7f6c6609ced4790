/*
 * Builds the ITS verify request with the token under key 0 and the user code joined to the branch
 * as user@branch under key 13.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;

public class VerifyRequest extends Request {

	public VerifyRequest(String userCode, String branch, String token) throws LibraryNotLoadedException {
		super((short) 3202);
		this.service = "ITS";
		this.tags.add("verify");
		this.params.put(0, token);
		this.params.put(13, userCode + "@" + branch);
		this.build();
	}
	
}
