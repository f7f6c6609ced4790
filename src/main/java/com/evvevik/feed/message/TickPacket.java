/*
 * Decodes a tick message into an int sequence and a list of text labels, then dispatches it to
 * ListenerHub. Types 27 and 30 carry no status byte, and types 26 and 27 set flag, which picks the
 * sign used for negative values.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TickPacket extends InboundMessage {
	
	private int									sequence						=-1;
	private short 								itemCount 						=-1;
	private ArrayList<String>					labels 							=null;
	private final Boolean						noCode							, flag;
	
	public TickPacket(short msgtype, byte kind, ByteBuffer out) {
		super(msgtype, kind, out);
		switch(msgtype) {
			case 26:
				noCode							=false;
				flag							=true;
				break;
			case 30:
				noCode							=true;
				flag							=false;
				break;
			case 29:
				noCode							=false;
				flag							=false;
				break;
			case 27:
				noCode							=true;
				flag							=true;
				break;
			default:
				noCode							=null;
				flag							=null;
				break;
		}
		// As in QuotePacket, any type other than the four listed leaves noCode null, and readBody
		// then throws NullPointerException on unboxing.
		parse();
	}
	
	@Override
	protected void readBody() {
		StringBuffer text							=new StringBuffer();
		if (!noCode)								{ status							=buffer.get(); }
		
		sequence									=buffer.getInt();
		itemCount									=buffer.getShort();
		// labels is created only for a positive count, so getLabels returns null when there are no
		// items.
		if (itemCount > 0 && labels == null)		{ labels							=new ArrayList<String>(); }
		for (short k=0; k<itemCount; k++) {
			short value								=buffer.getShort();
			// Positive values become decimal strings, and zero values are dropped entirely. For
			// example, -12 becomes "-12" when flag is true and "+12" when it is false.
			if (value > 0)							{ labels.add(String.valueOf(value)); }
			else if (value < 0) {
				/* Negative values are written with a sign chosen by the flag */
				if (flag)							{ text.append("-").append(Math.abs(value)); }
				else								{ text.append("+").append(Math.abs(value)); }
				labels.add(text.toString());
				text.setLength(0);
			}
		}
	}
	
	@Override
	public void dispatch() {
		ListenerHub.getInstance().dispatch(this);
	}

	public Boolean isBid() {
		return flag;
	}

	public int getCode() {
		return sequence;
	}

	public ArrayList<String> getLabels() {
		return labels;
	}
	
}
