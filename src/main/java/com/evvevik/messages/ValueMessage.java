/*
 * Wraps response 4500 and keeps field 3 as a string value; with fewer than four fields, getValue
 * returns null.
 */
package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Parsing handle for a single-value message. 4500
 */
public class ValueMessage extends ResponseBase {

	private final int valueSlot = 3;
	
	//Result fields
	private String value = null;
	
	public String getValue() {
		return value;
	}
	
	public ValueMessage(String message) {
		super(message, (short) 4500);
		parse();
	}
	
	@Override
	protected void parse() {
		int fieldCount = fields.length;
		// The loop only ever matches index 3, so it acts as a bounds-checked read of that one
		// field.
		for (int i = 3; i < fieldCount; ++i) {
			switch (i) {
				case valueSlot:
					value = fields[i];
					break;
			}
		}
	}
}
