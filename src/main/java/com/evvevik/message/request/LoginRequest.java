/*
 * Builds request 4002 with the session flag set, so its header period gets the "A" suffix. The
 * parameters follow in this order: period, account, password, personal code, session id.
 */
package com.evvevik.message.request;

import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

public class LoginRequest extends RequestBase {

	// -------------------
	// C`Tor
	// -------------------
	public LoginRequest(String sessionId, String account, String password, String personalCode) {
		super((short) 4002, true);

		this.params.add(String.valueOf(SessionState.getInstance().getPeriod()));
		this.params.add(account);
		this.params.add(password);
		this.params.add(personalCode);
		this.params.add(sessionId);

		super.buildMessage();
	}
}
