/*
 * Builds a code-46 frame carrying one int document id after the type byte, framed unless bare.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class OpenRequest extends OutboundMessage
{
	private final int documentId;
	
	
	public OpenRequest(boolean bare, byte type, int documentId)
	{
		super(bare, (short) 46, type);
		
		this.documentId = Integer.valueOf(documentId);		
		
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
		
		buffer.putInt(documentId);
	}
}
