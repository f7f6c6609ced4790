/*
 * Parses an error message of type 3506 into a source, a text and a numeric code from tag/value
 * pairs starting at index 1. getErrorMessage repeats getErrorMsg, and toString prints the code and
 * the text.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class ErrorResponse extends PipeMessageLite {
	private String errorMsg = null;
	/**
	 * Stays 0 when tag 39 is missing or not a valid int, so a code of 0 reads the same as no code
	 * at all.
	 */
	private int errorCode = 0;
	private String errorSource = null;
	
	public ErrorResponse(String message) {
		super(message, (short) 3506);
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
			try {
				int key = Integer.valueOf(parts[i]);
	
				switch (key) {
					case 9: 
						errorSource = parts[j];
						break;
					case 25: 
						errorMsg = parts[j];
						break;
					case 39: 
						errorCode = Integer.valueOf(parts[j]);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			i = j + 1;
		}
	}
	

	public String getErrorMsg() {
		return errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("[ERROR_RESPONSE]: ");
		s.append("ERROR_CODE=" + errorCode);
		s.append(" ERROR_MSG=" + errorMsg);

		return s.toString();
	}

	public String getErrorMessage() {
		return errorMsg;
	}
}
