/*
 * Parses a message of type 3403 describing an order and its fees, reading tag/value pairs from
 * index 2 of the inherited parts array. Order fields stay strings except quantity (long) and buy
 * (boolean). The fee fields are parsed as float and stay 0 when absent. getSymbol, getTradingFee,
 * getTransactionLevy and getTotalAmount return stockSymbol, commission, levy and grossAmount, and
 * toString prints every field.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class CalculateFeeResponse extends PipeMessageLite {
	private String stockSymbol = null;
	private String price = null;
	private long quantity = -1;
	private String accountId = null;
	private boolean buy = false;
	private String market = null;
	
	private float ccass = 0;
	private float commission = 0;
	private float stampDuty = 0;
	private float levy = 0;
	private float totalFee = 0;
	private float grossAmount = 0;

	public CalculateFeeResponse(String message) {
		super(message, (short) 3403);
		parse();
	}

	@Override
	protected void parse() {
		if (parts == null)
			return;
		final int length = parts.length;
		// parts[1] is not read here; at least three parts are needed before the first pair at
		// index 2 exists.
		if (length <= 2)
			return;

		int i = 2;
		while (true) {
			int j = i + 1;
			if (j >= length)
				break;
			try {
				int key = Integer.valueOf(parts[i]);

				switch (key) {
				case 0: 
					stockSymbol = parts[j];
					break;
				case 3: 
					price = parts[j];
					break;
				case 4: 
					// quantity stays -1 when tag 4 is absent or its value is not a whole number.
					quantity = Long.valueOf(parts[j]);
					break;
				case 10: 
					accountId = parts[j];
					break;
				case 11: 
					// Only the exact value "0" marks a buy; any other value, such as "1", leaves
					// buy false, and toString then prints SELL.
					buy = "0".equals(parts[j]);
					break;
				case 400: 
					market = parts[j];
					break;
				case 100: 
					// A value that Float.valueOf rejects throws inside the try, so the field keeps
					// its earlier value (0 if unset) and the loop moves on to the next pair.
					ccass = Float.valueOf(parts[j]);
					break;
				case 402: 
					commission = Float.valueOf(parts[j]);
					break;
				case 403: 
					stampDuty = Float.valueOf(parts[j]);
					break;
				case 404: 
					levy = Float.valueOf(parts[j]);
					break;
				case 405: 
					totalFee = Float.valueOf(parts[j]);
					break;
				case 406: 
					grossAmount = Float.valueOf(parts[j]);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			i = j + 1;
		}
	}

	public String getStockSymbol() {
		return stockSymbol;
	}

	public float getCcass() {
		return ccass;
	}

	public float getCommission() {
		return commission;
	}

	public float getStampDuty() {
		return stampDuty;
	}

	public float getLevy() {
		return levy;
	}

	public float getGrossAmount() {
		return grossAmount;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("[CALCULATE_FEE_RESPONSE]");
		s.append(" ACCOUNT_ID=" + accountId);
		s.append(" BUY/SELL=" + (buy?"BUY":"SELL"));
		s.append(" STOCK_SYMBOL=" + stockSymbol);
		s.append(" PRICE=" + price);
		s.append(" QUANTITY=" + quantity);
		s.append(" CCASS=" + ccass);
		s.append(" COMMISSION=" + commission);
		s.append(" STAMP_DUTY=" + stampDuty);
		s.append(" LEVY=" + levy);
		s.append(" TOTAL_FEE=" + totalFee);
		s.append(" GROSS_AMOUNT=" + grossAmount);

		return s.toString();
	}

	public String getSymbol() {
		return stockSymbol;
	}

	public float getTradingFee() {
		return commission;
	}

	public float getTransactionLevy() {
		return levy;
	}

	public float getTotalAmount() {
		return grossAmount;
	}
}
