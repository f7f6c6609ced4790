/*
 * Builds the password change request for the session user, with the new password under 21 and the
 * old one under 25.
 */
package com.evvevik.client.protocol.trade;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.client.protocol.Request;
import com.evvevik.session3.SessionState;

public class PasswordLoginRequest extends Request{

	public PasswordLoginRequest(String password, String oldPassword) throws LibraryNotLoadedException {
		super((short) 3005);
		
		this.service = "password";
		
		this.params.put(13, SessionState.getInstance().getUserId());
		this.params.put(21, password);
		this.params.put(25, oldPassword);
		// Key 22 is 0 when already logged in and 1 otherwise; key 0 is sent empty, giving 0||.
		this.params.put(22, SessionState.getInstance().isLoggedIn() ? "0" : "1");
		this.params.put(157, "Internet");
		this.params.put(0, "");
		
		this.build();
	}
	
}
