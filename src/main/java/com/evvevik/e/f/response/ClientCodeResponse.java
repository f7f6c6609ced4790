/*
 * Reads a client code from a message built with code 4002: parse walks parts from index 1 as
 * key/value pairs and keeps only key 0's value.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class ClientCodeResponse extends PipeMessageLite
{

	private String clientCode     = null;
	private String reservedValue  = null;

	public ClientCodeResponse(String message) {
		super(message, (short) 4002);

		// Parse the message if possible
		this.parse();
	}

	@Override
	protected void parse()
	{
		if (this.parts == null)
		{
			return;
		}

		int numOfParts = this.parts.length;
		if (numOfParts > 1)
		{
			// There is no count in parts[1] here, so the first key sits at index 1; a non-numeric
			// key is printed and skipped.
			for (int i=1; i + 1<numOfParts; i+=2)
			{
				try
				{
					// Fetch the key
					int key = Integer.valueOf(this.parts[i]);
					if (key == 0)
					{
						this.clientCode = this.parts[i + 1];
					}
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
		}
		return;
	}
}
