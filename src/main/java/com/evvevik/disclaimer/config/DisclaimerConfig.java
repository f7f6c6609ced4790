/*
 * Holds the fixed endpoints and timeouts that disclaimer requests read through
 * DisclaimerConfigHolder; RequestTask applies both 60,000 ms timeouts to each connection.
 */
package com.evvevik.disclaimer.config;

import com.evvevik.access.AccessRule;

public class DisclaimerConfig extends AccessRule {
	
	public final String isSeenUrl = "http://127.0.0.1:18105/xmlservices/user/isseendisclaimer".intern();
	public final String setSeenUrl = "http://127.0.0.1:18105/xmlservices/user/setseendisclaimer".intern();
	public final int connectTimeout = 60*1000;
	public final int readTimeout = 60*1000;

	public DisclaimerConfig() {
		super((byte) 3, (byte) 2, null);
	}

}
