package com.evvevik.async;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.ayers2.config.Configuration;
import com.evvevik.ayers2.config.manager.ConfigurationManager;
import com.evvevik.dispatch.ConnectionManager;
import com.evvevik.dispatch.MessageParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

/**
 * Reads messages from an input stream. Each message is a 4-byte little-endian length header
 * followed by its body; a message may span several reads and a read may hold several messages.
 *
 *
 * 			header body	  header body	  header        ...
 *          ---[-----------][-----------][-----------] 	...
 *          |  /           / /           / /
 *          | /  message  / / message   / / message ...
 *          |/           / /           / /
 * ---------[-----------][-----------][-----------]--	...
 *
 *
 */
public class StreamReader implements Runnable {
	/**
	 * Stream the messages are read from.
	 */
	private InputStream inputStream = null;

	/**
	 * Number of bytes placed in the read buffer by the last read.
	 */
	private int bytesRead = 0;

	/**
	 * Whether the reading loop keeps going.
	 */
	private volatile boolean running = true;

	/**
	 * Raw bytes of one read.
	 */
	private byte[] readBuffer = null;

	/**
	 * Collects the body of the current message.
	 */
	private ByteBuffer messageBuffer = null;

	/**
	 * Collects the length header of the current message.
	 */
	private ByteBuffer headerBuffer = null;

	/**
	 * Maximum number of bytes taken in one read.
	 */
	private final int bufferSize;

	/**
	 * Fixed length of message headers.
	 */
	private static final int HEADER_LENGTH = 4;

	/**
	 * Constructor.
	 * @param inputStream Stream to read messages from.
	 * @throws LibraryNotLoadedException If the configuration is not available.
	 */
	public StreamReader(InputStream inputStream) throws LibraryNotLoadedException {
		this.inputStream = inputStream;
		Configuration configuration = (Configuration) ConfigurationManager.getInstance().getLoadedConfiguration();
		this.bufferSize = configuration.MSG_BUFFER_SIZE;
		this.readBuffer = new byte[this.bufferSize];
		this.messageBuffer = ByteBuffer.allocate(this.bufferSize);
		this.headerBuffer = ByteBuffer.allocate(HEADER_LENGTH);
		this.headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	@Override
	public void run() {
		while(running) {
			boolean needDispatch = true;
			int limit = 0;
			try {
				this.bytesRead = this.inputStream.read(this.readBuffer, 0, this.bufferSize);
				if(this.bytesRead > 0) {
					while(needDispatch) {
						int remaining = HEADER_LENGTH - this.headerBuffer.position();
						if(remaining > 0) {
							int count = Math.min(this.bytesRead - limit, remaining);
							this.headerBuffer.put(this.readBuffer, limit, count);
							limit += count;
						}
						if(this.headerBuffer.position() == HEADER_LENGTH) {
							limit = this.processBuffer(limit);
							if(limit <= 0) needDispatch = false;
							else limit = this.bytesRead - limit;
						}
						else needDispatch = false;
					}
				}
				else {
					throw new Exception();
				}
			} catch(Exception exception) {
				this.running = false;
                exception.printStackTrace();
				ConnectionManager.getInstance().onError(exception);
			}
		}
	}

	/**
	 * Copies message bytes from the read buffer starting at the offset and passes on a completed message.
	 * @return Number of bytes left in the read buffer after the message, or -1 if the message is not complete yet.
	 */
	private int processBuffer(int offset) {
		int messageLength = this.headerBuffer.getInt(0);
		int position = this.messageBuffer.position();
		if(messageLength < position) {
			throw new IllegalStateException("Invalid message length: " + messageLength);
		}
		int dataSize = messageLength - position;
		int available = this.bytesRead - offset;
		int count = Math.min(dataSize, available);
		if(this.messageBuffer.remaining() < count) {
			long grown = Math.max((long) position + count, 2L * this.messageBuffer.capacity());
			ByteBuffer newBuffer = ByteBuffer.allocate((int) Math.min(grown, (long) messageLength));
			newBuffer.put(this.messageBuffer.array(), 0, position);
			this.messageBuffer = newBuffer;
		}
		if(dataSize > available) {
			this.messageBuffer.put(this.readBuffer, offset, available);
			return -1;
		}
		else {
			this.messageBuffer.put(this.readBuffer, offset, dataSize);
			try {
				MessageParser.getInstance().onMessageReceived(this.messageBuffer);
			} catch (InvalidKeyException e) {
                e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
			} catch (NoSuchPaddingException e) {
                e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
                e.printStackTrace();
			} catch (BadPaddingException e) {
                e.printStackTrace();
			} catch (NoSuchProviderException e) {
                e.printStackTrace();
			} catch (LibraryNotLoadedException e) {
                e.printStackTrace();
			} catch (IOException e) {
                e.printStackTrace();
			} catch (SAXException e) {
                e.printStackTrace();
			}
			this.messageBuffer.clear();
			this.headerBuffer.clear();
			return this.bytesRead - offset - dataSize;
		}
	}

	public void stop() {
		this.running = false;
	}
}
