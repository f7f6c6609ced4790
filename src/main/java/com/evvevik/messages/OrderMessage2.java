/*
 * Wraps response 4212, copying fields 3 to 20 and field 34 into members by index and turning two
 * of them into booleans. Two overlapping sets of getters read those members, some under a second
 * name; for example, getQuantity and getVolume both return field 5.
 */
package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Parsing wrapper for response 4212.
 */
public class OrderMessage2 extends ResponseBase {

	/**
	 * Each slot is final with a constant initializer, which makes it a constant variable that
	 * parse can use as a case label. parse has cases only for slots 3 to 20 and 34, so fields 21
	 * to 33 and from 35 on are not stored.
	 */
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
	private final int slot15 = 15;
	private final int slot16 = 16;
	private final int slot17 = 17;
	private final int slot18 = 18;
	private final int slot19 = 19;
	private final int slot20 = 20;
	private final int slot21 = 21;
	private final int slot22 = 22;
	private final int slot23 = 23;
	private final int slot24 = 24;
	private final int slot25 = 25;
	private final int slot26 = 26;
	private final int slot27 = 27;
	private final int slot28 = 28;
	private final int slot29 = 29;
	private final int slot30 = 30;
	private final int slot31 = 31;
	private final int slot32 = 32;
	private final int slot33 = 33;
	private final int slot34 = 34;
	private final int slot35 = 35;
	
	private String orderId = null;
	private String side = null;
	private String quantity = null;
	private String limitPrice = null;
	private String venue = null;
	private boolean buy = false;
	private String account = null;
	private String clientRef = null;
	private String orderType = null;
	private String validity = null;
	private String expiry = null;
	private String status = null;
	private String fillQuantity = null;
	private String fillPrice = null;
	private String note = null;
	private boolean express = false;
	private String ledger = null;
	private String exchangeRef = null;
	private String comment = null;
			
	public String getQuantity() {
		return quantity;
	}
	
	public String getVenue() {
		return venue;
	}
	
	public String getLedger() {
		return ledger;
	}
	
	public String getExchangeRef() {
		return exchangeRef;
	}
	
	public String getSide() {
		return side;
	}
	
	public String getLimitPrice() {
		return limitPrice;
	}
	
	public boolean isBuy() {
		return buy;
	}
	
	public String getAccount() {
		return account;
	}
	
	public String getClientRef() {
		return clientRef;
	}
	
	public String getOrderType() {
		return orderType;
	}
	
	public String getValidity() {
		return validity;
	}
	
	public String getExpiry() {
		return expiry;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getNote() {
		return note;
	}
	
	public String getComment() {
		return comment;
	}
	
	public OrderMessage2(String message) {
		super(message, (short) 4212);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		// Missing trailing fields leave members at their defaults; for example, a ten-field
		// message fills only fields 3 to 9, so clientRef stays null.
		for (int i = 3; i < fieldCount; ++i) {
			switch (i) {
				case slot3: orderId = fields[i]; break;
				case slot4: side = fields[i]; break;
				case slot5: quantity = fields[i]; break;
				case slot6: limitPrice = fields[i]; break;
				case slot7: venue = fields[i]; break;
				// Only the exact text "Buy" gives true; any other text, including "buy", gives
				// false.
				case slot8: buy = "Buy".equals(fields[i]); break;
				case slot9: account = fields[i]; break;
				case slot10: clientRef = fields[i]; break;
				case slot11: orderType = fields[i]; break;
				case slot12: validity = fields[i]; break;
				case slot13: expiry = fields[i]; break;
				case slot14: status = fields[i]; break;
				case slot15: fillQuantity = fields[i]; break;
				case slot16: fillPrice = fields[i]; break;
				case slot17: note = fields[i]; break;
				// Field 18 sets express only for the exact text "Y".
				case slot18: express = "Y".equals(fields[i]); break;
				case slot19: ledger = fields[i]; break;
				case slot20: exchangeRef = fields[i]; break;
				// Field 34 is read only when at least 35 fields arrive.
				case slot34: comment = fields[i]; break;
			}
		}
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * These getters alias members by index: getSymbolKey reads field 4, getStockCode field 7,
	 * getCurrency field 9, getRemark field 10, getOrderTime field 12, getExpiryDate field 13,
	 * getFilledVolume field 15, getAveragePrice field 16 and getOutstandingVolume field 17.
	 */
	public String getSymbolKey() {
		return side;
	}

	public String getVolume() {
		return quantity;
	}

	public String getPrice() {
		return limitPrice;
	}

	public String getStockCode() {
		return venue;
	}

	public String getCurrency() {
		return account;
	}

	public String getRemark() {
		return clientRef;
	}

	public String getOrderTime() {
		return validity;
	}

	public String getExpiryDate() {
		return expiry;
	}

	public String getFilledVolume() {
		return fillQuantity;
	}

	public String getAveragePrice() {
		return fillPrice;
	}

	public String getOutstandingVolume() {
		return note;
	}
}
