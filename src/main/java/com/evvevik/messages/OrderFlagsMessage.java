package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

import java.util.HashSet;

/**
 * Parsing wrapper for response 4201.
 */
public class OrderFlagsMessage extends ResponseBase {
	
	// Letter added for each position of the letters field that holds 'Y'.
	private static final String[] LETTERS = new String[] { 
		"L", "E", "S", "A", "O"
	};
	
	private final int oneSlot = 4;
	private final int twoSlot = 5;
	private final int lettersSlot = 6;
	private final int noteSlot = 7;
	private final int buySlot = 8;
	private final int sellSlot = 9;

	//Result fields
	private boolean flagOne = false;
	private boolean flagTwo = false;
	private HashSet<String> letterSet = null;
	private String note = null;
	private boolean buy = false;
	private boolean sell = false;
	
	public OrderFlagsMessage(String message) {
		super(message, (short) 4201);
		// The set must exist before parse runs, since the letters case adds to it.
		letterSet = new HashSet<String>();
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		// Fields 2 and 3 match no case; fields past 9 are ignored.
		for (int i = 2; i < fieldCount; ++i) {
			switch (i) {
				case oneSlot:
					// Flags one and two test for "1", while buy and sell test for "Y".
					flagOne = "1".equals(fields[i]);
					break;
				case twoSlot: 
					flagTwo = "1".equals(fields[i]);
					break;
				case lettersSlot:
					// Each 'Y' position picks the letter at that index: "YNY" adds "L" and "S".
					char[] characters = fields[i].toCharArray();
					for (int j = 0; j < characters.length; ++j)
						if (characters[j] == 'Y')
							letterSet.add(LETTERS[j]);
					break;
				case noteSlot: 
					note = fields[i];
					break;
				case buySlot: 
					buy = "Y".equals(fields[i]) ? true : false;
					break;
				case sellSlot: 
					sell = "Y".equals(fields[i]) ? true : false;
					break;
			}
		}
	}
	
	/** Returns true if flag one was set. */
	public boolean isFlagOne() {
		return flagOne;
	}
	
	/** Returns true if flag two was set. */
	public boolean isFlagTwo() {
		return flagTwo;
	}
	
	/** The note: the time of the account's previous login. */
	public String getNote() {
		return note;
	}
}
