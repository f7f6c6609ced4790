/*
 * Builds a framed code-69 request carrying one int position after the type byte.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class ResumeRequest extends OutboundMessage
{
	private int position = -1;
	
	
    public ResumeRequest(byte type, int position)
		throws NumberFormatException
    {
    	super(false, (short) 69, type);
    	
    	this.position = Integer.valueOf(position);
    	
    	// bare is always false here, so length is the header plus 11 body bytes (4+2+1+4) plus the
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
		buffer.putInt(position);
	}
}
