package com.evvevik.client.error;

import com.evvevik.client.exception.ConnectionException;

/**
 * Makes the exception for a connection error code.
 */
public class ErrorFactory {

	private static final ErrorFactory instance = new ErrorFactory();

	public static ErrorFactory getInstance() {
		return instance;
	}

	public ConnectionException createException(int code) {
		return new ConnectionException(code);
	}
}
