package com.evvevik.messages;

import com.evvevik.message2.ResponseBase;

/**
 * Login reply: result ("1"/"Y" logged in, "2" second factor needed), account symbol, server (the user
 * the session names, SessionState.getUserName), theme and user id (the second factor's method). 4002
 */
public class AuthResponse extends ResponseBase {

	private final int resultSlot = 2;
	private final int symbolSlot = 3;
	private final int serverSlot = 4;
	private final int themeSlot = 5;
	private final int userIdSlot = 6;

	//Result fields
	private String result = null;
	private String symbol = null;
	private String server = null;
	private String theme = null;
	private String userId = null;

	public AuthResponse(String message) {
		super(message, (short) 4002);
		parse();
	}

	@Override
	protected void parse() {
		int fieldCount = fields.length;
		for (int i = 2; i < fieldCount; ++i) {
			switch (i) {
				case resultSlot: result = fields[i]; break;
				case symbolSlot: symbol = fields[i]; break;
				case serverSlot: server = fields[i]; break;
				case themeSlot: theme = fields[i]; break;
				case userIdSlot: userId = fields[i]; break;
			}
		}
	}

	public String getResult() {
		return result;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getServer() {
		return server;
	}

	public String getTheme() {
		return theme;
	}

	public String getUserId() {
		return userId;
	}
}
