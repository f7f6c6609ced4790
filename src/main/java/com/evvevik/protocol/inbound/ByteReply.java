/*
 * Parses a one-byte reply when constructed and passes itself to the ListenerHub on dispatch.
 */
package com.evvevik.protocol.inbound;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;

public class ByteReply extends InboundMessage
{
	private byte value = -1;


	public ByteReply(byte kind, ByteBuffer buffer)
	{
		super((short) 1000, kind, buffer);
		
		// Runs after super returns, so the field initializer has already run and cannot overwrite
		// the parsed byte.
		parse();
	}
	
	
	/**
	 * To be called internally only.
	 */
	@Override
	protected void readBody()
	{
		value = buffer.get();
	}

	
	@Override
	public void dispatch()
	{
		ListenerHub.getInstance().onByteReply(this);
	}
	
	
	public byte getValue()
	{
		return value;
	}
}
