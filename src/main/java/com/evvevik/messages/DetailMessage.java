/*
 * Wraps response 4200, copying fields 3 to 6 into four string members; any of those fields that is
 * absent leaves its member null.
 */
package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

public class DetailMessage extends ResponseBase {
	
	private final int firstSlot = 3;
	private final int secondSlot = 4;
	private final int thirdSlot = 5;
	private final int fourthSlot = 6;
	
	//Result fields
	private String first = null;
	private String second = null;
	private String third = null;
	private String fourth = null;
	
	public DetailMessage(String message) {
		super(message, (short) 4200);
		parse();
	}
	
	@Override
	protected void parse() {
		int fieldCount = fields.length;
		// Index 2 matches no case, so only indexes 3 to 6 are stored, and fields beyond 6 are
		// ignored.
		for (int i = 2; i < fieldCount; ++i) {
			switch (i) {
				case firstSlot:
					first = fields[i];
					break;
				case secondSlot:
					second = fields[i];
					break;
				case thirdSlot:
					third = fields[i];
					break;
				case fourthSlot:
					fourth = fields[i];
					break;
			}
		}
	}

}
