package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Response 4216, which carries no parsed fields.
 */
public class EmptyAckMessage extends ResponseBase {

	public EmptyAckMessage(String message) {
		super(message, (short) 4216);
		parse();
	}

	/**
	 * The code 4216 given to super is all this class adds.
	 */
	@Override
	protected void parse() { }
	
}
