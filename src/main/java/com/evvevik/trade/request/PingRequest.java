/*
 * Builds a ping request, an XML message with no fields beyond those the parent constructor sets.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.feed.XmlMessage;

public class PingRequest extends XmlMessage {

	public PingRequest() {
		super((short) 1405, ClientConfig.getInstance().getLanguage());
	}

}
