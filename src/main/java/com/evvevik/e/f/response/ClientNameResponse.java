/*
 * Parses a message of type 3214 into account ID, name, bind time, device info and a record index
 * and count, reading tag/value pairs from index 2. getDeviceId and getDeviceName return the same
 * values as getAccountId and getAccountName.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class ClientNameResponse extends PipeMessageLite {
	private String accountId = null;
	private String accountName = null;
	private String bindTime = null;
	private String deviceInfo = null;
	/**
	 * These default to 0, not -1. They come from tags 104 and 105 among the pairs, not from
	 * parts[1].
	 */
	private int recordIndex = 0;
	private int recordCount = 0;
	
	public ClientNameResponse(String message) {
		super(message, (short)3214);
		parse();
	}

	@Override
	protected void parse() {
		if (parts == null)
			return;
		final int length = parts.length;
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
					accountId = parts[j];
					break;
				case 3: 
					accountName = parts[j];
					break;
				case 102:
					bindTime = parts[j];
					break;
				case 103:
					deviceInfo = parts[j];
					break;
				case 104:
					// A non-numeric value throws inside the try, so recordIndex keeps its earlier
					// value.
					recordIndex = Integer.valueOf(parts[j]);
					break;
				case 105:
					recordCount = Integer.valueOf(parts[j]);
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

	public String getAccountName() {
		return accountName;
	}

	public String getBindTime() {
		return bindTime;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public String getDeviceId() {
		return accountId;
	}

	public String getDeviceName() {
		return accountName;
	}
}
