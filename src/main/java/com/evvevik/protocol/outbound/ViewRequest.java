/*
 * Builds a code-22 frame carrying one int view id after the type byte, with header and footer
 * unless bare.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class ViewRequest extends OutboundMessage
{
	private final int viewId;
	
	public ViewRequest(boolean bare, byte type, int viewId)
	{
		super(bare, (short) 22, type);
		
		this.viewId = Integer.valueOf(viewId);		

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
		buffer.putInt(viewId);
	}
}
