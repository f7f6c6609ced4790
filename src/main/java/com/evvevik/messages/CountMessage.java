/*
 * Wraps response 4214 and reads field 3 of the inherited fields array as an integer count; with
 * fewer than four fields the count stays -1.
 */
package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Parsing wrapper for a count message. 4214
 */
public class CountMessage extends ResponseBase {
	
	private final int slot3 = 3;

	//Result fields
	private int count = -1;
	
	public CountMessage(String message) {
		super(message, (short) 4214);
		parse();
	}
	
	@Override
	protected void parse() {
		int fieldCount = fields.length;
		for (int i = 3; i < fieldCount; ++i) {
			switch (i) {
				case slot3:
					// Integer.valueOf throws NumberFormatException on non-numeric text, and since
					// parse runs inside the constructor, construction fails; "12" gives 12.
					count = Integer.valueOf(fields[i]);
					break;
			}
		}
	}
	
	public int getCount() {
		return count;
	}
}
