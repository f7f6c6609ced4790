package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Response 4601, which carries no parsed fields.
 */
public class GoodbyeMessage extends ResponseBase {
	
	public GoodbyeMessage(String message) {
		super(message, (short) 4601);
		parse();
	}

	/**
	 * The code 4601 given to super is all this class adds.
	 */
	@Override
	protected void parse() { }

}
