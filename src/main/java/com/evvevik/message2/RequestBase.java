/*
 * Defines the shared request wire format. The constructor fixes the code, a fresh id from
 * RequestIds and the command name; subclasses fill params, then buildMessage appends header,
 * parameters and CRLF to content, which toString and toBytes return. buildMessage appends rather
 * than resets, so it must run once, after every parameter is added.
 */
package com.evvevik.message2;

import com.evvevik.connection2.RequestIds;
import com.evvevik.format.RequestNames;
import com.evvevik.session4.SessionState;

import java.util.ArrayList;

public abstract class RequestBase {

	protected short code = -1;
	protected String sessionKey = "";
	protected String commandName = "";
	protected ArrayList<String> params = new ArrayList<String>();
	protected boolean appendSessionFlag = false;
	protected String content = "";

	// -------------------
	// C`Tor
	// -------------------

	public RequestBase(short code, boolean appendSessionFlag) {
		this.code              = code;
		this.sessionKey        = RequestIds.getInstance().nextId();
		this.appendSessionFlag = appendSessionFlag;
		this.commandName       = RequestNames.requestName(code);
	}

	public short getCode() {
		return code;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	/**
	 * getBytes uses the platform's default charset, so non-ASCII parameters depend on it.
	 */
	public byte[] toBytes() {
		return this.content.getBytes();
	}
	
	/**
	 * Append header, into memory
	 */
	private void appendHeader() {
		// Example: a period of 7 with the flag set gives "7A\t", then the id and the name, each
		// followed by a tab.
		if (appendSessionFlag)
			this.content += SessionState.getInstance().getPeriod() + "A" + "\t";
		else
			this.content += SessionState.getInstance().getPeriod() + "\t";
		this.content += sessionKey + "\t" + commandName + "\t";
	}

	/**
	 * Append params, into memory
	 */
	private void appendParams() {
		synchronized (this) {
			// Parameters are joined by tabs with none after the last, e.g. ["a","b"] gives "a\tb";
			// an empty list adds nothing.
			int size = params.size();
			if (size > 0)
				for (int i = 0; i < size; i++) {
					this.content += params.get(i);
					if (i != size - 1)
						this.content += "\t";
				}
		}		
	}
	
	/**
	 * Append command delimiter, into memory
	 */
	private void appendTerminator() {
		this.content += "\r\n";
	}

	/**
	 * Build message, compose of serial of various fields used to create "content"
	 */
	protected void buildMessage() {
		this.appendHeader();
		this.appendParams();
		this.appendTerminator();
	}
	
	// -----------------
	// Common methods
	// -----------------
	
	/**
	 *  Dump request content
	 */
	@Override
	public String toString() {
		return this.content;
	}

	/**
	 * Markets 2 to 4 parse the code as an integer, dropping leading zeros: market 2 with "00005"
	 * gives "HK;H;5", and a non-numeric code throws NumberFormatException. Markets 5 and 6 pass
	 * the code unchanged; any other byte throws.
	 */
	protected String toMarketSymbol(String stockCode, byte market) throws Exception {
		String symbol = "";		
		switch (market) {
		case 2:
			symbol += "HK" + ";" + "H" + ";" + String.valueOf(Integer.valueOf(stockCode));
			break;
		case 3:
			symbol += "CN" + ";" + "SHAN" + ";" + String.valueOf(Integer.valueOf(stockCode));
			break;
		case 4:
			symbol += "CN" + ";" + "SHEN" + ";" + String.valueOf(Integer.valueOf(stockCode));
			break;
		case 5:
			symbol += "US" + ";" + "NYSE" + ";" + stockCode;
			break;
		case 6:
			symbol += "SG" + ";" + "SGX" + ";" + stockCode;
			break;
		default:
			throw new Exception("Invalid market");			
		}
		return symbol;
	}

}
