/*
 * Holds one quote's numbers, each -1 until set, and derives the market from the code: AccountCodes
 * checks choose SH or SZ, and any code matching neither is stored unchanged as HK.
 */
package com.evvevik.model.quote;

import com.evvevik.validation2.AccountCodes;

public class StockQuote {

	private int code = -1;
	private double price = -1.0;
	private long volume = -1L;
	private int tradeCount = -1;
	
	private String market = null;
	
	public void setPrice(double price) {
		this.price = price;
	}
	
	public void setVolume(long volume) {
		this.volume = volume;
	}
	
	public void setTradeCount(int tradeCount) {
		this.tradeCount = tradeCount;
	}
	
	public void setCode(int code) {
		String strCode = String.valueOf(code);
		
		// SH and SZ codes keep only their last six digits
		if (AccountCodes.isSeries200(strCode) || AccountCodes.isSixHundredRange(code)) {
			this.market = "SH";
			// Example: a code of 1600519 that passes the SH checks is stored as 1600519 % 1000000
			// = 600519.
			this.code = code % 1000000;
		} else if (AccountCodes.isSeries100(strCode)) {
			this.market = "SZ";
			this.code = code % 1000000;
		} else {
			this.market = "HK";
			this.code = code;
		}
	}
	
}
