/*
 * Reads one fixed-size header from a stream. Only message id 3501 is accepted, giving a 12-byte
 * big-endian header. run gathers exactly 12 bytes, wraps them in a ResponseHeader, dispatches it
 * through EventHub and exits. Any failure, including end of stream before the header is complete,
 * triggers a reconnect.
 */
package com.evvevik.net.transport;

import com.evvevik.e.f.response.ResponseHeader;
import com.evvevik.connection.ConnectionManager;
import com.evvevik.connection.EventHub;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeaderMessageReader implements Runnable
{
	private InputStream inputStream = null;
	private int msgId = -1;
	private boolean running = true;
	private int messageLength = 4;
	private int bytesReceived = 0;
	private byte buffer[] = null;
	private ByteBuffer byteBuffer = null;

	public HeaderMessageReader(InputStream in, short msgId) throws Exception
	{
		inputStream = in;
		this.msgId = msgId;

		// Any other id makes the constructor throw, so run only ever handles 3501.
		if (msgId == 3501) 
		{
			messageLength = 12;
		}
		else {
			throw new Exception("UNKNOWN MSG ID");
		}

		buffer = new byte[messageLength];
		byteBuffer = ByteBuffer.allocate(messageLength);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		byteBuffer.clear();
	}

	@Override
	public void run()
	{
		while (running) 
		{
			try 
			{
				// read no further than the end of the header
				int bytes = inputStream.read(buffer, 0, messageLength - bytesReceived);

				if (bytes > 0) {

					bytesReceived = bytesReceived + bytes;

					byteBuffer.put(buffer, 0, bytes);

					if (bytesReceived == messageLength) {
						if (msgId == 3501) {
							ResponseHeader header = new ResponseHeader(byteBuffer);
							EventHub.getInstance().dispatchProfileEvent(header);
						}
						// Ends the loop after one dispatch, so each instance reads a single
						// header.
						break;
					}
				} else if (bytes < 0) {
					// End of stream goes to the same catch, so it reconnects like any other
					// failure. A read of 0 bytes just loops again.
					throw new EOFException("Connection closed before header was complete");
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				if (running) 
				{
					ConnectionManager.getInstance().reconnect();
				}
				// Set false after the first failure, so at most one reconnect is requested.
				running = false;
			}
		}
	}
}
