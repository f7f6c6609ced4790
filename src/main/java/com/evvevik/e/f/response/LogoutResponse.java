/*
 * Parses a logout reply (code 3003 to the superclass). parse takes key/value pairs from index 1 of
 * the inherited parts array, splits an "id@host" value into account and host, and toString prints
 * all three fields.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class LogoutResponse extends PipeMessageLite 
{
	private String sessionId = null;
	private String accountId = null;
	private String host = null;

	public LogoutResponse(String msg) 
	{
		super(msg, (short) 3003);
		parse();
	}

	@Override
	protected void parse() 
	{
		if (parts == null) 
		{
			return;
		}

		int len = parts.length;
		if (len <= 1) 
		{
			return;
		}

		for (int i = 1; i + 1 < len; i = i + 2) 
		{
			try 
			{
				// A single try covers each pair. A bad key skips that pair, and a value without
				// '@' keeps the accountId already set but leaves host unchanged.
				int key = Integer.valueOf(parts[i]);
				switch (key) 
				{
				case 0:
					sessionId = parts[i + 1];
					break;

				case 13:
					accountId = parts[i + 1].split("@")[0];
					host = parts[i + 1].split("@")[1];
					break;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() 
	{
		return "[SSM_LOGOUT_RESPONSE]: SESSION_ID=" + sessionId + " ACCOUNT_ID=" + accountId + " HOST=" + host;
	}
}
