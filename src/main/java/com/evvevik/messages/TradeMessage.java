/*
 * Wraps response 4404, copying fields 2 to 14 into members by index and turning field 7 into a
 * boolean. Some getters read members under other names; for example, getStatus returns field 2,
 * while the status member holds field 13.
 */
package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

public class TradeMessage extends ResponseBase {

	private final int slot2 = 2;
	private final int slot3 = 3;
	private final int slot4 = 4;
	private final int slot5 = 5;
	private final int slot6 = 6;
	private final int slot7 = 7;
	private final int slot8 = 8;
	private final int slot9 = 9;
	private final int slot10 = 10;
	private final int slot11 = 11;
	private final int slot12 = 12;
	private final int slot13 = 13;
	private final int slot14 = 14;
	
	// Result fields
	private String code5 = null;
	private String name = null;
	private String type = null;
	private String side = null;
	private String price = null;
	private boolean buy = false;
	private String quantity = null;
	private String venue = null;
	private String account = null;
	private String ref = null;
	private String note = null;
	private String status = null;
	private String comment = null;
	
	public String getName() {
		return name;
	}
	
	public String getNote() {
		return note;
	}
	
	public TradeMessage(String message) {
		super(message, (short) 4404);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		// Starting at 2 skips fields 0 and 1, and fields past 14 are ignored.
		for (int i = 2; i < fieldCount; ++i) {
			switch (i) {
				case slot2: code5 = fields[i]; break;
				case slot3: name = fields[i]; break;
				case slot4: type = fields[i]; break;
				case slot5: side = fields[i]; break;
				case slot6: price = fields[i]; break;
				// True only for the exact text "Buy"; any other text, or fewer than eight fields,
				// leaves buy false.
				case slot7: buy = "Buy".equals(fields[i]); break;
				case slot8: quantity = fields[i]; break;
				case slot9: venue = fields[i]; break;
				case slot10: account = fields[i]; break;
				case slot11: ref = fields[i]; break;
				case slot12: note = fields[i]; break;
				case slot13: status = fields[i]; break;
				case slot14: comment = fields[i]; break;
			}
		}
	}

	/**
	 * Returns field 2, stored as code5; it is null when the message has fewer than three fields.
	 */
	public String getStatus() {
		return code5;
	}

	/**
	 * Returns field 11, stored as ref.
	 */
	public String getOrderId() {
		return ref;
	}
}
