package com.evvevik.net.core.api.exception;

/**
 * A gateway request could not be sent.
 */
public class RequestException extends Exception {

	public RequestException(Throwable cause) {
		super(cause);
	}
}
