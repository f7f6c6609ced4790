/*
 * Applies a server setting when constructed (code 4001). parse walks parts from index 1 as
 * key/value pairs and writes key 1's value into the static field Defaults.emptyString, so the
 * change is global and outlives this object.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class ServerConfigResponse extends PipeMessageLite
{

	public ServerConfigResponse(String message) {
		super(message, (short) 4001);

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
			for (int i=1; i + 1<numOfParts; i+=2)
			{
				try
				{
					// Fetch the key
					int key = Integer.valueOf(this.parts[i]);
					if (key == 1)
					{
						// A repeated key 1 leaves the last value in place.
						com.evvevik.session2.Defaults.emptyString = this.parts[i + 1];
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
