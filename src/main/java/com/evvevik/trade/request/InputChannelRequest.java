/*
 * Builds an XML message that sends an exchange code together with the code of the given input
 * channel.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.fields.ResponseField;
import com.evvevik.feed.XmlMessage;
import com.evvevik.trading.codes.ChannelType;

public class InputChannelRequest extends XmlMessage {
	
	public InputChannelRequest(
			ChannelType channelType,
			String exchangeCode
	) {
		super((short) 1404, ClientConfig.getInstance().getLanguage());
		this.fields.put(ResponseField.EXCHANGE_CODE, exchangeCode);
		// channelType has no default here, so passing null throws.
		this.fields.put(ResponseField.INPUT_CHANNEL, channelType.getCode());
	}

}
