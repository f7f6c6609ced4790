/*
 * Builds a code-150 frame with an id, three single-byte values, a range end, a width and a height,
 * framed unless bare; the range start and both padding ints stay zero.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class StateRequest extends OutboundMessage
{
	private int id;
	private byte state;
	private byte flags;
	private byte mode;
	private int rangeEnd;
	private int width;
	private int height;
	private int rangeStart;
	private int padA;
	private int padB;

	
	public StateRequest(boolean bare, byte type, int id, byte state, byte flags, byte mode, int rangeEnd, int width, int height)
	{
		super(bare, (short) 150, type);
		
		this.id = id;
		this.state = state;
		this.flags = flags;
		this.mode = mode;
		this.rangeEnd = rangeEnd;
		this.width = width;
		this.height = height;
		rangeStart = 0;
		padA = 0;
		padB = 0;
		
		// 40 body bytes: 4+2+2+1+4, then three single bytes, then six 4-byte ints.
		length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 2 + 1 + 4 + 1 + 1 + 1 + 4 + 4 + 4 + 4 + 4 + 4 + (bare == true ? 0 : FrameMarkers.footerLength);
		
		build();
	}
	
	
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		
		buffer.putShort((short) 0);
		
		buffer.put(type);
		
		buffer.putInt(id);
		
		buffer.put(state);
		
		buffer.put(flags);
		
		buffer.put(mode);
		
		// The ints are written as rangeStart, rangeEnd, padA, padB, width, height, which is not
		// the constructor's order of rangeEnd, width, height.
		buffer.putInt(rangeStart);
		buffer.putInt(rangeEnd);
		buffer.putInt(padA);
		buffer.putInt(padB);
		buffer.putInt(width);
		buffer.putInt(height);
	}
}
