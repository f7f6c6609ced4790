/*
 * Checked exception with a fixed message reporting a missing trading session.
 */
package com.evvevik.exceptions;

public class SessionNotFoundException extends Exception {
	public SessionNotFoundException() {
		super("Acme trading session does not exists");
	}
}
