/*
 * Builds a code-102 frame with an id, a count and that many ints, from a list or from a single
 * value; framed unless bare.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

import java.util.ArrayList;

public class IntSeriesRequest extends OutboundMessage
{
	private final int id;
	private final int[] values;
	private final int count;
	
	
    public IntSeriesRequest(boolean bare, byte type, ArrayList<Integer> list, int id)
		throws NumberFormatException
    {
    	super(bare, (short) 102, type);
    	
    	this.id = id;
    	this.count = list.size();
    	this.values = new int[count];
    	
    	int index = 0;
    	
		// Each element is unboxed into the array in iteration order; a null element throws
		// NullPointerException.
		for (int item : list)
		{	
			values[index] = Integer.valueOf(item);
			index++;
		}
		
    	// 15 fixed body bytes (4+2+1+4+4) plus 4 per value, so two values give 23 and an empty
    	// list gives 15.
    	length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 1 + 4 + 4 + (values.length * 4) + (bare == true ? 0 : FrameMarkers.footerLength);
    	
        build();	
    }
    
    
    public IntSeriesRequest(boolean bare, byte type, int value, int id)
    	throws NumberFormatException
    {    	
    	super(bare, (short) 102, type);
    	
    	this.id = id;
    	this.values = new int[] {value};
    	this.count = 1;
    	
    	length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 1 + 4 + 4 + (values.length * 4) + (bare == true ? 0 : FrameMarkers.footerLength);
    	
        build();	
    }


	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		buffer.put(type);

		buffer.putInt(id);
        buffer.putInt(count);

        // count equals values.length in both constructors, so the loop writes exactly the bytes
        // counted in length.
        for (int z=0;z<count;z++)
        	buffer.putInt(values[z]);
	}
}
