/*
 * Builds an account information request, a channel message with no fields beyond those the parent
 * constructor sets.
 */
package com.evvevik.trade.request;

import com.evvevik.session.ClientConfig;
import com.evvevik.feed.ChannelMessage;
import com.evvevik.trading.codes.ChannelType;

public class AccountInfoRequest extends ChannelMessage {
	
	public AccountInfoRequest(
			ChannelType channelType
	) {
		super((short) 1402, ClientConfig.getInstance().getLanguage(), channelType);
	}

}
