/*
 * Parses a user-information reply sent with code 3005: parse reads parts from index 1 as key/value
 * pairs and fills account id (13), name (21), region (22) and alias (25).
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class UserInfoResponse  extends PipeMessageLite
{
	private String accountId = null;
	private String name = null;
	private String alias = null;
	private String region = null;

	public UserInfoResponse(String message) {
		super(message, (short) 3005);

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
			// A trailing key without a value is dropped, a repeated key overwrites, and a
			// non-numeric key is printed and skipped.
			for (int i=1; i + 1<numOfParts; i+=2)
			{
				try
				{
					// Fetch the key
					int key = Integer.valueOf(this.parts[i]);

					switch (key)
					{
					case 13:
						this.accountId = this.parts[i + 1];
						break;
					case 21:
						this.name = this.parts[i + 1];
						break;
					case 22:
						this.region = this.parts[i + 1];
						break;
					case 25:
						this.alias = this.parts[i + 1];
						break;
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
