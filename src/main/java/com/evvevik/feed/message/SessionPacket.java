package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;

public class SessionPacket extends InboundMessage {

	private int									index							=-1;
	private char								kind3							=' ';
	private long 								timestamp 						=-1l;
	private long 								volume 							=-1l;
	private final Boolean						noCode;
	
	public SessionPacket(short msgtype, byte msgkind1, ByteBuffer out) {
		super(msgtype, msgkind1, out);
		// Only msgtype 62 omits the status byte.
		noCode										=(msgtype == (short)62);
		parse();
	}
	
	@Override
	protected void readBody() {
		if (!noCode)								{ status							=buffer.get(); }
		
		index										=buffer.getInt();
		// The byte is cast straight to char, so a negative byte such as -1 becomes U+FFFF.
		kind3										=(char)buffer.get();
		switch (kind3) {
		default:
			break;
		case 'b':
		case 's':
		case 'B':
		case 'S':
			kind3									=Character.toUpperCase(kind3);
			break;
		}
		// Timestamp comes before volume here, the reverse of TradePacket.
		timestamp									=buffer.getLong();
		volume										=buffer.getLong();
	}
	
	@Override
	public void dispatch() {
		ListenerHub.getInstance().dispatch(this);
	}

	public char beforeParse() {
		return kind3;
	}

	public long afterParse() {
		return timestamp;
	}

	public char getImbalanceSide() {
		return kind3;
	}

	public long getImbalanceQuantity() {
		return volume;
	}
}
