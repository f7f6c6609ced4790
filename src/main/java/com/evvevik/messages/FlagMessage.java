/*
 * Wraps response 4602 and turns field 3 into a boolean flag; fewer than four fields leave it
 * false.
 */
package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Parsing wrapper for a flag. 4602
 */
public class FlagMessage extends ResponseBase {
	
	private final int slot3 = 3;

	private boolean flag = false;
	
	public boolean isFlag() {
		return flag;
	}
	
	public FlagMessage(String message) {
		super(message, (short) 4602);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		for (int i = 3; i < fieldCount; ++i) {
			switch (i) {
				case slot3:
					// Only the exact text "1" sets the flag; "Y" or any other text gives false.
					flag = "1".equals(fields[i]);
					break;
			}
		}
	}
}
