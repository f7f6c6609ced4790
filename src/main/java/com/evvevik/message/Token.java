/*
 * Holds reply text and its int value, parsed at construction.
 */
package com.evvevik.message;

public class Token {

	private int value = -1;
	
	protected String text = null;
	
	protected short code = -1;

	public Token(String text) {
		this.text = text;
		parseValue();
	}

	private void parseValue() {
		
		// Non-numeric text makes the constructor throw NumberFormatException; text made by
		// String.valueOf of an int always parses.
		this.value = Integer.valueOf(text);
	}
	
	public int getValue() { return value; }
}
