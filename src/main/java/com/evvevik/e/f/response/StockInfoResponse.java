/*
 * Parses a stock-information reply sent with code 3216 into ten text fields. parse reads parts
 * from index 1 as alternating keys and values, and each recognised key fills one field; unknown
 * keys are ignored. Every value is kept as text, so numeric fields such as lot size are not
 * checked here. A second group of getters reads the same fields under other names.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class StockInfoResponse extends PipeMessageLite
{

	private String stockCode = null;
	private String companyName  = null;
	private String exchangeCode = null;
	private String currency     = null;
	private String isinCode     = null;
	private String marketCode   = null;
	private String sector       = null;
	private String board        = null;
	private String lotSize      = null;
	private String tradingStatus      = null;

	public StockInfoResponse(String message) {
		super(message, (short) 3216);

		// Parse the message if possible
		this.parse();
	}

	@Override
	protected void parse()
	{

		if (this.parts == null)
		{
			return;
		}

		int numOfParts = this.parts.length;
		if (numOfParts > 1)
		{
			for (int i=1; i + 1<numOfParts; i+=2)
			{
				// Fetch the key
				int key = Integer.valueOf(this.parts[i]);
				try
				{
					switch (key)
					{
					case 10:
						// Stock code
						this.stockCode = this.parts[i + 1];
						break;
					case 23:
						// Company name
						this.companyName = this.parts[i + 1];
						break;
					case 155:
						// Exchange code
						this.exchangeCode = this.parts[i + 1];
						break;
					case 156:
						// Currency
						this.currency = this.parts[i + 1];
						break;
					case 185:
						// Isin code
						this.isinCode = this.parts[i + 1];
						break;
					case 186:
						// Market code
						this.marketCode = this.parts[i + 1];
						break;
					case 604:
						// Sector
						this.sector = this.parts[i + 1];
						break;
					case 606:
						// Board
						this.board = this.parts[i + 1];
						break;
					case 607:
						// Lot size
						this.lotSize = this.parts[i + 1];
						// Lot size is stored as text; callers must convert it themselves.
						break;
					case 996:
						// Trading status
						this.tradingStatus = this.parts[i + 1];
						break;
					}
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
		}

		return;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getSector() {
		return sector;
	}

	public String getBoard() {
		return board;
	}

	public String getLotSize() {
		return lotSize;
	}

	public String getTradingStatus() {
		return tradingStatus;
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public String getCurrency() {
		return currency;
	}

	public String getIsinCode() {
		return isinCode;
	}

	public String getMarketCode() {
		return marketCode;
	}

	/**
	 * These getters return the stock fields in field order: stockCode, companyName, exchangeCode,
	 * currency, isinCode, marketCode, sector, board and lotSize.
	 */
	public String getAccountId() {
		return stockCode;
	}

	public String getCashBalance() {
		return companyName;
	}

	public String getAvailableBalance() {
		return exchangeCode;
	}

	public String getWithdrawableAmount() {
		return currency;
	}

	public String getPurchasingPower() {
		return isinCode;
	}

	public String getMarketValue() {
		return marketCode;
	}

	public String getMarginValue() {
		return sector;
	}

	public String getCreditLimit() {
		return board;
	}

	public String getNetAssetValue() {
		return lotSize;
	}
}
