/*
 * Parses a paged message of type 3219: parts[1] carries a "page/size" pair and the tag/value pairs
 * start at index 2. Fields keep the raw strings, and getCurrencyCode and getRate return the same
 * values as getCurrency and getRemark.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class AccountSummaryResponse extends PipeMessageLite {
	
	private int pageNo = -1;
	private int pageSize = -1;
	private String accountId = null;
	private String currency = null;
	private String remark = null;
	private String lastUpdate = null;
	private String name = null;

	public AccountSummaryResponse(String message) {
		super(message, (short)3219);
		parse();
	}
	
	@Override
	protected void parse() {
		if (parts == null)
			return;
		final int length = parts.length;
		// Three parts are needed before any pair can exist; with two or fewer, pageNo and pageSize
		// stay -1 even when parts[1] is present.
		if (length <= 2)
			return;
		try {
			// For parts[1] = "2/5", pageNo is 2 and pageSize 5. Each half is parsed in its own
			// try, so a bad size still lets pageNo be read.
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
					case 126: 
						currency = parts[j];
						break;
					case 137: 
						remark = parts[j];
						break;
					case 501: 
						lastUpdate = parts[j];
						break;
					case 25: 
						name = parts[j];
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			i = j + 1;
		}
	}

	public String getCurrency() {
		return currency;
	}

	public String getRemark() {
		return remark;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public String getName() {
		return name;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getCurrencyCode() {
		return currency;
	}

	public String getRate() {
		return remark;
	}
}
