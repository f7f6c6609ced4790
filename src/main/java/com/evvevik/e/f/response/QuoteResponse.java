/*
 * Parses a message of type 5001, storing tag 25 as symbol and tag 39 as price from pairs starting
 * at index 1, both as raw strings.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class QuoteResponse extends PipeMessageLite {
	private String symbol = null;
	private String price = null;
	
	public QuoteResponse(String message) {
		super(message, (short) 5001);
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
				case 25: 
					symbol = parts[j];
					break;
					case 39: 
						price = parts[j];
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			i = j + 1;
		}
	}

	public String getSymbol() {
		return symbol;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * getResultCode and getMessage return the price and symbol fields under other names.
	 */
	public String getResultCode() {
		return price;
	}

	public String getMessage() {
		return symbol;
	}
}
