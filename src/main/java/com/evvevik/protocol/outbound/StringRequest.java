/*
 * Builds a framed code-990 frame holding a tag byte and three byte strings, each after a 4-byte
 * length: the number as decimal text, the name and the value.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class StringRequest extends OutboundMessage
{
	private byte[] numberBytes = null;
	private byte[] nameBytes = null;
	private byte[] valueBytes = null;
	private final byte tag;
	
	
	public StringRequest(byte type, byte tag, int number, String name, String value)
	{
		super(false, (short) 990, type);
		
		nameBytes = name.getBytes();
		valueBytes = value.getBytes();
		numberBytes = String.valueOf(number).getBytes();
		this.tag = tag;

		// Example: number 42, name "ab" and an empty value in a charset with one byte per ASCII
		// character give a body of 7+4+2+4+2+4+0 = 23 bytes.
		length = FrameMarkers.headerLength + 4 + 2 + 1 + 4 + numberBytes.length + 4 + nameBytes.length + 4 + valueBytes.length + FrameMarkers.footerLength;
		
		build();
	}
	
	
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		buffer.put(tag);
		
		buffer.putInt(numberBytes.length);
		buffer.put(numberBytes);
		
		buffer.putInt(nameBytes.length);
		buffer.put(nameBytes);
		
		buffer.putInt(valueBytes.length);
		buffer.put(valueBytes);
	}
}
