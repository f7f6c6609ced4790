/*
 * Wraps response 4006, copying fields 2 to 5 into four strings that are read through getters,
 * several of which return the same member under another name.
 */
package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Parsing handle for a four-field message. 4006
 */
public class QuadMessage extends ResponseBase {
	
	private final int firstSlot = 2;
	private final int secondSlot = 3;
	private final int thirdSlot = 4;
	private final int fourthSlot = 5;
	
	//Results
	private String first = null;
	private String second = null;
	private String third = null;
	private String fourth = null;
	
	public String getFirst() {
		return first;
	}

	public String getFourth() {
		return fourth;
	}

	public String getSecond() {
		return second;
	}
	
	public QuadMessage(String message) {
		super(message, (short) 4006);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		// Fields 0 and 1 are skipped, so a message of three fields sets only first.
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

	/**
	 * getResult returns field 2 like getFirst, getClientId returns field 3 like getSecond, and
	 * getErrorCode returns field 4, the only getter for third.
	 */
	public String getResult() {
		return first;
	}

	public String getClientId() {
		return second;
	}

	public String getErrorCode() {
		return third;
	}
}
