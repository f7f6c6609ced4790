/*
 * Builds a code-40 frame carrying an int seconds value after the type byte, with header and footer
 * unless bare.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class TimeoutRequest extends OutboundMessage
{
	private int seconds = -1;
	
	
	public TimeoutRequest(boolean bare, byte type, int seconds)
		throws NumberFormatException
	{
		super(bare, (short) 40, type);
		
		this.seconds = Integer.valueOf(seconds);
		
		// 11 body bytes (4+2+1+4); in a bare frame the length field reads 11.
		length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 1 + 4 + (bare == true ? 0 : FrameMarkers.footerLength);

		build();
	}
	
	
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		buffer.put(type);
		
		buffer.putInt(seconds);
	}
}
