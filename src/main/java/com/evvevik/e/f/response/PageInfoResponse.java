/*
 * Parses a paged message of type 3215. It reads "page/size" from parts[1] and a continuation key
 * from tag 0 among the pairs starting at index 2, and getCurrencyCode returns that same key.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class PageInfoResponse extends PipeMessageLite {
	private int pageNo = -1;
	private int pageSize = -1;
	private String continuationKey = null;
	
	public PageInfoResponse(String message) {
		super(message, (short) 3215);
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
			// For parts[1] = "1/3", pageNo is 1 and pageSize 3; neither field has a getter in this
			// class.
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
				case 0: 
					continuationKey = parts[j];
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			i = j + 1;
		}
	}

	public String getContinuationKey() {
		return continuationKey;
	}

	public String getCurrencyCode() {
		return continuationKey;
	}
}
