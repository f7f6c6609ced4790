/*
 * Builds a frame carrying a level byte and an int key, with code 34 when unlock is true and 37
 * otherwise.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class KeyedRequest extends OutboundMessage
{
	private final int key;
	private final byte level;
	
	
	public KeyedRequest(boolean bare, byte type, boolean unlock, byte level, int key)
	{
		super(bare, (unlock == true ? (short) 34 : (short) 37), type);

		this.key = key;
		this.level = level; 			
		
		// 12 body bytes: int length, short code, type, level and int key, plus header and footer
		// unless bare.
		length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 1 + 1 + 4 + (bare == true ? 0 : FrameMarkers.footerLength);
		
		build();
	}
	
	
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		buffer.put(type);
		buffer.put(level);
		buffer.putInt(key);
	}
}
