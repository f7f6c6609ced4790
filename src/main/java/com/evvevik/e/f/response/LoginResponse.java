/*
 * Parses a message of type 3010, storing tag 0 as userId and tag 13 as sessionId from tag/value
 * pairs starting at index 1; the class declares no getters.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class LoginResponse extends PipeMessageLite {
	private String userId = null;
	private String sessionId = null;
	
	public LoginResponse(String message) {
		super(message, (short) 3010);
		parse();
	}

	@Override
	protected void parse() {
		if (parts == null)
			return;
		final int length = parts.length;
		if (length <= 1)
			return;
		int i = 1;
		while (true) {
			int j = i + 1;
			if (j >= length)
				break;
			// This parse is outside any try, so a non-numeric tag throws NumberFormatException out
			// of parse and out of the constructor.
			int key = Integer.valueOf(parts[i]);

			switch (key) {
				case 0: 
					try {
						userId = parts[j];
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 13: 
					try {
						sessionId = parts[j];
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			i = j + 1;
		}
	}
}
