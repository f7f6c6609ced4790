/*
 * Builds request 4005. Its only parameter is the session period, sent in the tab-separated format
 * of RequestBase.
 */
package com.evvevik.message.request;

import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

public class KeepAliveRequest extends RequestBase {

	// -------------------
	// C`Tor
	// -------------------

	public KeepAliveRequest() {
		super((short) 4005, false);

		this.params.add(String.valueOf(SessionState.getInstance().getPeriod()));

		super.buildMessage();
	}

}
