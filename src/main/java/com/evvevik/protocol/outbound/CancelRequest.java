/*
 * Builds a framed cancel request with code 63 whose body is the length, the code, the type byte
 * and the request id.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class CancelRequest extends OutboundMessage
{

    private int requestId = -1;
	
	
    public CancelRequest(byte type, int requestId)
		throws NumberFormatException
    {
    	super(false, (short) 63, type);
    	
    	this.requestId = Integer.valueOf(requestId);
    	
    	// bare is always false here, so length is the header plus 11 body bytes (4+2+1+4) plus the
    	// footer; build() needs it set first.
    	length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 1 + 4 + (bare == true ? 0 : FrameMarkers.footerLength);
    	
    	build();
    }
    
    
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		buffer.put(type);
		buffer.putInt(requestId);
	}
}
