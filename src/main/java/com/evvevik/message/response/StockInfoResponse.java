/*
 * Parses a 4004 response. ResponseBase splits the text into fields, then parse reads the count
 * from field 0 and the symbol and name from fields 3 and 4.
 */
package com.evvevik.message.response;

import com.evvevik.message2.ResponseBase;

public class StockInfoResponse extends ResponseBase {
	
	private int    count = -1;
	private String symbol = null;
	private String name = null;
	
	private final int symbolIndex = 3;
	private final int nameIndex = 4;

	// -------------------
	// C`Tor
	// -------------------

	public StockInfoResponse(String fields) {
		super(fields, (short) 4004);
		this.parse();
	}

	// -------------------
	// Accessors
	// -------------------
	
	@Override
	protected void parse() { 
		int size = this.fields.length; 

		for (int i = 0; i < size; i++) {		
			
			if (i == 0) {
				// A non-numeric first field makes Integer.valueOf throw, so construction fails.
				// Missing fields leave symbol and name null.
				count = Integer.valueOf(this.fields[i]);
				continue;
			}
			
			switch (i) {
			case symbolIndex:
				this.symbol = this.fields[i]; 
				break;
			case nameIndex:
				this.name = this.fields[i];
				break;
			}
		}
	}

	public int getCount() {
		return count;
	}
}
