/*
 * Writes one payload to an output stream unchanged, with no length prefix and no encryption. It
 * flushes while holding the stream's lock, so writers sharing that stream do not interleave.
 */
package com.evvevik.net.transport;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RawMessageSender implements Runnable {
	private PrintWriter printWriter = null;
	private String text = null;
	private OutputStream output = null;
	private byte[] payload = null;
	
	public RawMessageSender(OutputStream output, byte[] payload)
	{
		this.output = output;
		this.payload = payload;
		printWriter = null;
	}
	
	@Override
	public void run() 
	{
		if (this.output != null)
		{
			synchronized (output) 
			{
				try 
				{
					// Only bytes are put, so the byte order has no effect, and exactly the payload
					// bytes are written.
					ByteBuffer b = ByteBuffer.allocate(payload.length);
					b.order(ByteOrder.LITTLE_ENDIAN);
					b.put(payload);
					output.write(b.array());
					output.flush();
				} 
				catch (Exception e) 
				{
					// Failures are only logged; whoever submitted the task gets no signal.
					e.printStackTrace(); 
				}
			}
		}
		else
		{
			try {
				synchronized (printWriter) {
					printWriter.println(text);
					printWriter.flush();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
