package com.evvevik.f.net;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.config.AppSettings;
import com.evvevik.config.app.AppSingleton;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * StreamReader reads length-prefixed messages from an input stream and hands each complete message to a
 * ResponseProcessor
 */
public class StreamReader implements Runnable
{

	private static int HEADER_SIZE = 4; // amount of bytes read to determine the length of the message
	private InputStream stream = null;
	private final int bufferSize;

	private int bytesRead = 0; // bytes returned by the last read

	// a byte array as large as the buffer is used to read in complete buffers
	private byte[] readBuffer = null;

	// when reading the header (4 bytes long containing the message length), the header may be divided up into
	// multiple reads
	private ByteBuffer headerBuffer = null;

	private ByteBuffer messageBuffer = null;
	private volatile boolean running = true;
	private ResponseProcessor processor = null;

	/**
	 * @param stream
	 *            an implemention of an InputStream for reading incoming data
	 * @throws LibraryNotLoadedException
	 *             if the settings cannot be obtained
	 */
	public StreamReader(InputStream stream) throws LibraryNotLoadedException
	{
		processor = new ResponseProcessor(((AppSettings) AppSingleton.getInstance().getConfig()).pinBytes);
		this.bufferSize = ((AppSettings) AppSingleton.getInstance().getConfig()).backupPort;
		this.stream = stream;
		this.readBuffer = new byte[((AppSettings) AppSingleton.getInstance().getConfig()).backupPort];
		this.messageBuffer = ByteBuffer.allocate(((AppSettings) AppSingleton.getInstance().getConfig()).backupPort);
		this.headerBuffer = ByteBuffer.allocate(HEADER_SIZE);
	}

	/** Reads in the packets of messages from the data stream */
	@Override
	public void run()
	{
		while (this.running)
		{
			boolean processMore = true;
			try
			{
				this.bytesRead = this.stream.read(this.readBuffer, 0, bufferSize);
				if (this.bytesRead > 0)
				{
					int offset = 0;
					while (processMore)
					{
						int dataRead = 0;
						int diff = HEADER_SIZE - this.headerBuffer.position();
						if (diff > 0)
						{
							dataRead = Math.min((this.bytesRead - offset), diff);
							this.headerBuffer.put(this.readBuffer, offset, dataRead);
							offset += dataRead;
						}

						if (this.headerBuffer.position() == HEADER_SIZE)
						{
							final int leftovers = handleFrame(offset);
							if (leftovers <= 0)
							{
								processMore = false;
							}
							else
							{
								// Received Complete message
								offset = this.bytesRead - leftovers; // move the offset up so we can take the rest of
								// the message
							}
						}
						else
						{
							processMore = false; // header not complete yet, wait for more bytes
						}
					}
				}
				else
				{
					throw new Exception();// no more bytes was received
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				running = false;// stop reading
			}
		}
	}

	private int handleFrame(int offset) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, java.security.NoSuchProviderException
	{
		final int total = this.headerBuffer.getInt(0);
		if (total < 0)
		{
			throw new IllegalStateException("Invalid message length: " + total);
		}
		final int length = total - this.messageBuffer.position(); // bytes still missing from the message
		final int position = this.messageBuffer.position();
		final int chunk = Math.min(length, this.bytesRead - offset); // bytes of the message available in this read
		if (this.messageBuffer.remaining() < chunk)
		{

			// increase the amount of the buffer size by twice the amount of data just received
			final ByteBuffer copy = ByteBuffer.allocate((chunk * 2) + position);
			copy.put(this.messageBuffer.array(), 0, position);
			this.messageBuffer = copy;
		}

		if (length > (this.bytesRead - offset))
		{
			this.messageBuffer.put(this.readBuffer, offset, this.bytesRead - offset);
			return -1;
		}
		else
		{
			this.messageBuffer.put(this.readBuffer, offset, length);
			processor.setBuffer(this.messageBuffer);

			processor.process();

			// data is processed! clear it out and move on

			((Buffer) this.messageBuffer).clear();
			((Buffer) this.headerBuffer).clear();

			return this.bytesRead - offset - length;

		}
	}

	/** Stops the read loop */
	public void stop()
	{
		this.running = false;
	}
}
