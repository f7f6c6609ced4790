/*
 * Builds a code-997 frame carrying an int option and a one-byte setting, with header and footer
 * unless bare.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class ConfigRequest extends OutboundMessage
{
	private int option;
	private byte setting;
	
	
	public ConfigRequest(boolean bare, byte type, int option, byte setting)
	{
		super(bare, (short) 997, type);
		
		this.option = option;
		this.setting = setting;
		
		length =  (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 2 + 4 + 1 + (bare == true ? 0 : FrameMarkers.footerLength);
		
		build();
	}
	
	
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		// A fixed short 150 fills the 2-byte slot counted in the 13-byte body (4+2+2+4+1).
		buffer.putShort((short) 150);
		buffer.putInt(option);
		buffer.put(setting);
	}
}
