/*
 * Parses a paged margin-ratio record sent with code 3212. parts[1] gives the
 * "numerator/denominator" pair, and later key/value pairs fill the stock code (key 0) and the
 * ratio (key 609). toString formats all of these for logging.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class MarginRatioResponse extends PipeMessageLite
{

	private int numerator = -1;
	private int denominator = -1;

	private String stockCode = null;

	private float marginRatio = -1;

	public MarginRatioResponse(String message) {
		super(message, (short) 3212);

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

			for (int i=2; i + 1<numOfParts; i+=2)
			{
				try
				{
					// Fetch the key
					int key = Integer.valueOf(this.parts[i]);

					switch (key)
					{
					case 0:
						// Stock code
						this.stockCode = this.parts[i + 1];
						break;
					case 609:
						// Margin ratio
						this.marginRatio = Float.valueOf(this.parts[i + 1]);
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

	public String getStockCode() {
		return stockCode;
	}

	public float getMarginRatio() {
		return marginRatio;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[MARGIN_RATIO_RESOPONSE]: ");
		// Prints the pair as parsed, -1/-1 when parts[1] was missing or malformed.
		sb.append(this.numerator).append("/").append(this.denominator).append(" ");
		// The code is parsed as an integer and zero-padded to five digits, so "5" prints as 00005;
		// a non-numeric code throws out of toString.
		sb.append("STOCK CODE: ").append(String.format("%05d", this.stockCode == null ? null : Integer.valueOf(this.stockCode))).append(" ");
		sb.append("MARGIN RATIO: ").append(this.marginRatio);
		return sb.toString();
	}

	/**
	 * Returns the same stockCode as getStockCode.
	 */
	public String getSymbol() {
		return stockCode;
	}
}
