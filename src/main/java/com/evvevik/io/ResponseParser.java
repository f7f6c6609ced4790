/*
 * Turns a 4-byte big-endian buffer into a Token and sends it to HandshakeDispatcher; setBuffer
 * must be called before parseAndDeliver.
 */
package com.evvevik.io;

import com.evvevik.core.handshake.dispatch.HandshakeDispatcher;
import com.evvevik.message.Token;

import java.nio.ByteBuffer;

public class ResponseParser implements Runnable {

	private ByteBuffer buffer = null;
	
	@Override
	public void run() {

	}
	
	public synchronized void setBuffer(ByteBuffer buffer) {
		
		this.buffer = buffer;
	}
	
	public synchronized void parseAndDeliver() {
		
		String value = null;
		
		Token item = null;
		
		// Absolute read at index 0, so the position left by the caller's put does not matter.
		int result = buffer.getInt(0);
		
		value = String.valueOf(result);
		
		item = new Token(value);
		
		HandshakeDispatcher.getInstance().dispatch(item);
	}
}
