/*
 * Parses one paged trade record sent with code 3205. parts[1] gives a "numerator/denominator" pair
 * that getRecordIndex and getRecordCount read back. From parts[2] on, alternating keys and values
 * fill the fields; key 400 also sets the isSell flag. Absent or unparsable values leave -1, null,
 * 0 or false, and the trailing getters alias some fields under other names.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;
import com.evvevik.client.data.table.CodeTable;

public class TradeRecordResponse extends PipeMessageLite
{

	private String symbol = null;
	private int denominator = -1;
	private int numerator = -1;
	private String clientCode = null;
	private String clientName = null;
	private long orderTime = -1;
	private String productName = null;
	private String venue = null;
	private String note = null;
	private long expiryTime = -1;
	private String detail = null;
	private String marketFlag = null;
	private boolean isSell = false;
	private String currencyCode = null;
	private String lastUpdate = null;
	private String side = null;
	private long executedQuantity = 0L;
	private long quantity = 0L;
	private String date = null;
	private String time = null;
	private String orderId = null;
	private String status = null;
	private String price = null;

	public TradeRecordResponse(String message) {
		super(message, (short) 3205);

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
		if (numOfParts > 2)
		{
			try
			{
				// For "4/12" the denominator becomes 12 and the numerator 4; without '/', the
				// denominator stays -1 and the numerator may still parse.
				this.denominator = Integer.valueOf(this.parts[1].split("/")[1]);    // denominator
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}

			try
			{
				this.numerator = Integer.valueOf(this.parts[1].split("/")[0]);    // numerator
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}

			// Whole pairs only: a trailing key is dropped, a repeated key overwrites, and a
			// failing pair is printed and skipped.
			for (int i=2; i + 1<numOfParts; i+=2)
			{
				try
				{
					// Fetch the key
					int key = Integer.valueOf(this.parts[i]);

					switch (key)
					{
					case 0:
						this.clientCode = this.parts[i + 1];
						break;

					case 3:
						this.clientName = this.parts[i + 1];
						break;

					case 4:
						// An empty value gives 0. Otherwise a whole number is needed, unlike
						// AccountRecordResponse, which reads a double, so "1700.5" fails and
						// orderTime stays -1.
						this.orderTime = this.parts[i + 1] == null || "".equals(this.parts[i + 1]) ? 0 : Long.valueOf(this.parts[i + 1]);
						break;

					case 5:
						try
						{
							// If the value is not an integer, Integer.valueOf throws and the raw
							// text is kept as the product name.
							this.productName = CodeTable.get(Integer.valueOf(this.parts[i + 1]));
						}
						catch (Exception exception)
						{
							this.productName = this.parts[i + 1];
						}
						break;

					case 6:
						this.venue = this.parts[i + 1];
						break;

					case 10:
						this.symbol = this.parts[i + 1];
						break;

					case 11:
						this.currencyCode = this.parts[i + 1];
						break;

					case 33:
						this.note = this.parts[i + 1];
						break;

					case 34:
						this.expiryTime = this.parts[i + 1] == null || "".equals(this.parts[i + 1]) ? 0 : Long.valueOf(this.parts[i + 1]);
						break;
					case 42:
						this.lastUpdate = this.parts[i + 1];
						break;
					case 134:
						this.detail = this.parts[i + 1];
						break;
					case 400:
						this.marketFlag = this.parts[i + 1];
						// Exactly "S" sets isSell; any other flag clears it, so the last key 400
						// wins.
						if ("S".equals(this.marketFlag)){
							this.isSell = true;
						}else{
							this.isSell = false;
						}
						break;
					case 903:
						side = parts[i + 1];
						break;
					case 904:
						// A non-numeric count throws and leaves 0 or the earlier value; quantity
						// under key 910 behaves the same way.
						executedQuantity = Long.valueOf(parts[i + 1]);
						break;
					case 910:
						quantity = Long.valueOf(parts[i + 1]);
						break;
					case 911:
						date = parts[i + 1];
						break;
					case 912:
						time = parts[i + 1];
						break;
					case 913:
						orderId = parts[i + 1];
						break;
					case 914:
						status = parts[i + 1];
						break;
					case 915:
						price = parts[i + 1];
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

	public String getSymbol() {
		return symbol;
	}

	public int getDenominator() {
		return denominator;
	}

	public int getNumerator() {
		return numerator;
	}

	public String getClientCode() {
		return clientCode;
	}

	public String getClientName() {
		return clientName;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public String getProductName() {
		return productName;
	}

	public String getVenue() {
		return venue;
	}

	public String getNote() {
		return note;
	}

	public long getExpiryTime() {
		return expiryTime;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public String getDetail() {
		return detail;
	}

	public String getMarketFlag() {
		return marketFlag;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getSide() {
		return side;
	}

	public long getExecutedQuantity() {
		return executedQuantity;
	}

	public long getQuantity() {
		return quantity;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getStatus() {
		return status;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Returns the numerator; getRecordCount below returns the denominator.
	 */
	public int getRecordIndex() {
		return numerator;
	}

	public int getRecordCount() {
		return denominator;
	}

	/**
	 * Returns clientCode; getSource returns venue and getOrderChannel returns marketFlag.
	 */
	public String getAccountNo() {
		return clientCode;
	}

	public String getSource() {
		return venue;
	}

	public String getOrderChannel() {
		return marketFlag;
	}
}
