/*
 * Parses a verify reply sent with code 3202 into session id, account id, host and account type.
 * parse reads parts from index 1 as key/value pairs, and toString prints the result in one line.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class ItsVerifyResponse extends PipeMessageLite
{

	private String sessionId = null;
	private String accountId = null;
	private String host = null;
	private String accountType = null;

	public ItsVerifyResponse(String message) {
		super(message, (short) 3202);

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

					switch (key)
					{
					case 0:
						// Login session id
						this.sessionId = this.parts[i + 1];
						break;
					case 13:
						// Login account id and host, separated by '@'
						String login_id = this.parts[i + 1];
						// For "abc@xyz" accountId becomes "abc" and host "xyz". With no '@', split
						// returns one element: accountId is still set, split_id[1] throws, and
						// host keeps its previous value.
						String[] split_id = login_id.split("@");
						this.accountId = split_id[0];
						this.host = split_id[1];

						break;
					case 22:
						this.accountType = this.parts[i + 1];
						break;
					default:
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

	public String getSessionId() {
		return this.sessionId;
	}

	public String getAccountId() {
		return this.accountId;
	}

	public String getHost() {
		return this.host;
	}

	public String getAccountType() {
		return this.accountType;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("[ITS_VERIFY_RESPONSE]: ");
		sb.append("SESSION_ID=").append(this.sessionId).append(" ");
		sb.append("ACCOUNT_ID=").append(this.accountId).append(" ");
		// Only an accountType of "0" prints as AE; any other value, null included, prints as
		// TRADE.
		sb.append("ACCOUNT_TYPE=").append("0".equals(this.accountType) ? "AE" : "TRADE").append(" ");
		sb.append("HOST=").append(this.host);

		return sb.toString();
	}
}
