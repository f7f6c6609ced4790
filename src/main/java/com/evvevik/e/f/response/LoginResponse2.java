/*
 * Parses a login reply sent with code 3008 into session, account, market and client fields plus
 * two flags. parse reads parts from index 1 as alternating keys and values. Each assignment has
 * its own try, but the key itself does not, which changes how bad input behaves.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

public class LoginResponse2 extends PipeMessageLite
{
	private String sessionId = null;
	private String accountId = null;
	private String host = null;
	private String accountType = null;
	private String marketCode = null;
	private String clientName = null;
	private String branch = null;
	private boolean tradeEnabled = false;
	private boolean firstLogin = false;
	private String terms = null;

	public LoginResponse2(String message) {
		super(message, (short) 3008);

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
			// The loop keeps only whole pairs: a trailing key without a value is ignored, and a
			// repeated key overwrites the earlier one.
			for (int i=1; i + 1<numOfParts; i+=2)
			{
				// Fetch the key
				int key = Integer.valueOf(this.parts[i]);

				switch (key)
				{
				case 0:
					try
					{
						this.sessionId = this.parts[i + 1];
					} catch(Exception exception) {
						exception.printStackTrace();
					}
					break;
				case 13:
					try
					{
						// Keeps only the text before the first '@', so "abc@xyz" gives "abc"; the
						// part after it is not stored.
						this.accountId = this.parts[i + 1].split("@")[0];
					} catch(Exception exception) {
						exception.printStackTrace();
					}
					break;
				case 22:
					try
					{
						this.accountType = this.parts[i + 1];
					} catch(Exception exception) {
						exception.printStackTrace();
					}
					break;
				case 78:
					try
					{
						this.marketCode = this.parts[i + 1];
					} catch(Exception exception) {
						exception.printStackTrace();
					}
					break;
				case 80:
					try
					{
						this.clientName = this.parts[i + 1];
					} catch(Exception exception) {
						exception.printStackTrace();
					}
					break;
				case 81:
					try
					{
						this.branch = this.parts[i + 1];
					} catch(Exception exception) {
						exception.printStackTrace();
					}
					break;
				case 135:
					// Only "1" sets these flags, here and for key 136; any other value leaves them
					// as they were, so once true, a later pair cannot clear them.
					if(this.parts[i + 1].equals("1"))  this.tradeEnabled = true;
					break;
				case 136:
					if(this.parts[i + 1].equals("1"))  this.firstLogin = true;
					break;
				case 139:
					try
					{
						this.terms = this.parts[i + 1];
					} catch(Exception exception) {
						exception.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}
		return;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getHost() {
		return host;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getMarketCode() {
		return marketCode;
	}

	public String getClientName() {
		return clientName;
	}

	public String getBranch() {
		return branch;
	}

	public boolean isTradeEnabled() {
		return tradeEnabled;
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public String getTerms() {
		return terms;
	}
}
