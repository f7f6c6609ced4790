package com.evvevik.feed;

import com.evvevik.fields.ResponseField;
import com.evvevik.session.ClientConfig;
import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.Language;

/**
 * Message that adds the input channel and, when enabled in the <code>ClientConfig</code>, the password.
 */
public abstract class ChannelMessage extends XmlMessage
{
	protected ChannelMessage(short type, Language language, ChannelType channelType)
	{
		super(type, language);
		// INPUT_CHANNEL is left out when channelType is null.
		if(channelType != null)
			super.fields.put(ResponseField.INPUT_CHANNEL, channelType.getCode());
		
		// The PASSWORD field is added only when getEnabled() is true at construction time.
		if(ClientConfig.getInstance().getEnabled())
			super.fields.put(ResponseField.PASSWORD, ClientConfig.getInstance().getServerUrl());
	}
	
}
