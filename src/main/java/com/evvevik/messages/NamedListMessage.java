/*
 * Wraps response 4501, copying fields 1 to 5 into five string members, of which only the first has
 * a getter.
 */
package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Parsing class for: 4501
 */
public class NamedListMessage extends ResponseBase {

	private final int slot1 = 1;
	private final int slot2 = 2;
	private final int slot3 = 3;
	private final int slot4 = 4;
	private final int slot5 = 5;
	
	//Result fields
	private String first = null;
	private String second = null;
	private String third = null;
	private String fourth = null;
	private String fifth = null;
	
	public String getFirst() {
		return first;
	}
	
	public NamedListMessage(String message) {
		super(message, (short) 4501);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		// Starting at 1 skips field 0, and fields past 5 are ignored. A missing field leaves its
		// member null, so a two-field message sets only first.
		for (int i = 1; i < fieldCount; ++i) {
			switch (i) {
				case slot1:
					first = fields[i];
					break;
				case slot2:
					second = fields[i];
					break;
				case slot3:
					third = fields[i];
					break;
				case slot4:
					fourth = fields[i];
					break;
				case slot5:
					fifth = fields[i];
					break;
			}
		}
	}

}
