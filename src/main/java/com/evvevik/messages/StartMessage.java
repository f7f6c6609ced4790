package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Response 4211, which carries no parsed fields.
 */
public class StartMessage extends ResponseBase {

	public StartMessage(String message) {
		super(message, (short) 4211);
		parse();
	}

	/**
	 * The code 4211 given to super is all this class adds.
	 */
	@Override
	protected void parse() { }

}
