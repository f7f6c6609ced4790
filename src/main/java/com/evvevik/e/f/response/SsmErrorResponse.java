/*
 * Parses an error message of type 3302 into a product key, stock key, message text and numeric
 * code. getStatusCode then maps the keys to a short code through the static maps in
 * ErrorCodeTable. getRequestId returns that same mapped code, and getErrorMessage repeats
 * getErrorMsg.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.common.ErrorCodeTable;
import com.evvevik.client.protocol.PipeMessageLite;

public class SsmErrorResponse extends PipeMessageLite {
	private String errorMsg = null;
	private int errorCode = 0;
	private String stockKey = null;
	private String productKey = null;
	
	public SsmErrorResponse(String message) {
		super(message, (short) 3302);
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
						productKey = parts[j];
						break;
					case 25: 
						errorMsg = parts[j];
						break;
					case 39: 
						errorCode = Integer.valueOf(parts[j]);
						break;
					case 457: 
						stockKey = parts[j];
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
		s.append("[SSM_ERROR_RESPONSE]: ");
		s.append("ERROR_CODE=" + errorCode);
		s.append(" ERROR_MSG=" + errorMsg);

		return s.toString();
	}

	// -1 when no code is mapped for the keys
	public short getStatusCode() {
		try {
			// When a stock key is present, a product-key mapping still wins and the stock-key map
			// is used only as a fallback. When there is no stock key, only the product-key map is
			// used.
			if (stockKey != null) {
				if (ErrorCodeTable.productKeyCodes.containsKey(productKey)) {
					return ErrorCodeTable.productKeyCodes.get(productKey).shortValue();
				} else {
					// A key missing from the map makes get return null, so shortValue throws and
					// the catch returns -1.
					return ErrorCodeTable.stockKeyCodes.get(stockKey).shortValue();
				}
			} else {
				return ErrorCodeTable.productKeyCodes.get(productKey).shortValue();
			}
		} catch (Exception e) {
			return -1;
		}
	}

	public short getRequestId() {
		return getStatusCode();
	}

	public String getErrorMessage() {
		return errorMsg;
	}
}
