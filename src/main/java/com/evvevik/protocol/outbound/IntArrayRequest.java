/*
 * Builds a code-100 frame that lists ints after a flag, a sequence number and a count, taken
 * either from a list or from one value; framed unless bare.
 */
package com.evvevik.protocol.outbound;

import com.evvevik.protocol.OutboundMessage;
import com.evvevik.stream.constant.FrameMarkers;

import java.util.ArrayList;

public class IntArrayRequest extends OutboundMessage
{
	private final byte flag;
	private final int count;
	private final int sequence;
    private final int[] values;
	
	
	public IntArrayRequest(boolean bare, byte type, byte flag, ArrayList<Integer> list, int sequence)
		throws NumberFormatException
	{
		super(bare, (short) 100, type);
		
		this.flag = flag;
		this.count = list.size();
		this.sequence = sequence;
		this.values = new int[count];
		
		int index = 0;
		
		// Each element is unboxed, so a null in the list throws NullPointerException; the array
		// was already sized from size().
		for (int item : list)
		{	
			this.values[index] = Integer.valueOf(item);
			index++;
		}
		
		// 16 fixed body bytes plus 4 per value: three values give 28, and an empty list gives 16
		// and writes no values.
		length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 1 + 1 + 4 + 4 + (values.length * 4) + (bare == true ? 0 : FrameMarkers.footerLength);
		
		build();
	}
	
	
	public IntArrayRequest(boolean bare, byte type, byte flag, int value, int sequence)
		throws NumberFormatException
	{
		super(bare, (short) 100, type);
		
		this.flag = flag;
		this.count = 1;
		this.sequence = sequence;
		this.values = new int[] {value};		
		
		length = (bare == true ? 0 : FrameMarkers.headerLength) + 4 + 2 + 1 + 1 + 4 + 4 + (values.length * 4) + (bare == true ? 0 : FrameMarkers.footerLength);
		
		build();
	}
	
	
	@Override
	protected void writeBody()
	{
		buffer.putInt(length);
		buffer.putShort(code);
		buffer.put(type);
		buffer.put(flag);
		// sequence goes before count on the wire, the reverse of the order the constructors assign
		// them.
		buffer.putInt(sequence);
		buffer.putInt(count);

		for (int z=0;z<count;z++)
			buffer.putInt(values[z]);
	}
}
