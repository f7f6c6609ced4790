package com.evvevik.client.common;

import java.util.HashMap;

/**
 * Message codes of the requests that an error reply can name: by service or tag name (field 9)
 * and by custom query name (field 457). The names and codes are those the request classes send.
 */
public class ErrorCodeTable {

	public static final HashMap<String, Short> productKeyCodes = new HashMap<String, Short>();
	public static final HashMap<String, Short> stockKeyCodes = new HashMap<String, Short>();
	public static final HashMap<String, Short> codes = productKeyCodes;

	static {
		productKeyCodes.put("login", (short) 3002);
		productKeyCodes.put("logout", (short) 3003);
		productKeyCodes.put("verify", (short) 3004);
		productKeyCodes.put("password", (short) 3005);
		productKeyCodes.put("verifytoken", (short) 3009);
		productKeyCodes.put("querylogin", (short) 3011);
		productKeyCodes.put("queryaccount", (short) 3203);
		productKeyCodes.put("position", (short) 3204);
		productKeyCodes.put("history", (short) 3205);
		productKeyCodes.put("querytrade", (short) 3207);
		productKeyCodes.put("add", (short) 3402);
		productKeyCodes.put("calculate", (short) 3403);
		productKeyCodes.put("change", (short) 3404);
		productKeyCodes.put("cancel", (short) 3405);
		productKeyCodes.put("MHSession", (short) 4001);
		productKeyCodes.put("mhreconnect", (short) 4002);
		productKeyCodes.put("deviceaccount", (short) 5001);

		stockKeyCodes.put("GetAccountInfo", (short) 3211);
		stockKeyCodes.put("getmarginratio", (short) 3212);
		stockKeyCodes.put("GetExchangeRate", (short) 3214);
		stockKeyCodes.put("GetCurrencyList", (short) 3215);
		stockKeyCodes.put("LoadAccountBCAN", (short) 3218);
		stockKeyCodes.put("LoadRememberDevice", (short) 3219);
	}
}
