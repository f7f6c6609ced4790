/*
 * Builds a code-51 frame with a page id and a short size, and records that size in the shared
 * IntCache while constructing.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.cache2.IntCache;
import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

public class PageSizeRequest extends OutboundMessage
{
	private final int pageId;
	private final short size;
	private final int lowBound;
	private final int highBound;
	
	
	public PageSizeRequest(boolean bare, byte type, int pageId, short size)
	{
		super(bare, (short) 51, type);
		
		this.pageId = Integer.valueOf(pageId);
		this.size = size;
		this.lowBound = -1;
		this.highBound = -1;
		
		length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 2 + 1 + 4 + 2 + (bare == true ? 0 : FrameMarkers.footerLength);

		// The cache entry is written at construction, before build(), whether or not the frame is
		// sent; a repeated pageId replaces the older size.
		IntCache.getInstance().put(pageId, size);
		
		build();
	}
	
	
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		buffer.putShort((short) 0);
		buffer.put(type);
		buffer.putInt(pageId);
		
		// code is fixed at 51, so this writes the 2 size bytes counted in the 15-byte body.
		if (code == 51)
		{
			buffer.putShort(size);
		}
		else if (code == 52)
		{
			buffer.putInt(lowBound);
			buffer.putInt(highBound);
		}
	}
}
