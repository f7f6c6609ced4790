/*
 * Builds a logout request, an XML message with no fields beyond those the parent constructor sets.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.feed.XmlMessage;

public class LogoutRequest extends XmlMessage {
	
	public LogoutRequest() {
		super((short) 1102, ClientConfig.getInstance().getLanguage());
	}

}
