/*
 * Decodes one quote message from a ByteBuffer and passes it to ListenerHub. The constructor sets
 * the two Boolean flags from the message type and then calls parse. readBody uses noCode to decide
 * whether a status byte comes first, then reads the scalar fields and the list of TimedValue
 * points in wire order.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;
import com.evvevik.chart.model2.TimedValue;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class QuotePacket extends InboundMessage {
	
	private int									volume							=-1;
	private byte								itemCount						=-1;
	private float								price							=Float.NaN;
	private ArrayList<TimedValue>				ticks							=null;
	private String								code							=null;
	
	private final Boolean						noCode, flag;
	/**
	 * msgtype sets the two flags: 36 and 39 carry no status byte in the body, and 35 and 36 set
	 * flag, which isBid returns.
	 */
	public QuotePacket(short msgtype, byte kind, ByteBuffer out) {
		super(msgtype, kind, out);
		switch(msgtype) {
			case 35:
				noCode							=false;
				flag							=true;
				break;
			case 39:
				noCode							=true;
				flag							=false;
				break;
			case 38:
				noCode							=false;
				flag							=false;
				break;
			case 36:
				noCode							=true;
				flag							=true;
				break;
			default: 
				noCode							=null;
				flag							=null;
				break;
		}
		// parse is called after the switch, by which point the field initializers have also run,
		// so readBody sees the flags. For any other msgtype noCode is null, and unboxing it in
		// readBody throws NullPointerException.
		parse();
	}
	
	@Override
	protected void readBody() {
		if (!noCode) 								{ status							=buffer.get(); }
		
		volume										=buffer.getInt();
		itemCount									=buffer.get();
		price										=buffer.getFloat();
					
		// itemCount is a signed byte, so zero or a count above 127 reads as non-positive: no ticks
		// are read and getTicks returns null. With 2 items the loop reads 2 × (4 + 8) = 24 bytes.
		if (itemCount > 0 && ticks == null)			{ ticks								=new ArrayList<TimedValue>(); }
		for (byte k=0; k<itemCount; k++) {
			float price								=buffer.getFloat();
			long timestamp							=buffer.getLong();
			TimedValue value						=new TimedValue((short)k, timestamp, price);	
			ticks.add(value);
		}
		
		code										=String.valueOf(buffer.getInt());
	}
	
	@Override
	public void dispatch() {
		ListenerHub.getInstance().dispatch(this);
	}

	public boolean isBid() {
		return flag;
	}

	public int getCode() {
		return volume;
	}

	public float getPrice() {
		return price;
	}

	public ArrayList<TimedValue> getTicks() {
		return ticks;
	}
}
