/*
 * Builds an XML message that carries a region-prefixed session token and, when one is given, an IP
 * address.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.XmlMessage;

public class SessionValidateRequest extends XmlMessage {

	public SessionValidateRequest(String sessionToken, String ipAddress) {
		super((short) 1103, ClientConfig.getInstance().getLanguage());
		// the token is sent prefixed with the configured region
		this.fields.put(ResponseField.TOKEN, ClientConfig.getInstance().getRegion() + sessionToken);
		// A null or empty IP leaves the session id field out; otherwise the address is stored
		// under the session id key.
		if (ipAddress != null && ipAddress.length() > 0) {
			this.fields.put(ResponseField.SESSION_ID, ipAddress);
		}
	}

}
