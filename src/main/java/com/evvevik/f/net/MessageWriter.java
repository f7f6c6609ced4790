package com.evvevik.f.net;

import android.util.Log;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * MessageWriter writes a single length-prefixed message to an output stream
 */
public class MessageWriter implements Runnable
{

	private OutputStream out = null;
	private byte[] payload = null;

	public MessageWriter(OutputStream out, byte[] payload)
	{
		this.out = out;
		this.payload = payload;
	}

	@Override
	public void run()
	{
		final OutputStream out = this.out;
		if (out != null)
		{
			synchronized (out)
			{
				try
				{
					final ByteBuffer buffer = ByteBuffer.allocate(4 + payload.length);
					buffer.order(ByteOrder.BIG_ENDIAN);
					buffer.putInt(payload.length);
					buffer.put(this.payload);

					this.out.write(buffer.array());
					this.out.flush();
				}
				catch (Exception e)
				{
					Log.e(getClass().getName(), "Send Msg Error. Stacktrace: ");
					e.printStackTrace();
				}
			}
		}
		else
		{
			Log.e(getClass().getName(), "OutputStream is null");
		}
	}
}
