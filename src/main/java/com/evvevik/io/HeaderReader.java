/*
 * Reads one 4-byte header from a stream and passes it on as a Token. run() collects exactly four
 * bytes into headerBytes, copies them into a big-endian ByteBuffer and hands that buffer to its
 * own ResponseParser, which dispatches the value.
 */
package com.evvevik.io;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeaderReader implements Runnable {

	private static int headerLength = 4;
	
	private ResponseParser parser = null;
	
	private InputStream input = null;
	
	private int bytesRead = 0;
	
	private byte[] headerBytes = null;

	private ByteBuffer buffer = null;
	
	public HeaderReader(InputStream input) {
		
		this.parser = new ResponseParser();
		
		this.input = input;
		
		this.headerBytes = new byte[HeaderReader.headerLength];
		
		this.buffer = ByteBuffer.allocate(HeaderReader.headerLength);
		
		// Set here so the parser's getInt reads most significant byte first.
		this.buffer.order(ByteOrder.BIG_ENDIAN);
	}
	
	@Override
	public void run() {

		try {

			// Reads repeat until 4 bytes arrive or the stream ends (-1). Anything short
			// is treated as failure and only printed, so no token is dispatched.
			bytesRead = 0;
			int count;
			while (bytesRead < HeaderReader.headerLength
					&& (count = this.input.read(headerBytes, bytesRead, HeaderReader.headerLength - bytesRead)) != -1) {
				bytesRead += count;
			}
			
			if (bytesRead == HeaderReader.headerLength) {
				
				// For example, bytes 00 00 01 00 become 256 when the parser reads the buffer.
				buffer.put(this.headerBytes, 0, HeaderReader.headerLength);
				
				parser.setBuffer(buffer);
				
				parser.parseAndDeliver();
			
			} else {
				
				throw new Exception();
			}
		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
}
