/*
 * Builds a code-44 frame carrying one int item id after the type byte, with header and footer
 * unless bare.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class RemoveRequest extends OutboundMessage
{
    private final int itemId;


    public RemoveRequest(boolean bare, byte type, int itemId)
    	throws NumberFormatException
    {
    	super(bare, (short) 44, type);

    	this.itemId = Integer.valueOf(itemId);
    	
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
		
		buffer.putInt(itemId);
	}
}
