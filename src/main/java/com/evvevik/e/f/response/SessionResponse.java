/*
 * Parses a session reply (code 3004 to the superclass) pair by pair from index 1 of the inherited
 * parts array. It fills the session id, region, token and the account/host halves of an "id@host"
 * value; only the token has a getter here.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class SessionResponse extends PipeMessageLite
{
	private String sessionId = null;
	private String accountId = null;
	private String host = null;
	private String region = null;
	private String token = null;
	
	public SessionResponse(String msg) 
	{
		super(msg, (short) 3004);
		parse();
	}

	@Override
	protected void parse() 
	{
		if (parts == null) {
			return;
		}

		int count = parts.length;
		
		if (count <= 1) {
			return;
		}

		for (int i = 1; i + 1 < count; i = i + 2)
		{
			int key;
			try {
				// A non-numeric key is skipped quietly with continue, losing only its pair.
				// Failures in the value cases, by contrast, are logged.
				key = Integer.valueOf(parts[i]);
			}
			catch (NumberFormatException e) {
				continue;
			}
			switch (key)
			{
				case 22:
					try {
						region = parts[i + 1];
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					break;
				
				case 13:
					try {
						// The text before the first '@' goes to accountId, and the next segment
						// goes to host. With no '@', host keeps its previous value after the
						// exception is logged.
						accountId = parts[i + 1].split("@")[0];
						host = parts[i + 1].split("@")[1];
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case 134:
					try {
						token = parts[i + 1];
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case 0:
					try {
						sessionId = parts[i + 1];
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	public String getToken() {
		return token;
	}
	
}
