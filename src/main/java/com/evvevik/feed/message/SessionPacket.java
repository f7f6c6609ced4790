/*
 * Decodes a session message: a status byte unless the type is 62, an int index, a side byte, and
 * two longs, timestamp and volume. The decoded packet is then dispatched to ListenerHub.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;

public class SessionPacket extends InboundMessage {

	private int									index							=-1;
	private char								side							=' ';
	private long 								timestamp 						=-1l;
	private long 								volume 							=-1l;
	private final Boolean						noCode;
	
	public SessionPacket(short msgtype, byte kind, ByteBuffer out) {
		super(msgtype, kind, out);
		noCode										=(msgtype == (short)62);
		parse();
	}
	
	@Override
	protected void readBody() {
		if (!noCode)								{ status							=buffer.get(); }
		
		index										=buffer.getInt();
		side										=(char)buffer.get();
		// Lower-case b and s become upper-case. Any other byte value is kept as read.
		switch (side) {
		default:
			break;
		case 'b':
		case 's':
		case 'B':
		case 'S':
			side									=Character.toUpperCase(side);
			break;
		}
		timestamp									=buffer.getLong();
		volume										=buffer.getLong();
	}
	
	@Override
	public void dispatch() {
		ListenerHub.getInstance().dispatch(this);
	}

	public char getImbalanceSide() {
		return side;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getImbalanceQuantity() {
		return volume;
	}
}
