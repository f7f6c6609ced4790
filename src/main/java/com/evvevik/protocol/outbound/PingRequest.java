/*
 * Builds a framed code-66 ping carrying one int token after the type byte.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class PingRequest extends OutboundMessage
{
    private int token = -1;


    public PingRequest(byte type, int pingToken)
		throws NumberFormatException
    {
    	super(false, (short) 66, type);
    	
    	this.token = Integer.valueOf(pingToken);
    	
    	// bare is always false, so length is the header plus 11 body bytes (4+2+1+4) plus the
    	// footer.
    	length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 1 + 4 + (bare == true ? 0 : FrameMarkers.footerLength);

    	build();
    }
    
    
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		buffer.put(type);

		buffer.putInt(token);
	}
}
