/*
 * Parses a four-byte int reply when constructed, keeps it as decimal text, and passes itself to
 * the ListenerHub on dispatch.
 */
package com.evvevik.protocol.inbound;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;

public class StringReply extends InboundMessage
{
	private String text = null;
	
	
	public StringReply(byte kind, ByteBuffer buffer)
	{
		super((short) 999, kind, buffer);
		parse();
	}
	

	/**
	 * To be called internally only.
	 */
	@Override
	protected void readBody()
	{
		// Consumes four bytes; an int of -5 becomes the text "-5".
		text = String.valueOf(buffer.getInt());
	}

	
	@Override
	public void dispatch()
	{
		ListenerHub.getInstance().onStringReply(this);
	}
}
