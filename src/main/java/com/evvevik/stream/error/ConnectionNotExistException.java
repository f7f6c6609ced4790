package com.evvevik.stream.error;

/**
 * Checked exception that keeps a byte error code beside a fixed message.
 */
public class ConnectionNotExistException extends Exception {

	private final byte errorCode; 
	
	public ConnectionNotExistException (byte errorCode) {
		super ("This connection is not exist!");
		this.errorCode = errorCode;
	} // End of Constructor
	
} // End of Class ConnectionNotExistException
