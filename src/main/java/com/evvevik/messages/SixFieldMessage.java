/*
 * Wraps response 4300, copying fields 3 to 8 into six string members in order.
 */
package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Parsing wrapper for a message with six fields. 4300
 */
public class SixFieldMessage extends ResponseBase {

	/**
	 * These final fields have constant initializers, which makes them constant variables that
	 * parse can use as case labels.
	 */
	private final int slot3 = 3;
	private final int slot4 = 4;
	private final int slot5 = 5;
	private final int slot6 = 6;
	private final int slot7 = 7;
	private final int slot8 = 8;
	
	private String first = null;
	private String second = null;
	private String third = null;
	private String fourth = null;
	private String fifth = null;
	private String sixth = null;
	
	public SixFieldMessage(String message) {
		super(message, (short) 4300);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		// Fields 0 to 2 and any past 8 are ignored, so a five-field message sets first and second
		// and leaves the rest null.
		for (int i = 3; i < fieldCount; ++i) {
			switch (i) {
				case slot3:
					first = fields[i];
					break;
				case slot4:
					second = fields[i];
					break;
				case slot5:
					third = fields[i];
					break;
				case slot6:
					fourth = fields[i];
					break;
				case slot7:
					fifth = fields[i];
					break;
				case slot8:
					sixth = fields[i];
					break;
			}
		}
	}

}
