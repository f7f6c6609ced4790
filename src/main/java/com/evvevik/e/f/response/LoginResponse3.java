/*
 * Parses a login reply. The constructor hands msg and code 3002 to the superclass, then parse
 * reads the inherited parts array from index 1 as numeric key/value pairs and fills the session,
 * account and service fields that the getters return. Each value case has its own try, so a bad
 * value only loses that field.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;

import java.util.ArrayList;

public class LoginResponse3 extends PipeMessageLite 
{
	private String sessionId = null;
	private String accountId = null;
	private String host = null;
	private String region = null;
	private String token = null;
	private String extraInfo = null;
	private String clientIp = null;
	private String userName = null;
	/**
	 * Starts as an empty list rather than null, so getServiceIds never returns null. The getter
	 * hands out this same list, not a copy.
	 */
	private ArrayList<Integer> serviceIds = new ArrayList<Integer>();

	public LoginResponse3(String msg) 
	{
		super(msg, (short) 3002);
		parse();
	}

	@Override
	protected void parse() {
		if (parts == null) {
			return;
		}

		int len = parts.length;
		if (len <= 1) {
			return;
		}

		for (int i = 1; i + 1 < len; i = i + 2) 
		{
			// This parse sits outside every try, so a non-numeric key is not caught in parse; the
			// exception leaves parse and the constructor.
			int key = Integer.valueOf(parts[i]);
			switch (key) {
			case 0:
				try {
					sessionId = parts[i + 1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 13:
				try {
					// The value is split on '@': "a1@h2" gives accountId a1 and host h2. With no
					// '@', accountId is still set, but the host lookup throws and is logged, so
					// host keeps its old value.
					accountId = parts[i + 1].split("@")[0];
					host = parts[i + 1].split("@")[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 126:
				try {
					userName = parts[i + 1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			case 134:
				try {
					token = parts[i+1];
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 22:
				try {
					region = parts[i+1];
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 138:
				try {
					clientIp = parts[i+1];
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;	
				
			case 116:
				try {
					// Comma-separated ids, so "4,7" appends 4 and 7. Ids parsed before a bad entry
					// stay in the list, and a repeated key 116 appends to the same list.
					String[] sids = parts[i+1].split(",");
					for (String sid : sids) {
						serviceIds.add(Integer.valueOf(sid));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The raw id string is kept in extraInfo whether or not the ids parsed.
					extraInfo = parts[i + 1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			case 1115:
				try {
					// Key 1115 also writes extraInfo, so whichever of 116 and 1115 comes later
					// wins.
					extraInfo = parts[i+1];
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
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

	public String getRegion() {
		return region;
	}
	
	public String getToken() {
		return token;
	}

	public ArrayList<Integer> getServiceIds() {
		return serviceIds;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getClientIp() {
		return clientIp;
	}

	public String getUserName() {
		return userName;
	}
}
