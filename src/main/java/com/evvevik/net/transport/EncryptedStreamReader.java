/*
 * Reader loop for incoming messages. Each read from the stream lands in readBuffer. A 4-byte
 * little-endian length header is collected in headerBuffer, then that many body bytes in
 * messageBuffer, and either may span several reads. For each complete body, isCompleteMessage
 * decrypts a copy and checks for a trailing CR LF. Bodies without it wait in partialMessage until
 * one with it arrives, and the received (not decrypted) bytes are then handed to the
 * ResponseHandler singleton via loadBuffer followed by processResponse. Any failure or end of
 * stream ends the loop and asks ConnectionManager to reconnect, unless stop was called first.
 */
package com.evvevik.net.transport;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.ResponseHandler;
import com.evvevik.ebroker.config.manager.ConfigurationManager;
import com.evvevik.security.crypto.blowfish.BlowfishCipher;
import com.evvevik.session2.Defaults;
import com.evvevik.session3.SessionState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptedStreamReader implements Runnable
{
	/**
	 * volatile so that a stop call from another thread is seen at the next loop check. It does not
	 * interrupt a read that is already blocked.
	 */
	private volatile boolean running = true;
	private InputStream input = null;
	/**
	 * Count from the latest read. It bounds every copy out of readBuffer in processChunk.
	 */
	private int bytesRead = 0;
	private byte[] readBuffer = null;
	/**
	 * Both buffers keep their position across reads. messageBuffer's position is how many body
	 * bytes have arrived, and headerBuffer's is how many header bytes.
	 */
	private ByteBuffer messageBuffer = null;
	private ByteBuffer headerBuffer = null;
	private static int headerLength = 4;
	/**
	 * Bodies lacking CR LF accumulate here, with their total in partialLength, while hasPartial
	 * marks that something is pending.
	 */
	private ByteArrayOutputStream partialMessage = null;
	private boolean hasPartial = false;
	private int partialLength = 0;
	
	/**
	 * Both buffers start at MSG_BUFFER_SIZE from the loaded configuration. messageBuffer is
	 * replaced by a larger one in processChunk when a body needs more room.
	 */
	public EncryptedStreamReader(InputStream input, byte msgId) throws LibraryNotLoadedException 
	{
		this.partialMessage = new ByteArrayOutputStream();
		this.input = input;
		this.readBuffer = new byte[ConfigurationManager.getInstance().getLoadedConfiguration().MSG_BUFFER_SIZE];
		this.messageBuffer = ByteBuffer.allocate(ConfigurationManager.getInstance().getLoadedConfiguration().MSG_BUFFER_SIZE);
		this.headerBuffer = ByteBuffer.allocate(headerLength);
		this.headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}
	
	@Override
	public void run() 
	{
		while (running) 
		{
			try 
			{
				// number of bytes read
				bytesRead = this.input.read(this.readBuffer, 0, ConfigurationManager.getInstance().getLoadedConfiguration().MSG_BUFFER_SIZE);

				// A result of -1 (end of stream) or 0 is turned into an exception, so the catch
				// below requests the reconnect.
				if (bytesRead <= 0) {
					throw new Exception();
				}

				// if streams is greater than 0
				int pos = 0;
				while (true) {
					// Header bytes still missing, and 0 once the header is full. If 3 header bytes
					// came in the last read, only 1 is taken now.
					int lenBytesNeeded = headerLength - headerBuffer.position();

					if (lenBytesNeeded > 0) {
						int readLen = Math.min(bytesRead - pos, lenBytesNeeded);
						headerBuffer.put(readBuffer, pos, readLen);
						pos = pos + readLen;
					}

					// Without a full header, every byte of this read went into the header, and the
					// next read continues it.
					if (headerBuffer.position() == headerLength) {
						// processChunk returns -1 when this read ran out before the body ended,
						// otherwise the count of bytes left after the body. A positive count is
						// turned back into an offset, so bytesRead 100 with 30 left gives pos 70,
						// and the loop handles the next message in the same read.
						pos = processChunk(pos);

						if (pos > 0) {
							pos = bytesRead - pos;
							continue;
						} else {
							break;
						}
					}
					break;
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				
				// A reconnect is requested only while still running, so a stopped reader does not
				// reconnect. Either way the loop then ends.
				if (running) {
					ConnectionManager.getInstance().reconnect();
				}
				
				running = false;
			}
		}
	}
	
	private int processChunk(int startPos) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException, InvalidAlgorithmParameterException, LibraryNotLoadedException {

		// Reads at absolute index 0, so the header buffer's position does not matter. The order is
		// little-endian as set in the constructor.
		int msgLen = headerBuffer.getInt(0);
		// messageBuffer may already hold part of this body from earlier reads, so only the
		// remainder is counted.
		int bytesNeeded = msgLen - messageBuffer.position();

		// increase buffer if need
		int pos = messageBuffer.position();
		// Grows to pos + 2*bytesNeeded and keeps the bytes so far. With 10 held, 5000 needed and
		// capacity 4096, the new buffer holds 10010 bytes.
		if (messageBuffer.capacity() <= pos + bytesNeeded) {
			ByteBuffer temp = ByteBuffer.allocate(pos + 2 * bytesNeeded);
			temp.put(messageBuffer.array(), 0, pos);
			messageBuffer = temp;
		}

		// Too few bytes left in this read: all of them are taken and -1 is returned. Header and
		// body state carry over to the next read.
		if (bytesNeeded > bytesRead - startPos) {
			messageBuffer.put(readBuffer, startPos, bytesRead - startPos);
			return -1;
		} 

		else {

			// Copies exactly the rest of the body; anything after it starts the next message.
			messageBuffer.put(readBuffer, startPos, bytesNeeded);

			// do whole message check
			if (isCompleteMessage()) {
				// Pending bodies are delivered with this one appended, as one array of
				// partialLength bytes, and then the partial state is reset.
				if (hasPartial) {
					try {
						byte[] temp = new byte[messageBuffer.position()];

						System.arraycopy(messageBuffer.array(), 0, temp, 0, messageBuffer.position());
						partialMessage.write(temp);

						partialLength = partialLength + temp.length;
						byte[] data = partialMessage.toByteArray();

						ResponseHandler.getInstance().loadBuffer(data, partialLength);
						ResponseHandler.getInstance().processResponse();

						hasPartial = false;
						partialLength = 0;

						partialMessage.reset();

					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					// Hands over messageBuffer itself. The same buffer object is cleared below and
					// reused for the next body.
					ResponseHandler.getInstance().loadBuffer(messageBuffer);
					ResponseHandler.getInstance().processResponse();
				}
			} else {
				// A body without trailing CR LF is stored as received, and delivery waits for a
				// later body that has it.
				hasPartial = true;
				try {
					
					byte[] temp = new byte[messageBuffer.position()];
					System.arraycopy(messageBuffer.array(), 0, temp, 0, messageBuffer.position());
					partialLength = partialLength + temp.length;
					partialMessage.write(temp);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Resetting both buffers makes the next bytes start a new header.
			messageBuffer.clear();
			headerBuffer.clear();

			// Bytes of this read left after the body: bytesRead 100, startPos 4 and bytesNeeded 60
			// leave 36.
			return bytesRead - startPos - bytesNeeded;
		}
	}

	public void stop() {
		running = false;
	}
	
	/**
	 * Drops every zero byte anywhere in the array, not just at the end, so {65,0,66,0,0} becomes
	 * {65,66}.
	 */
	private byte[] stripZeros(byte[] array)
	{
		ByteBuffer buffer = ByteBuffer.allocate(array.length);
		
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] != 0) {
				buffer.put(array[i]);
			}
		}
		
		byte[] temp = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, temp, 0, buffer.position());
		return temp;
	}
	
	/**
	 * Works on a copy, so messageBuffer is untouched. The decrypted bytes are used only for the CR
	 * LF test, and just the boolean leaves the method.
	 */
	private boolean isCompleteMessage()
	{
		byte[] data = new byte[messageBuffer.position()];
		System.arraycopy(messageBuffer.array(), 0, data, 0, messageBuffer.position());
		
		try
		{
			if (ConfigurationManager.getInstance().getLoadedConfiguration().ENABLE_BLOWFISH)
			{
				if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_CBC_MODE) {
					// CBC decryption reads SessionState's IV bytes, while the sender chains
					// through the key bytes.
					data = BlowfishCipher.decryptCbc(data, Defaults.emptyBytes, SessionState.getInstance().getIvBytes());
					data = stripZeros(data);
				}
				else {
					// read decryption key
					byte[] key = ConfigurationManager.getInstance().getLoadedConfiguration().MIDDLEWARE_ENCRYPTION_KEY;
					data = BlowfishCipher.decryptEcb(data, key);
					
					// trim data
					data = stripZeros(data);
				}
			}
		}
		catch (InvalidKeyException e) 
		{
			e.printStackTrace();
			data = null;
		}
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
			data = null;
		}
		catch (NoSuchPaddingException e) 
		{
			e.printStackTrace();
			data = null;
		}
		catch (IllegalBlockSizeException e) 
		{
			e.printStackTrace();
			data = null;
		}
		catch (BadPaddingException e) 
		{
			e.printStackTrace();
			data = null;
		}
		catch (NoSuchProviderException e) 
		{
			e.printStackTrace();
			data = null;
		}
		catch (InvalidAlgorithmParameterException e) 
		{
			e.printStackTrace();
			data = null;
		} 
		catch (LibraryNotLoadedException e) 
		{
			e.printStackTrace();
			data = null;
		}
		

		
		// Needs more than 2 bytes, so a body that is only CR LF counts as incomplete.
		if (data.length > 2) {
			if (data[data.length-2] == (byte) 0x0d && data[data.length-1] == (byte) 0x0a) {
				return true;
			}
		}
		
		return false;
		
	}
}
