/*
 * Builds request 4500 with no parameters, so its content is the header, trailing tab included,
 * followed by CRLF.
 */
package com.evvevik.message.request;

import com.evvevik.message2.RequestBase;

public class PingRequest extends RequestBase {

	// -------------------
	// C`Tor
	// -------------------

	public PingRequest() {
		super((short) 4500, false);
		
		super.buildMessage();
	}

}
