/*
 * Turns one pipe-message record into typed fields. The constructor passes the text and the fixed
 * code 3207 to PipeMessageLite, then calls parse, which reads the parts array the superclass
 * holds. parts[1] carries a "numerator/denominator" pair. From parts[2] on, the array is read as
 * alternating numeric keys and values, and each key picks one field. Fields start at -1, null, 0
 * or false, so an absent key can be told from a parsed one. The getters only read back what parse
 * stored.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;
import com.evvevik.client.data.table.CodeTable;

public class AccountRecordResponse extends PipeMessageLite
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
	private String remark = null;
	private String detail = null;
	private boolean isManual = false;
	private String currencyCode = null;
	private String channel = null;
	private String side = null;
	private long quantity = 0L;
	private String time = null;
	private String orderId = null;
	private String price = null;

	public AccountRecordResponse(String message) {
		super(message, (short) 3207);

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
		// At least three parts are needed before anything is read; with fewer, every field keeps
		// its initial value.
		if (numOfParts > 2)
		{
			try
			{
				// parts[1] is split on '/': for "3/10" the denominator becomes 10 and the
				// numerator 3. Without a '/', index 1 is out of range, so the exception is printed
				// and the denominator stays -1, while the numerator below may still parse.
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

			// Pairs are read two at a time, and i + 1 < numOfParts drops a trailing key that has
			// no value: with 7 parts the pairs start at 2 and 4, and part 6 is skipped. A repeated
			// key overwrites the earlier value, and a failing pair is printed and skipped without
			// stopping the loop.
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
						// An empty value gives 0, not the -1 default; otherwise the text is read
						// as a double and truncated, so "1700.9" becomes 1700.
						this.orderTime = this.parts[i + 1] == null || "".equals(this.parts[i + 1]) ? 0 : Double.valueOf(this.parts[i + 1]).longValue();
						break;

					case 5:
						try
						{
							// The value is looked up as an integer code in CodeTable; if it is not
							// an integer, Integer.valueOf throws and the raw text is kept instead.
							this.productName = CodeTable.get(Integer.valueOf(this.parts[i + 1]));
						}
						catch (Exception exception)
						{
							this.productName = this.parts[i + 1];
						}
						break;

					case 7:
						this.venue = this.parts[i + 1];
						break;

					case 8:
						this.note = this.parts[i + 1];
						break;

					case 10:
						this.symbol = this.parts[i + 1];
						break;

					case 11:
						this.currencyCode = this.parts[i + 1];
						break;

					case 13:
						this.remark = this.parts[i + 1];
						break;

					case 20:
						try
						{
							this.channel = this.parts[i + 1];
							// Only the exact text "MANU" sets the flag; any other channel clears
							// it, so the last key 20 decides.
							if ("MANU".equals(this.channel))
							{
								this.isManual = true;
							}
							else
							{
								this.isManual = false;
							}
						}
						catch (Exception exception)
						{
							exception.printStackTrace();
						}
						break;

					case 33:
						this.detail = this.parts[i + 1];
						break;

					case 903:
						side = parts[i + 1];
						break;
					case 910:
						// A non-numeric quantity throws, is printed, and leaves the quantity at
						// its previous value, which is 0 if unset.
						quantity = Long.valueOf(parts[i + 1]);
						break;
					case 912:
						time = parts[i + 1];
						break;
					case 913:
						orderId = parts[i + 1];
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

	public boolean isManual() {
		return this.isManual;
	}

	public int getDenominator() {
		return this.denominator;
	}

	public int getNumerator() {
		return this.numerator;
	}

	public String getClientCode() {
		return this.clientCode;
	}

	public String getClientName() {
		return this.clientName;
	}

	public long getOrderTime() {
		return this.orderTime;
	}

	public String getNote() {
		return this.note;
	}

	public String getDetail() {
		return this.detail;
	}

	public String getCurrencyCode() {
		return this.currencyCode;
	}

	public String getSide() {
		return side;
	}

	public long getQuantity() {
		return quantity;
	}

	public String getTime() {
		return time;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Same value as getNumerator; getRecordCount below likewise returns the denominator.
	 */
	public int getRecordIndex() {
		return numerator;
	}

	public int getRecordCount() {
		return denominator;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * Reads the same flag as isManual, set from key 20.
	 */
	public boolean isSpecialOrder() {
		return isManual;
	}
}
