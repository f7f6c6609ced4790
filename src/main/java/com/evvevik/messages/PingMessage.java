package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Response 4204, which carries no parsed fields.
 */
public class PingMessage extends ResponseBase {

	public PingMessage(String message) {
		super(message, (short) 4204);
		parse();
	}

	/**
	 * The code 4204 given to super is all this class adds.
	 */
	@Override
	protected void parse() { }
	
}
