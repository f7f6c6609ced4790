/*
 * Parses a message of type 3203 into six string fields: an account ID plus trading-limit and
 * cash-balance figures. It walks the inherited parts array as tag/value pairs from index 1 and
 * keeps each value as the raw string, unparsed. getAvailablePower, getInitialPower,
 * getUtilizedPower, getMaintainPower and getSurplusLiquidation return those same fields under
 * other names, and toString prints all six.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class AccountQueryResponse extends PipeMessageLite {

	private String accountId = null;
	private String tradingLimit = null;
	private String cashBalance = null;
	private String bodTradingLimit = null;
	private String bodCashBalance = null;
	private String brokerTradingLimit = null;

	public AccountQueryResponse(String message) {
		super(message, (short)3203);
		parse();
	}

	@Override
	protected void parse() {
		if (parts == null)
			return;
		final int length = parts.length;
		if (length <= 1)
			return;
		// With parts = [h, "10", "A1", "155", "500"], i=1 stores accountId "A1", i=3 stores
		// tradingLimit "500", and i=5 ends the loop.
		int i = 1;
		while (true) {
			int j = i + 1;
			if (j >= length)
				break;
			// The try also wraps the tag parse, so a non-numeric tag is logged and that pair
			// skipped while the loop carries on with the next pair.
			try {
				int key = Integer.valueOf(parts[i]);

				switch (key) {
				case 10: 
					accountId = parts[j];
					break;
				case 155: 
					tradingLimit = parts[j];
					break;
				case 156: 
					cashBalance = parts[j];
					break;
				case 185: 
					bodTradingLimit = parts[j];
					break;
				case 186: 
					bodCashBalance = parts[j];
					break;
				case 468: 
					brokerTradingLimit = parts[j];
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

	public String getAccountId() {
		return accountId;
	}

	public String getBrokerTradingLimit() {
		return brokerTradingLimit;
	}

	public String getTradingLimit() {
		return tradingLimit;
	}

	public String getCashBalance() {
		return cashBalance;
	}

	public String getBodTradingLimit() {
		return bodTradingLimit;
	}

	public String getBodCashBalance() {
		return bodCashBalance;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("[ACCOUNT_QUERY_RESPONSE]");
		s.append(" ACCOUNT_ID=" + accountId);
		s.append(" EXAMPLECO_TRADING_LIMIT=" + brokerTradingLimit);
		s.append(" TRADING_LIMIT=" + tradingLimit);
		s.append(" CASH_BALANCE=" + cashBalance);
		s.append(" BOD_TRADING_LIMIT=" + bodTradingLimit);
		s.append(" BOD_CASH_BALANCE=" + bodCashBalance);
		
		return s.toString();
	}

	public String getAvailablePower() {
		return tradingLimit;
	}

	public String getInitialPower() {
		return cashBalance;
	}

	public String getUtilizedPower() {
		return bodTradingLimit;
	}

	public String getMaintainPower() {
		return bodCashBalance;
	}

	public String getSurplusLiquidation() {
		return brokerTradingLimit;
	}
}
