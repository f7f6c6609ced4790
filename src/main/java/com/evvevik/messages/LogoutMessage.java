package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Response 4206, which carries no parsed fields.
 */
public class LogoutMessage extends ResponseBase {
	
	public LogoutMessage(String message) {
		super(message, (short) 4206);
		parse();
	}

	/**
	 * The code 4206 given to super is all this class adds.
	 */
	@Override
	protected void parse() { }

}
