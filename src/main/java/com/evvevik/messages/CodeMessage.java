package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Parsing wrapper for response 4203.
 */
public class CodeMessage extends ResponseBase {

	// Instance fields but set-up in parse method.
	private String code2 = null;
	private final int codeSlot = 3;
	
	public CodeMessage(String message) {
		super(message, (short) 4203);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		// Only field 3 is read; with three or fewer fields code2 stays null.
		for (int i = 3; i < fieldCount; ++i) {
			switch(i) {
				case codeSlot: code2 = fields[i]; break;
			}
		}
	}

}
