/*
 * Builds request 4700 from the session symbol, the old and new passwords, a literal "1" and the
 * session language, then serialises them once through buildMessage.
 */
package com.evvevik.message.request;

import com.evvevik.message2.RequestBase;
import com.evvevik.session4.SessionState;

public class ChangePasswordRequest extends RequestBase {

	// --------------------
	// C`Tor
	// --------------------
	
	public ChangePasswordRequest(String oldPassword, String newPassword) {
			super((short) 4700, false);
			
			this.params.add(SessionState.getInstance().getSymbol());
			this.params.add(oldPassword);
			this.params.add(newPassword);
			this.params.add("1");
			this.params.add(SessionState.getInstance().getLang());

			super.buildMessage();
	}

}
