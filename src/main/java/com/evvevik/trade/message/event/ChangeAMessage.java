package com.evvevik.trade.message.event;

import com.evvevik.message2.ResponseBase;

/**
 * Stock reply: one position of the account, between Stock Start and Stock End. 4205
 */
public class ChangeAMessage extends ResponseBase {

	private final int symbolKeySlot = 3;
	private final int symbolSlot = 4;
	private final int regionSlot = 5;
	private final int holdingVolumeSlot = 6;
	private final int boughtVolumeSlot = 7;
	private final int soldVolumeSlot = 8;
	private final int depositVolumeSlot = 9;
	private final int frozenVolumeSlot = 10;
	private final int withheldVolumeSlot = 11;
	private final int costPriceSlot = 12;
	private final int marketPriceSlot = 13;
	private final int marketValueSlot = 14;
	private final int profitLossSlot = 15;

	//Result fields
	private String symbolKey = null;
	private String symbol = null;
	private String region = null;
	private String holdingVolume = null;
	private String boughtVolume = null;
	private String soldVolume = null;
	private String depositVolume = null;
	private String frozenVolume = null;
	private String withheldVolume = null;
	private String costPrice = null;
	private String marketPrice = null;
	private String marketValue = null;
	private String profitLoss = null;

	public ChangeAMessage(String message) {
		super(message, (short) 4205);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		for (int i = 3; i < fieldCount; ++i) {
			switch (i) {
				case symbolKeySlot: symbolKey = fields[i]; break;
				case symbolSlot: symbol = fields[i]; break;
				case regionSlot: region = fields[i]; break;
				case holdingVolumeSlot: holdingVolume = fields[i]; break;
				case boughtVolumeSlot: boughtVolume = fields[i]; break;
				case soldVolumeSlot: soldVolume = fields[i]; break;
				case depositVolumeSlot: depositVolume = fields[i]; break;
				case frozenVolumeSlot: frozenVolume = fields[i]; break;
				case withheldVolumeSlot: withheldVolume = fields[i]; break;
				case costPriceSlot: costPrice = fields[i]; break;
				case marketPriceSlot: marketPrice = fields[i]; break;
				case marketValueSlot: marketValue = fields[i]; break;
				case profitLossSlot: profitLoss = fields[i]; break;
			}
		}
	}

	public String getSymbolKey() {
		return symbolKey;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getRegion() {
		return region;
	}

	public String getHoldingVolume() {
		return holdingVolume;
	}

	public String getBoughtVolume() {
		return boughtVolume;
	}

	public String getSoldVolume() {
		return soldVolume;
	}

	public String getDepositVolume() {
		return depositVolume;
	}

	public String getFrozenVolume() {
		return frozenVolume;
	}

	public String getWithheldVolume() {
		return withheldVolume;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getMarketValue() {
		return marketValue;
	}

	public String getProfitLoss() {
		return profitLoss;
	}
}
