/*
 * Base for parsed responses. The constructor splits the content on tabs and stores the code;
 * subclasses must call their own parse, since this constructor does not.
 */
package com.evvevik.message2;

import com.evvevik.model.Credentials;

public abstract class ResponseBase {

	protected String[] fields = null;
	protected short    code   = -1;
	protected final String fieldDelimiter = "\t";
	protected final String itemDelimiter = "~";

	public ResponseBase(String content, short code) {
		// split takes a regex and drops trailing empty strings, so content ending in tabs yields
		// fewer fields.
		this.fields = content.split(fieldDelimiter);                        
		this.code   = code;
	}

	// -------------------
	// Common methods
	// -------------------

	@Override
	public String toString() {
		return java.util.Arrays.toString(fields);
	}

	/**
	 * Returns the third ';' part, e.g. "HK;H;5" gives "5". Short or null input is rethrown as a
	 * generic Exception.
	 */
	protected String extractStockCode(String marketSymbol) throws Exception {
		try {
			return marketSymbol.split(";")[2];
		} catch (Exception e) {
			throw new Exception("Invalid response stock code format");
		}
	}

	/**
	 * Maps the first three ';' parts to token, secret and alias, in that order.
	 */
	protected Credentials parseStockInfo(String marketSymbol) throws Exception {
		try {
			Credentials cred = new Credentials();			
			String[] symbols = marketSymbol.split(";");
			cred.setToken(symbols[0]);
			cred.setSecret(symbols[1]);
			cred.setAlias(symbols[2]);
			return cred;
		} catch (Exception e) {
			throw new Exception("Invalid response stock code format");
		}
	}

	protected abstract void parse();
}
