/*
 * Builds a frame carrying one int value, with code 25 when controlAdd is true and 28 otherwise;
 * framed unless bare.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class ValueRequest extends OutboundMessage
{
	private int value = -1;
	
	
	public ValueRequest(boolean bare, byte type, boolean controlAdd, int value)
	{
		super(bare, (controlAdd == true ? (short) 25 : (short) 28), type);
		
		this.value = Integer.valueOf(value);

		// 11 body bytes (4+2+1+4), the same size for either code.
		length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 1 + 4 + (bare == true ? 0 : FrameMarkers.footerLength);
		
		build();
	}
	
	
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		buffer.put(type);
		buffer.putInt(value);
	}
}
