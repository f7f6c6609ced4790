/*
 * Builds a code-997 frame carrying a short mode and an int channel, with header and footer unless
 * bare.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class ChannelModeRequest extends OutboundMessage
{
	private int channel = -1;
	private short mode = -1; 
	
	
	public ChannelModeRequest(boolean bare, byte type, short mode, int channel)
	{
		super(bare, (short) 997, type);
		
		this.channel = Integer.valueOf(channel);
		this.mode = mode;
		
		// Body is 12 bytes: int length, short code, short mode, int channel; a bare frame's length
		// field holds only these 12.
		length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 2 + 4 + (bare == true ? 0 : FrameMarkers.footerLength);
		
		build();
	}
	
	
	@Override
	protected void writeBody()
	{

		buffer.putInt(length);
		buffer.putShort(code);
		buffer.putShort(mode);
		buffer.putInt(channel);
	}
}
