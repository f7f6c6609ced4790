/*
 * Parses a message of type 3218 into a key from tag 10 and a list of items from tag 200, reading
 * pairs from index 2.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

import java.util.ArrayList;

public class StringListResponse extends PipeMessageLite {
	private String separator = ",";
	private String key = null;
	
	private ArrayList<String> items = new ArrayList<String>();
	
	public StringListResponse(String message) {
		super(message, (short)3218);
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
				int keyTag = Integer.valueOf(parts[i]);
	
				switch (keyTag) {
				case 10: 
					key = parts[j];
					break;
				case 200:
					// Values are split on commas and appended, so repeated tag 200 pairs add up:
					// "a,b" then "c" give [a, b, c]. split drops trailing empty strings, so "a,b,"
					// adds only two items.
					String[] values = parts[j].split(separator);
					
					for (String value : values) {
						items.add(value);
					}
					
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			i = j + 1;
		}
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes show up in this response.
	 */
	public ArrayList<String> getItems() {
		return items;
	}
}
