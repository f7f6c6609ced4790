/*
 * Parses a message of type 3011 into account number, account type, email and mobile by walking
 * tag/value pairs from index 1. The fields are private and have no getters, so only this class
 * reads them.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class ClientInfoResponse extends PipeMessageLite {

	private String accountNo = null;
	private String accountType = null;

	private String email = null;
	private String mobile = null;
	
	public ClientInfoResponse(String message) {
		super(message, (short) 3011);
		parse();
	}

	@Override
	protected void parse() {
		if (parts == null)
			return;
		final int length = parts.length;
		if (length <= 1)
			return;
		// tag/value pairs follow the header field
		int i = 1;
		while (true) {
			int j = i + 1;
			if (j >= length)
				break;
			try {
				int key = Integer.valueOf(parts[i]);

				switch (key) {
				case 13: 
					try {
						// Tag 13 is split at '@': for "12345@M", accountNo is "12345" and
						// accountType "M". With no '@', the inner catch logs the error and
						// accountType stays null.
						accountNo = parts[j].split("@")[0];
						accountType = parts[j].split("@")[1];
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 138: 
					try {
						email = parts[j];
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 126: 
					try {
						mobile = parts[j];
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			i = j + 1;
		}
	}

}
