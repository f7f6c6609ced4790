/*
 * Parses a message of type 3007 into account fields. The constructor hands the raw text to
 * PipeMessageLite, then parse() walks the inherited parts array as tag/value pairs, skipping
 * parts[0]. parse runs after the field initializers, so the values it stores are kept. Each getter
 * returns what parse stored, or null when its tag was absent; getExtraInfo returns the same name
 * value as getName.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class AccountDetailsResponse extends PipeMessageLite  {
	
	private String accountId = null;
	private String accountNo = null;
	private String accountSuffix = null;
	private String name = null;
	private String currency = null;
	private String balance = null;
	private String status = null;
	
	public AccountDetailsResponse(String message) {
		super(message, (short) 3007);
		parse();
	}

	@Override
	protected void parse() {
		if (parts == null)
			return;
		final int length = parts.length;
		if (length <= 1)
			return;
		// Pairs start at index 1 and advance by two. When the array length is even, the last part
		// has no value and is ignored, and a repeated tag keeps its last value.
		int i = 1;
		while (true) {
			int j = i + 1;
			if (j >= length)
				break;
			// This parse sits outside any try, so a non-numeric tag throws NumberFormatException
			// out of parse and out of the constructor.
			int key = Integer.valueOf(parts[i]);

			switch (key) {
				case 0: 
					try {
						accountId = parts[j];
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 13: 
					try {
						// For "12345@01", accountNo becomes "12345" and accountSuffix "01".
						// Without an '@' the index-1 access throws after accountNo is set, so
						// accountSuffix stays null.
						accountNo = parts[j].split("@")[0];
						accountSuffix = parts[j].split("@")[1];
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 22: 
					try {
						name = parts[j];
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 29: 
					try {
						currency = parts[j];
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 118: 
					try {
						balance = parts[j];
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1115: 
					try {
						status = parts[j];
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			i = j + 1;
		}
	}
	
	public String getAccountId() {
		return accountId;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getAccountSuffix() {
		return accountSuffix;
	}

	public String getName() {
		return name;
	}

	public String getCurrency() {
		return currency;
	}

	public String getBalance() {
		return balance;
	}

	public String getStatus() {
		return status;
	}

	public String getExtraInfo() {
		return name;
	}
}
