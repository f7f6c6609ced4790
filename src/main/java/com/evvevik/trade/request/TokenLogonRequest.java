/*
 * Builds a token logon as an XML message with the region-prefixed token and the configured host as
 * the session id.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.XmlMessage;

public class TokenLogonRequest extends XmlMessage {

	public TokenLogonRequest(String token) {
		super((short) 1105, ClientConfig.getInstance().getLanguage());
		// the token is sent prefixed with the configured region
		this.fields.put(ResponseField.TOKEN, ClientConfig.getInstance().getRegion() + token);
		// Unlike session validation, the session id here always comes from the configuration, not
		// from the caller.
		this.fields.put(ResponseField.SESSION_ID, ClientConfig.getInstance().getHost());
	}

}
