package com.evvevik.client.exception;

/**
 * Thrown when a broker socket cannot be opened; the code tells the cause (-2 connection failed,
 * -3 secure connection failed).
 */
public class ConnectionException extends Exception {

	private final int code;

	public ConnectionException(int code) {
		super("Connection error " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
