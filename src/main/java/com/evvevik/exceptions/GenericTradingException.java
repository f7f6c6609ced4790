/*
 * Checked exception built with no message and no cause.
 */
package com.evvevik.exceptions;

public class GenericTradingException extends Exception {
	
	public GenericTradingException() {
		super();
	}
	
}
