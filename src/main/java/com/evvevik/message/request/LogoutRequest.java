/*
 * Builds request 4003 with just the session symbol and language, both read from SessionState at
 * construction time.
 */
package com.evvevik.message.request;

import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

public class LogoutRequest extends RequestBase {

	// -------------------
	// C`Tor
	// -------------------

	public LogoutRequest() {
		super((short) 4003, false);

		this.params.add(SessionState.getInstance().getSymbol());
		this.params.add(SessionState.getInstance().getLang());

		super.buildMessage();
	}
}
