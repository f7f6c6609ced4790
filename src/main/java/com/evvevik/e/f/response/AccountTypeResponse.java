/*
 * Parses a paged message of type 3211 holding an account ID, account type code, customer name and
 * alias. It reads "page/size" from parts[1] and tag/value pairs from index 2. getCount,
 * getTradeFlag, getTimezone and getLocale return pageSize, accountTypeCode, customerName and alias
 * under other names.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class AccountTypeResponse extends PipeMessageLite {

	private int pageNo = -1;
	private int pageSize = -1;
	private String customerName = null;
	private String alias = null;
	private String accountId = null;
	private String accountTypeCode = null;

	public AccountTypeResponse(String message) {
		super(message, (short)3211);
		parse();
	}

	@Override
	protected void parse() {
		if (parts == null)
			return;
		final int length = parts.length;
		if (length <= 2)
			return;
		try {
			pageSize = Integer.valueOf(parts[1].split("/")[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			pageNo = Integer.valueOf(parts[1].split("/")[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int i = 2;
		while (true) {
			int j = i + 1;
			if (j >= length)
				break;
			try {
				int key = Integer.valueOf(parts[i]);

				switch (key) {
				case 10: 
					accountId = parts[j];
					break;
				case 11: 
					accountTypeCode = parts[j];
					break;
				case 21: 
					// Encoding to Big5 and decoding back returns the same text for characters Big5
					// can encode, while any other character comes back replaced. The
					// UnsupportedEncodingException this declares is caught by the loop's try.
					customerName = new String(parts[j].getBytes("BIG5"), "BIG5");
					break;
				case 36: 
					alias = new String(parts[j].getBytes("BIG5"), "BIG5");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			i = j + 1;
		}
	}

	public int getPageSize() {
		return pageSize;
	}
	public String getAccountId() {
		return accountId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getAlias() {
		return alias;
	}

	public String getAccountTypeCode() {
		return accountTypeCode;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("[ACCOUNT_TYPE_RESOPONSE]: ");
		s.append(pageNo);
		s.append("/");
		s.append(pageSize);
		// Any type code other than "0", including null, prints as MARGIN.
		s.append(" ACCOUNT ID: ").append(accountId).append(" CUSTOMER NAME: ").append(customerName).append(" ACCOUNT TYPE: ").append("0".equals(accountTypeCode)?"CASH":"MARGIN");
		return s.toString();
	}

	public int getCount() {
		return pageSize;
	}

	public String getTradeFlag() {
		return accountTypeCode;
	}

	public String getTimezone() {
		return customerName;
	}

	public String getLocale() {
		return alias;
	}
}
