package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Response 4213, which carries no parsed fields.
 */
public class HeartbeatMessage extends ResponseBase {

	public HeartbeatMessage(String message) {
		super(message, (short) 4213);
		parse();
	}

	/**
	 * The code 4213 given to super is all this class adds.
	 */
	@Override
	protected void parse() { }
	
}
