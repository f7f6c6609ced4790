package com.evvevik.io;

import com.evvevik.connection2.ConnectionManager;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Sender implements Runnable {

	private OutputStream output = null;
	
	private byte[] payload = null;
	
	public Sender(OutputStream output, byte[] payload) {
		
		this.output = output;
		
		this.payload = payload;
	}
	
	@Override
	public void run() {
		
		ByteBuffer buffer = null;
		
		if (output != null) {
			
			// Writes and flushes from senders sharing this stream object cannot interleave. The
			// payload bytes go out unchanged, since byte order does not affect put(byte[]).
			synchronized(output) {
				
				try {
					
					buffer = ByteBuffer.allocate(payload.length);
					
					buffer.order(ByteOrder.BIG_ENDIAN);
					
					buffer.put(payload);
					
					output.write(buffer.array());
					
					// The stream may be buffered, so the flush is what actually sends the bytes.
					output.flush();
					
				} catch (Exception e) {
					
					e.printStackTrace();
					
					// This runs on a thread of its own, so no caller sees an exception. The handshake
					// is part of the connect, so its failure is handled as a failed connect.
					ConnectionManager.getInstance().handleDisconnect();
				}
			}
		}
	}
}
