/*
 * Wraps response 4215, copying fields 3 to 13 into members by index inside parse. Two sets of
 * getters read those same members. Nothing is stored unless at least five fields arrive.
 */
package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Parsing wrapper for response 4215.
 */
public class InstrumentMessage extends ResponseBase {

	private final int symbolSlot = 3;
	private final int nameSlot = 4;
	private final int tickSlot = 5;
	private final int lotSlot = 6;
	private final int exchangeSlot = 7;
	
	private final int typeSlot = 8;
	private final int statusSlot = 9;
	private final int codeSlot = 10;
	private final int priceSlot = 11;
	private final int sizeSlot = 12;
	private final int currencySlot = 13;
	
	private String symbol = null;
	private String name = null;
	private String tick = null;
	private String lot = null;
	private String exchange = null;
	private boolean buy = false;
	private String type = null;
	private String status = null;
	private String code3 = null;
	private String price = null;
	private String currency = null;
	
	public String getName() {
		return name;
	}
	
	public String getTick() {
		return tick;
	}
	
	public String getLot() {
		return lot;
	}
	
	public String getExchange() {
		return exchange;
	}
	
	public boolean isBuy() {
		return buy;
	}
	
	public String getType() {
		return type;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getCode() {
		return code3;
	}
	
	public String getPrice() {
		return price;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public InstrumentMessage(String message) {
		super(message, (short) 4215);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		// Requires five or more fields, so a four-field message that carries only field 3 leaves
		// every member at its default.
		if (fieldCount > 4) {
			for (int i = 3; i < fieldCount; ++i) {
				switch (i) {
					case symbolSlot: symbol = fields[i]; break;
					case nameSlot: name = fields[i]; break;
					case tickSlot: tick = fields[i]; break;
					case lotSlot: lot = fields[i]; break;
					case exchangeSlot: exchange = fields[i]; break;
					// Field 8 becomes a boolean that is true only for the exact text "Buy".
					case typeSlot: buy = "Buy".equals(fields[i]); break;
					// From here each case stores into the member listed, not the one its slot name
					// suggests: field 9 goes to type, 10 to status, 11 to code3, 12 to price and
					// 13 to currency, so getType returns field 9.
					case statusSlot: type = fields[i]; break;
					case codeSlot: status = fields[i]; break;
					case priceSlot: code3 = fields[i]; break;
					case sizeSlot: price = fields[i]; break;
					case currencySlot: currency = fields[i]; break;
				}
			}
		}
	}

	/**
	 * These getters alias members set in parse, for example getTradeDate returns field 4 and
	 * getAmount returns field 10; with fewer than five fields all return null.
	 */
	public String getSymbolKey() {
		return symbol;
	}

	public String getTradeDate() {
		return name;
	}

	public String getSettleDate() {
		return tick;
	}

	public String getTradeId() {
		return lot;
	}

	public String getVolume() {
		return exchange;
	}

	public String getOrderId() {
		return type;
	}

	public String getAmount() {
		return status;
	}
}
