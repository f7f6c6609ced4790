package com.evvevik.j.session;

import java.util.HashMap;

/**
 * One group of settings: its token (the group name) and the settings by key.
 */
public class SessionData {

	private String token = null;
	private HashMap<String, String> extras = new HashMap<String, String>();

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public HashMap<String, String> getExtras() {
		return extras;
	}

	public void setExtras(HashMap<String, String> extras) {
		this.extras = extras;
	}
}
