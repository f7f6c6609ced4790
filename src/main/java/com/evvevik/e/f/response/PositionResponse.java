/*
 * Parses one position record of type 3204. parts[1] gives the record's index and the total count,
 * and the tag/value pairs from index 2 give symbol, quantity and account ID. getRecordIndex and
 * getRecordCount return the same index and total, and toString prints index/total with symbol and
 * quantity.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class PositionResponse extends PipeMessageLite {
	private int positionIndex = -1;
	private int positionTotal = -1;
	private String symbol = null;
	private long quantity = -1;
	private String accountId;
	
	public PositionResponse(String message) {
		super(message, (short) 3204);
		parse();
	}

	@Override
	protected void parse() {
		if (parts == null)
			return;
		final int length = parts.length;
		if (length <= 2)
			return;
		// parts[1] holds "index/total"
		try {
			// For "3/10", positionIndex is 3 and positionTotal 10. A plain "3" with no '/' leaves
			// positionTotal at -1, but positionIndex still parses to 3.
			positionTotal = Integer.valueOf(parts[1].split("/")[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			positionIndex = Integer.valueOf(parts[1].split("/")[0]);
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
						symbol = parts[j];
						break;
					case 4: 
						// quantity stays -1 if tag 4 is missing or is not a valid long.
						quantity = Long.valueOf(parts[j]);
						break;
					case 10: 
						accountId = parts[j];
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			i = j + 1;
		}
	}

	public int getPositionIndex() {
		return positionIndex;
	}

	public int getPositionTotal() {
		return positionTotal;
	}

	public String getSymbol() {
		return symbol;
	}

	public long getQuantity() {
		return quantity;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("[ACCOUNT_POSITION_RESOPONSE]: ");
		s.append(positionIndex);
		s.append("/");
		s.append(positionTotal);
		s.append(" SYMBOL=" + symbol);
		s.append(" QUANTITY=" + quantity);

		return s.toString();
	}

	public int getRecordIndex() {
		return positionIndex;
	}

	public int getRecordCount() {
		return positionTotal;
	}
}
