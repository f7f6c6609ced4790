/*
 * Builds a framed close request with code 60 whose body is the length, the code, the type byte and
 * the session id.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class CloseRequest extends OutboundMessage
{
    private int sessionId = -1;


    public CloseRequest(byte type, int sessionId)
		throws NumberFormatException
    {
    	super(false, (short) 60, type);
    	
    	this.sessionId = Integer.valueOf(sessionId);
    	
    	// bare is always false here, so length is the header plus 11 body bytes (4+2+1+4) plus the
    	// footer, set before build().
    	length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 1 + 4 + (bare == true ? 0 : FrameMarkers.footerLength);
    	
    	build();
    }
    
    
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		buffer.put(type);
		buffer.putInt(sessionId);
	}
}
