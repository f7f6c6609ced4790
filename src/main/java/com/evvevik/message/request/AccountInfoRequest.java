/*
 * Builds request 4201. Its three parameters are the session's period, symbol and language, so
 * SessionState must hold them before construction.
 */
package com.evvevik.message.request;

import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

public class AccountInfoRequest extends RequestBase {

	// -------------------
	// C`Tor
	// -------------------

	public AccountInfoRequest() {
		super((short) 4201, false);

		this.params.add(String.valueOf(SessionState.getInstance().getPeriod()));
		this.params.add(SessionState.getInstance().getSymbol());
		this.params.add(SessionState.getInstance().getLang());

		super.buildMessage();
	}

}
