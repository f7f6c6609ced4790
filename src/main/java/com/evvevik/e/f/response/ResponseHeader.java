/*
 * Reads a result code and a trailing 8-byte checksum from a ByteBuffer; success is true only when
 * the code is 0.
 */
package com.evvevik.e.f.response;

import java.nio.ByteBuffer;

public class ResponseHeader {

	private boolean success = false;
	private int code = -1;
	private byte[] checksum = null;
	
	public ResponseHeader(ByteBuffer byteBuffer) {
		// Every exception is swallowed. A buffer under 4 bytes leaves code -1 and checksum null.
		// One with no accessible array, or with fewer than 8 bytes, leaves checksum as 8 zero
		// bytes.
		try {
			// The absolute get at index 0 reads four bytes in the buffer's byte order and does not
			// move its position; the checksum below uses the whole backing array, whatever the
			// limit is.
			this.code = byteBuffer.getInt(0);
			if (this.code == 0) {
				this.success = true;
			}
			
			// the last 8 bytes of the buffer
			this.checksum = new byte[8];
			System.arraycopy(byteBuffer.array(), byteBuffer.array().length - 8, this.checksum, 0, 8);
		} catch (Exception e) {}
		
	}
	
	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}
	
	public byte[] getChecksum() {
		return checksum;
	}
}
