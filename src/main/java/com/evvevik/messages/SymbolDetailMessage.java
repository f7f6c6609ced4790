/*
 * Wraps response 4400, copying fields 3 to 12 into ten string members; getStatus reads field 6,
 * getName field 4 and getErrorCode field 12.
 */
package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

public class SymbolDetailMessage extends ResponseBase {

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
	
	private String symbol = null;
	private String name = null;
	private String type = null;
	private String status = null;
	private String price = null;
	private String quantity = null;
	private String venue = null;
	private String date = null;
	private String time = null;
	private String note = null;
	
	public String getStatus() {
		return status;
	}
	
	public SymbolDetailMessage(String message) {
		super(message, (short) 4400);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		// Each index from 3 up matches at most one case, so fields past 12 are ignored. A message
		// with fewer than 13 fields leaves the trailing members null; for example, seven fields
		// fill symbol through status only.
		for (int i = 3; i < fieldCount; ++i) {
			switch (i) {
				case slot3: symbol = fields[i]; break;
				case slot4: name = fields[i]; break;
				case slot5: type = fields[i]; break;
				case slot6: status = fields[i]; break;
				case slot7: price = fields[i]; break;
				case slot8: quantity = fields[i]; break;
				case slot9: venue = fields[i]; break;
				case slot10: date = fields[i]; break;
				case slot11: time = fields[i]; break;
				case slot12: note = fields[i]; break;
			}
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns field 12, which parse stores in note; it is null when fewer than 13 fields arrive.
	 */
	public String getErrorCode() {
		return note;
	}
}
