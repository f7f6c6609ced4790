/*
 * Builds a framed code-250 handshake whose 47-byte body mixes the given mode, type and version
 * with fixed bytes, shorts and ints.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class HandshakeRequest extends OutboundMessage
{
	private final byte mode;
	private final int version;
	
	
    public HandshakeRequest(byte type, int version, byte mode)
    	throws NumberFormatException
    {
    	super(false, (short) 250, type);
    	
    	this.version = Integer.valueOf(version);
    	this.mode = mode;
    	
    	// The summed sizes must match writeBody field for field: 47 body bytes, plus header and
    	// footer because bare is false.
    	length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 2 + 1 + 1 + 1 + 1 + 1 + 1 + 8 + 4 + 4 + 4 + 2 + 2 + 4 + 2 + 2 + 1 + (bare == true ? 0 : FrameMarkers.footerLength);
    	
    	build();
    }
    
    
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		buffer.putShort((short) 0);
		buffer.put(mode);

		buffer.put(type);
		buffer.put((byte) 0);
		buffer.put((byte) 0);
		buffer.put((byte) 1);
		buffer.put((byte) 1);

		buffer.putLong(0);

		buffer.putInt(version);
		buffer.putInt(1);
		buffer.putInt(2);
        buffer.putShort((short) 1);
        buffer.putShort((short) 1);
        // version is written a second time here; its first copy follows the 8-byte zero long.
        buffer.putInt(version);
        buffer.putShort((short) 1);
        buffer.putShort((short) 2);
        buffer.put((byte) 1);
	}
}
