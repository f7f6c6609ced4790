/*
 * Checked exception that carries only an integer error code, which getErrorCode reads back.
 */
package com.evvevik.error;

public class ErrorCodeException extends Exception {
	
	private int errorCode = 0;

	public ErrorCodeException(int errorCode) {
		
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
	
}
