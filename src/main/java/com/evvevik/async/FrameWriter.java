package com.evvevik.async;

import com.evvevik.dispatch.ConnectionManager;

import java.io.OutputStream;

/**
 * Writes one message to an output stream, prefixed with its length.
 *
 *
 *  ----------------------------------------------------------
 *  | Length (4 bytes, little-endian) | Body ...              |
 *  ----------------------------------------------------------
 *
 */
public class FrameWriter implements Runnable {
	/**
	 * Stream the message is written to.
	 */
	private OutputStream outputStream = null;

	/**
	 * Message body.
	 */
	private byte[] payload = null;

	/**
	 * Constructor.
	 * @param outputStream Stream to write to.
	 * @param payload Message body.
	 */
	public FrameWriter(OutputStream outputStream, byte[] payload) {
		this.outputStream = outputStream;
		this.payload = payload;
	}

	@Override
	public void run() {
		/*
		Several writers may share one stream, so the header and body are written while holding the stream's lock.
		 */
		try {
			synchronized(this.outputStream) {
				try {
					byte[] headerBytes = this.encodeLength(this.payload.length);
					this.outputStream.write(headerBytes);
					this.outputStream.write(this.payload);
					this.outputStream.flush();
				} catch (Exception exception) {
                    exception.printStackTrace();
					ConnectionManager.getInstance().onError(exception);
				}
			}
		} catch (Exception exception) {
            exception.printStackTrace();
			ConnectionManager.getInstance().onError(exception);
		}
	}

	/**
	 * Encodes a length as 4 bytes, least significant byte first.
	 *
	 * @param initiatorLength Length to encode.
	 */
	private byte[] encodeLength(int initiatorLength) {
		byte[] headerBytes = new byte[4];
		headerBytes[0] = (byte)initiatorLength;
		headerBytes[1] = (byte)(initiatorLength >>> 8);
		headerBytes[2] = (byte)(initiatorLength >>> 16);
		headerBytes[3] = (byte)(initiatorLength >>> 24);
		return headerBytes;
	}
}
