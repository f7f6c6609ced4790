package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Parsing wrapper for response 4700.
 */
public class ConfirmationMessage extends ResponseBase {
	
	/**
	 * Slots must stay final with constant initialisers, since switch case labels accept only
	 * compile-time constants.
	 */
	private final int flagSlot = 2;
	private final int textSlot = 3;
	
	//Result fields
	private boolean confirmed = false;
	private String text = null;
	
	/** Returns true if field 2 was "Y". */
	public boolean isConfirmed() {
		return confirmed;
	}
	
	/** Returns the text at field 3. */
	public String getText() {
		return text;
	}
	
	public ConfirmationMessage(String message) {
		super(message, (short) 4700);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		for (int i = 2; i < fieldCount; ++i) {
			switch (i) {
				case flagSlot:
					// Only an exact "Y" confirms; "y", "N" or a missing field leaves false.
					confirmed = "Y".equals(fields[i]);
					break;
				case textSlot:
					text = fields[i];
					break;
			}
		}
	}
}
