/*
 * Decodes status message type 991 as a mode byte, a state byte, and a label with a one-byte length
 * prefix, then dispatches it to ListenerHub.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;

public class StatusPacket extends InboundMessage {

	private byte					mode			=-1;
	private byte					state			=-1;
	private String					label			=null;

	public StatusPacket(byte status, ByteBuffer out) {
		super((short)991, status, out);
		parse();
	}
	
	@Override
	protected void readBody() {
		mode										=buffer.get();
		state										=buffer.get();
		byte size									=buffer.get();
		// The length byte is signed, so zero or any length above 127 leaves label null.
		if (size > 0) {
			byte[] b								=new byte[size];
			buffer.get(b);
			// Decoded with the platform default charset, unlike the UTF-8 readers.
			label									=new String(b);
		}
	}

	/**
	 * The mode: 1 login answer, 4 session notice.
	 */
	public byte getCategory() {
		return mode;
	}

	public byte getStatusCode() {
		return state;
	}
	
	@Override
	public void dispatch() {
		ListenerHub.getInstance().dispatch(this);
	}
}
